// Stand-in for the Bukkit API; see README.
package org.bukkit.plugin;

public interface ServicesManager {

    <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority);

    /** Null when none is registered. */
    <T> T load(Class<T> service);
}
