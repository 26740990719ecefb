package me.prinelor.api;

import java.util.UUID;

/**
 * Register via Bukkit ServicesManager to share language data with other plugins.
 */
public interface LanguageAPI {

    /**
     * PluginLanguages returns this value unchanged. Its "en" default applies only when no
     * implementation is registered.
     */
    String getLanguage(UUID playerId);

    void setLanguage(UUID playerId, String language);

    /** Version of the language plugin. */
    String getPrineLorVersion();

    /**
     * @param pluginId  per-plugin id
     * @return true if the plugin is supported
     */
    boolean isPluginSupported(String pluginId);

    /**
     * Resolved message for a plugin-specific key.
     */
    String resolvePluginMessage(UUID playerId, String pluginId, String key);
}
