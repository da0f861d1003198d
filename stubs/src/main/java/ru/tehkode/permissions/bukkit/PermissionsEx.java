// Stand-in for the PermissionsEx plug-in: not the real PermissionsEx. Enabled by the stand-in
// server's --pex; its command "pex user NAME add NODE" grants NAME a node.
package ru.tehkode.permissions.bukkit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionManager;

public class PermissionsEx extends JavaPlugin {

    private static PermissionManager permissionManager;

    public static PermissionManager getPermissionManager() {
        return permissionManager;
    }

    @Override
    public void onEnable() {
        permissionManager = new PermissionManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 4 && args[0].equals("user") && args[2].equals("add")) {
            permissionManager.add(args[1], args[3]);
            sender.sendMessage("Added " + args[3] + " to " + args[1]);
            return true;
        }
        return false;
    }
}
