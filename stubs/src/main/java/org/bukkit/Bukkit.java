// Stand-in for the Bukkit API; see README.
package org.bukkit;

import org.bukkit.plugin.ServicesManager;

public final class Bukkit {

    private static Server server;

    public static void setServer(Server running) {
        server = running;
    }

    public static ServicesManager getServicesManager() {
        return server.getServicesManager();
    }
}
