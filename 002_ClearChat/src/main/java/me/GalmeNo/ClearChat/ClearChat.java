package me.GalmeNo.ClearChat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionManager;
import ru.tehkode.permissions.bukkit.PermissionsEx;

/**
 * Bukkit plugin that scores chat messages by punctuation/smiley characters and kicks the sender or
 * replaces the message once the score exceeds the configured limit. Config values are kept as raw
 * strings and parsed at each use, so a reload takes effect on the next message or command.
 */
public class ClearChat extends JavaPlugin {

    /**
     * Filled by nacistConfig; null until it runs, and stays null for a key missing from
     * config.txt that the rewrite does not fill in, which later parsing turns into false or an
     * exception.
     */
    public String conf_action; //proměnná na kopii action - pouze o načítání configu
    public String conf_broad;
    public String conf_count;

    public String conf_ops;
    public String conf_perms;
    public String conf_replace;
    public String conf_debug;
    public String conf_user;
    /**
     * Plugin data folder, set in onEnable before nacistConfig reads config.txt from it.
     */
    private File mcslozka;
    //Listener pro zprávy hráčů
    private final ClearChatPlayerListener playerListener = new ClearChatPlayerListener(this);
    //Log do konzole
    public static Logger log = Logger.getLogger("Minecraft");
    //Načíst plugin.yml
    PluginDescriptionFile pdfile = this.getDescription();

