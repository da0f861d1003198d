// Stand-in for PermissionsEx's permission manager: not the real PermissionsEx. A player has exactly
// the nodes granted to that name.
package ru.tehkode.permissions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Player;

public class PermissionManager {

    private final Map<String, Set<String>> nodes = new HashMap<>();

    public boolean has(Player player, String node) {
        return nodes.getOrDefault(player.getName(), Set.of()).contains(node);
    }

    public void add(String name, String node) {
        nodes.computeIfAbsent(name, key -> new HashSet<>()).add(node);
    }
}
