/*
 * Static helpers for other plugins: each call looks up the LanguageAPI service and delegates to
 * it. When no service is registered, isSupported returns false and message returns null. get
 * instead reads players.<uuid> from SharedLanguage/player-languages.yml in the sibling data
 * folder, and falls back to "en" if that file or key is missing.
 */
package me.prinelor.api;

import java.io.File;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Helpers for downstream plugins.
 */
public final class PluginLanguages {

    private PluginLanguages() {
    }

    public static String get(JavaPlugin plugin, UUID playerId) {
        LanguageAPI api = Bukkit.getServicesManager().load(LanguageAPI.class);
        if (api != null) {
            return api.getLanguage(playerId);
        }
        File file = new File(plugin.getDataFolder().getParentFile(), "SharedLanguage/player-languages.yml");
        if (!file.exists()) {
            return "en";
        }
        return YamlConfiguration.loadConfiguration(file).getString("players." + playerId, "en");
    }

    public static boolean isSupported(JavaPlugin plugin, String pluginId) {
        LanguageAPI api = Bukkit.getServicesManager().load(LanguageAPI.class);
        if (api != null) {
            return api.isPluginSupported(pluginId);
        }
        return false;
    }

    public static String message(JavaPlugin plugin, UUID playerId, String pluginId, String key) {
        LanguageAPI api = Bukkit.getServicesManager().load(LanguageAPI.class);
        if (api != null) {
            return api.resolvePluginMessage(playerId, pluginId, key);
        }
        return null;
    }
}
