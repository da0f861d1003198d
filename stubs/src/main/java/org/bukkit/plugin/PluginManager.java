// Stand-in for Bukkit's plug-in manager: not the real Bukkit API. Keeps the enabled plug-ins and
// the chat listeners.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<PlayerListener> chatListeners = new ArrayList<>();

    /** PLAYER_CHAT is the only event type; listeners are called in the order registered. */
    public void registerEvent(Event.Type type, PlayerListener listener, Event.Priority priority, JavaPlugin plugin) {
        // Type, priority and plugin are ignored. Bukkit orders listeners by priority.
        chatListeners.add(listener);
    }

    public void callEvent(PlayerChatEvent event) {
        for (PlayerListener listener : chatListeners) {
            listener.onPlayerChat(event);
        }
    }

    public void enablePlugin(JavaPlugin plugin) {
        plugins.add(plugin);
        plugin.onEnable();
    }

    public void disablePlugins() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
        plugins.clear();
    }

    public List<JavaPlugin> getPlugins() {
        return plugins;
    }

    public boolean isPluginEnabled(String name) {
        for (JavaPlugin plugin : plugins) {
            if (plugin.getDescription().getName().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
