// Stand-in for the Bukkit API; see README.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

/** A YAML document or one of its sections, through SnakeYAML. */
@SuppressWarnings("unchecked")
public class YamlConfiguration extends FileConfiguration {

    private final Map<Object, Object> map;

    public YamlConfiguration() {
        this(new LinkedHashMap<>());
    }

    private YamlConfiguration(Map<Object, Object> map) {
        this.map = map;
    }

    /** A missing or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration yaml = new YamlConfiguration();
        try {
            yaml.loadFromString(Files.readString(file.toPath()));
        } catch (Exception exception) {
            // left empty
        }
        return yaml;
    }

    /** Throws on text that is not YAML or whose top level is not a map. */
    public void loadFromString(String contents) {
        Object root = new Yaml().load(contents);
        map.clear();
        map.putAll(root == null ? Map.of() : (Map<Object, Object>) root);
    }

    /**
     * Unlike Bukkit's save, this creates no missing parent folders.
     */
    public void save(File file) throws IOException {
        Files.writeString(file.toPath(), new Yaml().dump(map));
    }

    private Object get(String path) {
        Object value = map;
        for (String part : path.split("\\.")) {
            value = value instanceof Map<?, ?> section ? section.get(part) : null;
        }
        return value;
    }

    /**
     * deep is ignored and only top-level keys come back, unlike Bukkit, where true also lists
     * nested keys as dotted paths.
     */
    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.keySet().forEach(key -> keys.add(String.valueOf(key)));
        return keys;
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof Map ? def : value.toString();
    }

    @Override
    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof Map;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> value ? new YamlConfiguration((Map<Object, Object>) value) : null;
    }

    /**
     * A null value is stored as null, unlike Bukkit, where set with null removes the key.
     */
    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        Map<Object, Object> section = map;
        for (int i = 0; i < parts.length - 1; i++) {
            if (!(section.get(parts[i]) instanceof Map)) {
                section.put(parts[i], new LinkedHashMap<>());
            }
            section = (Map<Object, Object>) section.get(parts[i]);
        }
        section.put(parts[parts.length - 1], value);
    }
}
