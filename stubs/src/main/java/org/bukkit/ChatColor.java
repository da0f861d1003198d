// Stand-in for Bukkit's chat colours: not the real Bukkit API. Each prints as its colour code.
package org.bukkit;

public enum ChatColor {
    /**
     * Only three colours, unlike Bukkit's full set.
     */
    AQUA('b'), RED('c'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
