/*
 * Plug-in entry point that also serves as the LanguageAPI service: onEnable writes the default
 * config, loads player-languages.yml from the data folder, starts a RemotePackLoader and then
 * registers itself, and onDisable stops that loader. Each player's language lives in that YAML
 * under players.<uuid>, and support checks and messages go to the static Translations with the
 * player's stored language. All fields are set in onEnable, so no other method works before it.
 */
package me.prinelor;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;

import me.prinelor.api.LanguageAPI;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public final class PrineLor extends JavaPlugin implements LanguageAPI {

    private RemotePackLoader loader;
    private File languagesFile;
    private YamlConfiguration languages;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        languagesFile = new File(getDataFolder(), "player-languages.yml");
        languages = YamlConfiguration.loadConfiguration(languagesFile);
        loader = new RemotePackLoader(this);
        loader.start();
        getServer().getServicesManager().register(LanguageAPI.class, this, this, ServicePriority.Normal);
    }

    @Override
    public void onDisable() {
        loader.stop();
    }

    @Override
    public String getLanguage(UUID playerId) {
        // A player who was never set gets en.
        return languages.getString("players." + playerId, "en");
    }

    /** Saved at once, so that PluginLanguages reads it when the service is gone. */
    @Override
    public void setLanguage(UUID playerId, String language) {
        languages.set("players." + playerId, language);
        try {
            languages.save(languagesFile);
        } catch (IOException exception) {
            // The new value is already in memory when a failed save throws here.
            throw new UncheckedIOException(exception);
        }
    }

    @Override
    public String getPrineLorVersion() {
        return getDescription().getVersion();
    }

    @Override
    public boolean isPluginSupported(String pluginId) {
        return Translations.isPluginSupported(pluginId);
    }

    @Override
    public String resolvePluginMessage(UUID playerId, String pluginId, String key) {
        return Translations.pluginMessage(getLanguage(playerId), pluginId, key);
    }
}
