// Stand-in for the Minecraft server that hosts Bukkit plug-ins: not the real server. It loads each
// plug-in jar through its plugin.yml, enables it, and takes lines typed at its console:
//   NAME: text      player NAME chats          NAME: /cmd args   player NAME runs a command
//   op NAME         NAME becomes an op         stop              disables every plug-in and ends
// Any other line is a command from the console. All it prints, and the "Minecraft" log, go to one
// output.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class Server {

    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new HashMap<>();
    private final File pluginsFolder;
    private final PrintStream out;
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            print(message);
        }

        public boolean isOp() {
            return true;
        }
    };

    /** Each arg is a plug-in jar (or classes folder) to load, or --pex to enable PermissionsEx. */
    public Server(File pluginsFolder, PrintStream out, String... args) throws Exception {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        pluginsFolder.mkdirs();
        Logger log = Logger.getLogger("Minecraft");
        log.setUseParentHandlers(false);
        for (Handler handler : log.getHandlers()) {
            log.removeHandler(handler);
        }
        log.addHandler(new Handler() {
            public void publish(LogRecord record) {
                print(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        Bukkit.setServer(this);
        // Plug-ins enable in argument order. Bukkit orders them by plugin.yml depend and
        // softdepend.
        for (String arg : args) {
            if (arg.equals("--pex")) {
                enable(new PermissionsEx(), new PluginDescriptionFile(Map.of("name", "PermissionsEx", "version", "stand-in", "commands", Map.of("pex", Map.of()))));
            } else {
                URLClassLoader loader = new URLClassLoader(new URL[] {new File(arg).toURI().toURL()}, getClass().getClassLoader());
                try (InputStream in = loader.findResource("plugin.yml").openStream()) {
                    PluginDescriptionFile description = new PluginDescriptionFile(new Yaml().load(in));
                    enable((JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance(), description);
                }
            }
        }
    }

    private void enable(JavaPlugin plugin, PluginDescriptionFile description) {
        plugin.initialize(this, description, new File(pluginsFolder, description.getName()));
        pluginManager.enablePlugin(plugin);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void print(String line) {
        out.println(line);
    }

    public void kick(Player player, String reason) {
        players.remove(player.getName());
        print("[" + player.getName() + "] kicked: " + reason);
    }

    /** The player of that name, who joins on first use. */
    private Player player(String name) {
        return players.computeIfAbsent(name, key -> new Player(this, key));
    }

    /** Runs one console line; false once it was "stop". */
    public boolean handle(String line) {
        int colon = line.indexOf(": ");
        String[] words = line.split(" ");
        if (line.equals("stop")) {
            pluginManager.disablePlugins();
            return false;
        } else if (colon > 0) {
            Player player = player(line.substring(0, colon));
            String text = line.substring(colon + 2);
            if (text.startsWith("/")) {
                dispatch(player, text.substring(1));
            } else {
                PlayerChatEvent event = new PlayerChatEvent(player, text);
                pluginManager.callEvent(event);
                if (!event.isCancelled()) {
                    print("<" + player.getDisplayName() + "> " + event.getMessage());
                }
            }
        } else if (words[0].equals("op") && words.length == 2) {
            player(words[1]).setOp(true);
            print(words[1] + " is now an op");
        } else {
            dispatch(console, line);
        }
        return true;
    }

    private void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        String name = words[0].toLowerCase();
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            if (plugin.getDescription().getCommands().contains(name)) {
                // The result is ignored. Bukkit sends the plugin.yml usage, if any, when onCommand
                // returns false.
                plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
                return;
            }
        }
        sender.sendMessage("Unknown command: " + words[0]);
    }

    /** Starts with the given plug-ins, its data in plugins/ here, and reads the console until stop. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"), new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"), args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        do {
            line = in.readLine();
        } while (server.handle(line == null ? "stop" : line));
    }
}
