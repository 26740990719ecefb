/*
 * Keeps the language pack current by fetching YAML over HTTP off the main thread, writing the raw
 * body to a cache file, and passing the parsed pack to Translations on the main thread. When there
 * is no URL, or any step of the fetch fails, the cached file is applied instead. start chooses
 * between applying the cache only and an immediate fetch followed by a repeating refresh, and stop
 * cancels that repeat. refreshTask is the only mutable state: start sets it and stop clears it.
 */
package me.prinelor;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scheduler.BukkitTask;

/**
 * Downloads the language pack from the configured URL and caches it locally.
 */
public final class RemotePackLoader {

    private final PrineLor plugin;
    /**
     * Stays null when remote loading is disabled, when the interval is zero or negative, or after
     * stop.
     */
    private BukkitTask refreshTask;

    public RemotePackLoader(PrineLor plugin) {
        this.plugin = plugin;
    }

    public void start() {
        // When remote.enabled is false, the cache is applied on the calling thread and no timer is
        // started.
        if (!plugin.getConfig().getBoolean("remote.enabled", true)) {
            applyCached();
            return;
        }
        refreshAsync();
        int minutes = plugin.getConfig().getInt("remote.check-interval-minutes", 30);
        if (minutes > 0) {
            // At 20 ticks per second, 30 minutes gives 30 * 60 * 20 = 36000 ticks. This is both
            // the delay and the period, so the first timed refresh comes one interval after the
            // immediate fetch. 60L makes the product a long.
            long ticks = minutes * 60L * 20L;
            refreshTask = plugin.getServer().getScheduler().runTaskTimerAsynchronously(
                    plugin, this::refreshAsync, ticks, ticks);
        }
    }

    /**
     * Cancels only the repeating timer; a refresh that is already scheduled can still run.
     */
    public void stop() {
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    private void applyCached() {
        RemoteLanguagePack pack = RemoteLanguagePack.loadCached(cacheFile());
        Translations.applyRemotePack(pack, plugin.getDescription().getVersion());
    }

    private void refreshAsync() {
        // Download and parsing run in this async task, while each path that applies a pack goes
        // back to the main thread through runTask.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            // The URL is read from config on every run, so a changed value takes effect at the
            // next refresh.
            String url = plugin.getConfig().getString("remote.url", "");
            if (url == null || url.trim().isEmpty()) {
                plugin.getServer().getScheduler().runTask(plugin, this::applyCached);
                return;
            }
            try {
                String body = download(url.trim());
                YamlConfiguration yaml = new YamlConfiguration();
                // Malformed YAML makes loadFromString throw, which skips the cache write below and
                // falls through to the catch.
                yaml.loadFromString(body);
                RemoteLanguagePack pack = RemoteLanguagePack.fromYamlConfiguration(yaml);

                File cache = cacheFile();
                ensureParent(cache.getParentFile());
                // Written only once the body parses, so a bad body keeps the last good cache.
                Files.writeString(cache.toPath(), body, StandardCharsets.UTF_8);
                plugin.getServer().getScheduler().runTask(plugin, () -> {
                    Translations.applyRemotePack(pack, plugin.getDescription().getVersion());
                    plugin.getLogger().info("Remote language pack loaded (v" + pack.packVersion() + ").");
                });
            } catch (Exception exception) {
                plugin.getLogger().log(Level.WARNING,
                        "Remote language pack fetch failed, using cache: " + exception.getMessage());
                plugin.getServer().getScheduler().runTask(plugin, this::applyCached);
            }
        });
    }

    /**
     * Resolves to cache/language-pack.yml inside the plugin's data folder.
     */
    private File cacheFile() {
        return new File(plugin.getDataFolder(), "cache/language-pack.yml");
    }

    private static void ensureParent(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Connect timeout is 8 s and read timeout is 12 s. A status outside 200–299, such as 404,
     * throws "HTTP 404". The body is rebuilt line by line with '\n', so CRLF line ends become LF
     * and a trailing newline is always added.
     */
    private static String download(String urlString) throws Exception {
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(12000);
        connection.setRequestProperty("User-Agent", "PrineLor-RemotePack");
        connection.setRequestProperty("Accept", "application/json, text/plain, */*");
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IllegalStateException("HTTP " + code);
            }
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line).append('\n');
                }
            }
            return body.toString();
        } finally {
            connection.disconnect();
        }
    }
}