    //----------------------------------------------------------------------------PŘI SPUŠTĚNÍ----------------------------------------------------------------------------
    //Při spuštění pluginu
    public void onEnable() {
        //Složka pluginu
        mcslozka = this.getDataFolder();
        //PM
        PluginManager pm = this.getServer().getPluginManager();
        //Zpráva od hráče
        pm.registerEvent(Event.Type.PLAYER_CHAT, playerListener, Event.Priority.Lowest, this);
        // The chat listener is already registered above, but the config fields stay null until
        // nacistConfig at the end of this method.
        loguj("enabling...");
        //Složka pluginů do proměnný
        String slozka = this.getDataFolder().toString();
        //Pokud složka pluginů neexistuje
        if (!new File(slozka).isDirectory()) {
            //Vytvořit složku
            new File(slozka).mkdir();
        }
        //Soubor s configem
        File soubor = new File(slozka + "/config.txt");
        //Pokud neexistuje
        if (!soubor.exists()) {
            //Výpis
            loguj("Config file does not exists, creating...");
            // The file is created first and then overwritten by store; if either step fails only a
            // log line is written and nacistConfig still runs against whatever exists.
            try {
                //Vytvoř soubor
                soubor.createNewFile();
                //Proměnná configu
                Properties config = new Properties();
                //Setingy defaultní
                config.setProperty("ops-protection", "true");
                // Maximum allowed score, parsed with Integer.parseInt per message; a non-numeric
                // value makes every non-empty chat message throw.
                config.setProperty("char-count", "7");
                // Must be "kick" or "replace" (case-insensitive); any other value means over-limit
                // messages pass unchanged.
                config.setProperty("action", "kick");
                config.setProperty("replace-message", "I cannot write normally ;(");
                config.setProperty("kick-message-user", "Can you write normally?");
                config.setProperty("debug", "false");
                config.setProperty("perms-use", "true");
                config.setProperty("kick-message-broadcast", "I have been kicked because I cannot write normally ;(");
                //Uložit setingy
                BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(soubor.getAbsolutePath()));
                config.store(stream, "Auto generated file, please modify...");
                stream.close();
                //Výpis
                loguj("Config file CREATED ok!");

                //Pokud nastala výjimka - místo try
            } catch (IOException ex) {
                //Výpis o chybě
                loguj("Creating failed!");
            }
        }
        //Načtení config
        nacistConfig();
    }

    //Výpis do konzole/do logu
    public void loguj(String x) {
        // Every console line carries the name and version from plugin.yml, e.g. "[ClearChat 1.2]
        // enabling...".
        log.info("[" + this.getDescription().getName() + " " + this.getDescription().getVersion() + "] " + x);
    }

    //Načtení configu (při startu a při reloadu)
    private void nacistConfig() {
        //Logování
        loguj("Loading config...");
        // Read errors, including a missing config.txt, only log "error!" and leave the previous
        // field values in place.
        try {
            //Proměnná configu
            Properties propConfig = new Properties();
            //Otevřít soubor
            BufferedInputStream stream = new BufferedInputStream(new FileInputStream(mcslozka.getAbsolutePath() + File.separator + "config.txt"));
            //Načíst soubor
            propConfig.load(stream);
            stream.close();
            //Hodnoty do proměnný
            //Akce při překročení limitu (kick/replace)
            conf_action = propConfig.getProperty("action");
            // Only conf_debug and conf_perms trigger the rewrite below, which fills in every missing
            // key; without it other missing keys stay null.
            conf_ops = propConfig.getProperty("ops-protection");
            //Maximální počet znaků
            conf_count = propConfig.getProperty("char-count");
            //Text zprávy - nahrazení
            conf_replace = propConfig.getProperty("replace-message");
            //Text zprávy pro hráče - při vykopnutí
            conf_user = propConfig.getProperty("kick-message-user");
            //Text zprávy do chatu - při vykopnutí
            conf_broad = propConfig.getProperty("kick-message-broadcast");
            //Debugovací zprávy
            conf_debug = propConfig.getProperty("debug");
            //Používat oprávnění
            conf_perms = propConfig.getProperty("perms-use");
            //Pokud některá hodnota chybí, vytvoř nový config.
            if (conf_debug == null || conf_perms == null) {
                //Složka pluginů do proměnný
                String slozka = this.getDataFolder().toString();
                //Pokud složka pluginů neexistuje
                if (!new File(slozka).isDirectory()) {
                    //Vytvořit složku
                    new File(slozka).mkdir();
                }
                //Soubor s configem
                File soubor = new File(slozka + "/config.txt");
                // Rewrites config.txt keeping the loaded values and adding the defaults for missing
                // keys.
                try {
                    //Vytvoř soubor
                    soubor.createNewFile();
                    //Proměnná configu
                    Properties config = new Properties();
                    //Zachovat načtené hodnoty, chybějící doplnit
                    config.setProperty("ops-protection", propConfig.getProperty("ops-protection", "true"));
                    config.setProperty("char-count", propConfig.getProperty("char-count", "7"));
                    config.setProperty("action", propConfig.getProperty("action", "kick"));
                    config.setProperty("replace-message", propConfig.getProperty("replace-message", "I cannot write normally ;("));
                    config.setProperty("kick-message-user", propConfig.getProperty("kick-message-user", "Can you write normally?"));
                    config.setProperty("debug", propConfig.getProperty("debug", "false"));
                    config.setProperty("perms-use", propConfig.getProperty("perms-use", "true"));
                    config.setProperty("kick-message-broadcast", propConfig.getProperty("kick-message-broadcast", "I have been kicked because I cannot write normally ;("));
                    //Uložit setingy
                    BufferedOutputStream stream2 = new BufferedOutputStream(new FileOutputStream(soubor.getAbsolutePath()));
                    config.store(stream2, "Auto generated file, please modify...");
                    stream2.close();
                    //Výpis
                    loguj("Config updated!");
                    //Zapsané hodnoty (načtené, chybějící defaultní)
                    conf_ops = config.getProperty("ops-protection");
                    conf_count = config.getProperty("char-count");
                    conf_action = config.getProperty("action");
                    conf_replace = config.getProperty("replace-message");
                    conf_user = config.getProperty("kick-message-user");
                    conf_broad = config.getProperty("kick-message-broadcast");
                    conf_debug = config.getProperty("debug");
                    // Applied only after a successful write, so a failed rewrite keeps the loaded
                    // values.
                    conf_perms = config.getProperty("perms-use");

                    //Pokud nastala výjimka - místo try
                } catch (IOException ex) {
                    //Výpis o chybě
                    loguj("ERROR - update config");

                }
            }
            //Výpis
            loguj("done!");
            //Pokud nastane chyba při čtení
        } catch (IOException es) {
            // Only IOException is caught; other exceptions propagate to the caller.
            loguj("error!");

        }
    }

    //---------------------------------------------------------------------------- PŘÍKAZY ----------------------------------------------------------------------------
    //Při zadání příkazu
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        //Pokud je příkaz ze hry a ne z konzole
        if (sender instanceof Player) {
            //Načtení proměnný
            boolean debuglog = Boolean.parseBoolean(conf_debug);
            // PermissionsEx is used only when perms-use is true and that plugin is enabled;
            // otherwise every command is restricted to ops.
            boolean permsuse = Boolean.parseBoolean(conf_perms);
            if (permsuse && Bukkit.getServer().getPluginManager().isPluginEnabled("PermissionsEx")) {
                PermissionManager PermEx = PermissionsEx.getPermissionManager();
                if (debuglog) {
                    loguj("PermissionsEx OK! (debug)");
                }
                //Celý seznam příkazů
                if (cmd.getName().equalsIgnoreCase("cc")) {
                    // permsuse is already true in this branch, so ops pass without a permission
                    // lookup and others need clearchat.basic.
                    if (sender.isOp() || permsuse && PermEx.has(((Player) sender), "clearchat.basic")) {
                        // Msg
                        sender.sendMessage(ChatColor.YELLOW + "ClearChat:");
                        sender.sendMessage(ChatColor.YELLOW + "Available commands:");
                        sender.sendMessage(ChatColor.YELLOW + "/ccreload");
                        sender.sendMessage(ChatColor.YELLOW + "/ccversion");

                        //Povoleno
                        return true;
                        //Nemá oprávnění
                    } else {
                        //Msg
                        sender.sendMessage(ChatColor.RED + "You don't have permission");
                    }
                }
                //O pluginu
                if (cmd.getName().equalsIgnoreCase("ccversion")) {
                    // Same rule as /cc: op or clearchat.basic.
                    if (sender.isOp() || permsuse && PermEx.has(((Player) sender), "clearchat.basic")) {
                        // Msg
                        sender.sendMessage(ChatColor.YELLOW + "Clearchat");
                        // Hardcoded, so it can differ from the version in plugin.yml that loguj
                        // prints.
                        sender.sendMessage(ChatColor.YELLOW + "Version 1.2");
                        sender.sendMessage(ChatColor.YELLOW + "By AuthorOne & AuthorTwo.");

                        //Povoleno
                        return true;
                        //Nemá oprávnění
                    } else {
                        //Msg
                        sender.sendMessage(ChatColor.RED + "You don't have permission");
                    }
                }
                //Reload
                if (cmd.getName().equalsIgnoreCase("ccreload")) {
                    // Reload needs its own node, clearchat.reload, separate from the basic
                    // commands.
                    if (sender.isOp() || permsuse && PermEx.has(((Player) sender), "clearchat.reload")) {
                        //Volá načítání configu
                        nacistConfig();
                        //Oznámit
                        sender.sendMessage(ChatColor.AQUA + "Reloaded OK.");
                        //Povoleno
                        return true;
                        //Nemá oprávnění
                    } else {
                        //Msg
                        sender.sendMessage(ChatColor.RED + "You don't have permission");
                    }
                }
            } else {
                // Fallback when PermissionsEx is off or unused: only ops may run any command.
                if (debuglog) {
                    loguj("Not using PermissionsEX (Debug)");
                }
                //Celý seznam příkazů
                if (cmd.getName().equalsIgnoreCase("cc")) {
                    // Denied or unknown commands fall through to return false.
                    if (sender.isOp()) {
                        // Msg
                        sender.sendMessage(ChatColor.YELLOW + "ClearChat:");
                        sender.sendMessage(ChatColor.YELLOW + "Available commands:");
                        sender.sendMessage(ChatColor.YELLOW + "/ccreload");
                        sender.sendMessage(ChatColor.YELLOW + "/ccversion");

                        //Povoleno
                        return true;
                        //Nemá oprávnění
                    } else {
                        //Msg
                        sender.sendMessage(ChatColor.RED + "You don't have permission");
                    }
                }
                //O pluginu
                if (cmd.getName().equalsIgnoreCase("ccversion")) {
                    if (sender.isOp()) {
                        // Msg
                        sender.sendMessage(ChatColor.YELLOW + "Clearchat");
                        sender.sendMessage(ChatColor.YELLOW + "Version 1.2");
                        sender.sendMessage(ChatColor.YELLOW + "By AuthorOne & AuthorTwo.");

                        //Povoleno
                        return true;
                        //Nemá oprávnění
                    } else {
                        //Msg
                        sender.sendMessage(ChatColor.RED + "You don't have permission");
                    }
                }
                //Reload
                if (cmd.getName().equalsIgnoreCase("ccreload")) {
                    // Reloading re-reads config.txt in place; no listener or file state is reset.
                    if (sender.isOp()) {
                        //Volá načítání configu
                        nacistConfig();
                        //Oznámit
                        sender.sendMessage(ChatColor.AQUA + "Reloaded OK.");
                        //Povoleno
                        return true;
                        //Nemá oprávnění
                    } else {
                        //Msg
                        sender.sendMessage(ChatColor.RED + "You don't have permission");
                    }
                }
            }
            //Pokud je příkaz z konzole
        } else {
            //Příkazy mohou používat jen hráči
            loguj("This is not a console command.");
        }
        //Nic se nestalo
        return false;
    }

    //---------------------------------------------------------------------------- PŘI OFFnutI ----------------------------------------------------------------------------
    public void onDisable() {
        //Výpis
        loguj("disabling...");
    }
}
