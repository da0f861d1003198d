/*
 * Bukkit plugin entry point that registers a chat listener at lowest priority and makes sure a
 * data folder and config.txt exist, writing defaults on first run. It then loads six settings into
 * public string fields that the listener reads when it scores a message. If loading fails, those
 * fields stay null. Status lines go to the shared logger through loguj, which adds the plugin tag.
 */
package me.GalmeNo.ClearChat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ClearChat extends JavaPlugin {

    /**
     * Raw strings from config.txt; each stays null until nacistConfig succeeds, and a key missing
     * from the file also leaves its field null.
     */
    public String conf_user;
    public String conf_broad;
    public String conf_ops;
    public String conf_count;
    public String conf_action;
    public String conf_replace;
    
    /**
     * Data folder captured in onEnable and reused by nacistConfig to build the config path.
     */
    private File mcslozka;
    private final ClearChatPlayerListener playerListener = new ClearChatPlayerListener(this);
    public static Logger log = Logger.getLogger("Minecraft");

    public void onEnable() {
        
        this.mcslozka = this.getDataFolder();
        // Register our events
        PluginManager pm = getServer().getPluginManager();

        pm.registerEvent(Event.Type.PLAYER_CHAT, playerListener, Event.Priority.Lowest, this);
        
        loguj("enabling...");

        String slozka = this.getDataFolder().toString();
        
        // The folder must exist first, because createNewFile throws an IOException when the parent
        // directory is missing.
        if(!new File(slozka).isDirectory()){
            new File(slozka).mkdir();
        }
        
        File soubor = new File(slozka + "/config.txt");

        if (!soubor.exists())
        {

            loguj("Config file does not exists, creating...");
            try {

                soubor.createNewFile();

                Properties config = new Properties();

                config.setProperty("ops-protection", "true");
                config.setProperty("char-count", "7");
                config.setProperty("action", "kick");
                config.setProperty("replace-message", "I cannot write normally ;(");
                config.setProperty("kick-message-user", "Can you write normally?");
                config.setProperty("kick-message-broadcast", "I was been kicked because I cannot write normally ;(");

                BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(soubor.getAbsolutePath()));
                config.store(outStream, "Auto generated file, please modify...");
                outStream.close();

                loguj("Config file CREATED ok!");


            } catch (IOException ex) {
                // If this fails, nacistConfig below either cannot open the file or reads one
                // without the defaults, and the fields stay null.
                loguj("Creating failed!");
            }
        }

        // Runs whether or not the file was just created, so an existing file is read as it is and
        // no missing keys are filled in.
        nacistConfig();
    }
    
    public void loguj(String x){
        log.info("[ClearChat 1.1] " + x);
    }

    private void nacistConfig() {

        this.loguj("Loading config...");

        try {
            Properties propConfig = new Properties();
            // FileNotFoundException is an IOException, so a missing file ends up in the catch
            // below.
            BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(this.mcslozka.getAbsolutePath() + File.separator + "config.txt"));
            propConfig.load(inStream);
            inStream.close();
            this.conf_action = propConfig.getProperty("action");
            this.conf_ops = propConfig.getProperty("ops-protection");
            this.conf_count = propConfig.getProperty("char-count");
            this.conf_replace = propConfig.getProperty("replace-message");
            this.conf_user = propConfig.getProperty("kick-message-user");
            this.conf_broad = propConfig.getProperty("kick-message-broadcast");

            this.loguj("done!");

        } catch (IOException es) {
            this.loguj("error!");
        }
    }


    @Override
    public void onDisable() {
        this.loguj("disabling...");
    }
}
