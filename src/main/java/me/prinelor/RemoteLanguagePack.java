/*
 * Holds a language pack read from YAML: a version number, top-level messages keyed first by
 * language and then by message key, and per-plugin entries with a minimum version and
 * plugin-specific messages. The constructor is private, so instances come only from the static
 * factories. loadCached reads a file and hands the result to fromYamlConfiguration, or returns the
 * empty pack when there is no file. readLanguageMap parses the language-to-key layout for both the
 * top-level and the per-plugin message sections.
 */
package me.prinelor;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;

public final class RemoteLanguagePack {

    private final int packVersion;
    /**
     * Outer key is the language id and the inner map goes from message key to text, so YAML path
     * messages.en.greeting ends up as messages().get("en").get("greeting").
     */
    private final Map<String, Map<String, String>> messages;
    private final Map<String, PluginSupportEntry> pluginSupport;
    private final Map<String, PluginMessageEntry> pluginMessages;

    private RemoteLanguagePack(
            int packVersion,
            Map<String, Map<String, String>> messages,
            Map<String, PluginSupportEntry> pluginSupport,
            Map<String, PluginMessageEntry> pluginMessages) {
        this.packVersion = packVersion;
        this.messages = messages;
        this.pluginSupport = pluginSupport;
        this.pluginMessages = pluginMessages;
    }

    public int packVersion() {
        return packVersion;
    }

    public Map<String, Map<String, String>> messages() {
        return messages;
    }

    public Map<String, PluginSupportEntry> pluginSupport() {
        return pluginSupport;
    }

    public Map<String, PluginMessageEntry> pluginMessages() {
        return pluginMessages;
    }

    /**
     * Version 0 with three Collections.emptyMap() maps, which are immutable, so callers must not
     * try to add to them.
     */
    public static RemoteLanguagePack empty() {
        return new RemoteLanguagePack(0, Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap());
    }

    public static RemoteLanguagePack fromYamlConfiguration(YamlConfiguration yaml) {
        // A missing packVersion gives 0, the same value the empty pack reports.
        int packVersion = yaml.getInt("packVersion", 0);
        Map<String, Map<String, String>> messages = readLanguageMap(yaml, "messages");

        Map<String, PluginSupportEntry> pluginSupport = new HashMap<>();
        // If pluginSupport is absent or is not a section, the map stays empty; otherwise each
        // direct child key becomes a plugin id, and a missing minPrineLorVersion defaults to
        // "1.0.0".
        if (yaml.isConfigurationSection("pluginSupport")) {
            for (String pluginId : yaml.getConfigurationSection("pluginSupport").getKeys(false)) {
                String path = "pluginSupport." + pluginId;
                pluginSupport.put(pluginId, new PluginSupportEntry(
                        yaml.getString(path + ".minPrineLorVersion", "1.0.0")));
            }
        }

        Map<String, PluginMessageEntry> pluginMessages = new HashMap<>();
        if (yaml.isConfigurationSection("pluginMessages")) {
            for (String pluginId : yaml.getConfigurationSection("pluginMessages").getKeys(false)) {
                String base = "pluginMessages." + pluginId;
                // Each plugin's messages are read from pluginMessages.<id>.messages with the same
                // language-then-key layout as the top-level messages, so a plugin without that
                // section gets an empty map.
                pluginMessages.put(pluginId, new PluginMessageEntry(
                        yaml.getString(base + ".minPrineLorVersion", "1.0.0"),
                        readLanguageMap(yaml, base + ".messages")));
            }
        }

        return new RemoteLanguagePack(packVersion, messages, pluginSupport, pluginMessages);
    }

    /**
     * Returns an immutable empty map when the path is not a section, and a new HashMap otherwise;
     * a language entry that is a plain value instead of a section is skipped. For path "messages",
     * language "de" and key "hello", the text is read from "messages.de.hello", with "" used when
     * no value is found there.
     */
    private static Map<String, Map<String, String>> readLanguageMap(YamlConfiguration yaml, String path) {
        if (!yaml.isConfigurationSection(path)) {
            return Collections.emptyMap();
        }
        Map<String, Map<String, String>> out = new HashMap<>();
        for (String lang : yaml.getConfigurationSection(path).getKeys(false)) {
            String langPath = path + "." + lang;
            if (!yaml.isConfigurationSection(langPath)) {
                continue;
            }
            Map<String, String> keys = new HashMap<>();
            for (String key : yaml.getConfigurationSection(langPath).getKeys(false)) {
                keys.put(key, yaml.getString(langPath + "." + key, ""));
            }
            out.put(lang, keys);
        }
        return out;
    }

    /**
     * A null or nonexistent file yields the empty pack; otherwise the file's contents go through
     * the same parsing as a downloaded body.
     */
    public static RemoteLanguagePack loadCached(File file) {
        if (file == null || !file.exists()) {
            return empty();
        }
        return fromYamlConfiguration(YamlConfiguration.loadConfiguration(file));
    }

    /**
     * Carries only the minimum version string as read from YAML; nothing here parses or compares
     * it.
     */
    public static final class PluginSupportEntry {
        private final String minPrineLorVersion;

        public PluginSupportEntry(String minPrineLorVersion) {
            this.minPrineLorVersion = minPrineLorVersion;
        }

        public String minPrineLorVersion() {
            return minPrineLorVersion;
        }
    }

    /**
     * Pairs a plugin's minimum version string with its own language-to-key message map from
     * readLanguageMap.
     */
    public static final class PluginMessageEntry {
        private final String minPrineLorVersion;
        private final Map<String, Map<String, String>> messages;

        public PluginMessageEntry(String minPrineLorVersion, Map<String, Map<String, String>> messages) {
            this.minPrineLorVersion = minPrineLorVersion;
            this.messages = messages;
        }

        public String minPrineLorVersion() {
            return minPrineLorVersion;
        }

        public Map<String, Map<String, String>> messages() {
            return messages;
        }
    }
}
