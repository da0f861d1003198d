// Stand-in for a Bukkit command sender, a player or the console: not the real Bukkit API.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean isOp();
}
