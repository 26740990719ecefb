// Stand-in for the Bukkit API; see README.
package org.bukkit;

import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

    BukkitScheduler getScheduler();

    ServicesManager getServicesManager();
}
