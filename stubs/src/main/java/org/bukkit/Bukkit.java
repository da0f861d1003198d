// Stand-in for Bukkit's static server access: not the real Bukkit API.
package org.bukkit;

public final class Bukkit {

    private static Server server;

    public static Server getServer() {
        return server;
    }

    /**
     * Replaces any earlier server, where Bukkit throws.
     */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }
}
