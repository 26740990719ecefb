// Stand-in for the Bukkit API; see README.
package org.bukkit.configuration.file;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration implements ConfigurationSection {

    /**
     * Abstract here, unlike Bukkit, where MemorySection implements these getters.
     */
    public abstract String getString(String path, String def);

    public abstract int getInt(String path, int def);

    public abstract boolean getBoolean(String path, boolean def);
}
