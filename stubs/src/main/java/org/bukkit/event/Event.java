// Stand-in for a Bukkit event: not the real Bukkit API. Only the event type and priority used here.
package org.bukkit.event;

public abstract class Event {

    public enum Type {
        PLAYER_CHAT
    }

    public enum Priority {
        Lowest
    }
}
