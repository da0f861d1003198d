// Stand-in for a Bukkit player: not the real Bukkit API. What it is sent is printed by the server.
package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final Server server;
    private final String name;
    private boolean op;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Always the name. In Bukkit it can be changed by setDisplayName.
     */
    public String getDisplayName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    public void kickPlayer(String reason) {
        server.kick(this, reason);
    }
}
