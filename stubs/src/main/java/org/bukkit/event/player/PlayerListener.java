// Stand-in for Bukkit's player listener: not the real Bukkit API.
package org.bukkit.event.player;

public class PlayerListener {

    public void onPlayerChat(PlayerChatEvent event) {
    }
}
