/*
 * Filters player chat. A message that is exactly "." is cancelled, and any other message is
 * replaced by what kontrola returns. kontrola scores the text by counting punctuation characters,
 * adding 50 when the whole text is 16 or more letters and digits. When the score exceeds the
 * char-count limit, the configured action either kicks the player or swaps in the replace text.
 * Protection comes from the clearchat.protect permission when perms-use is true and PermissionsEx
 * is enabled; otherwise it comes from op status with ops-protection on.
 */
package me.GalmeNo.ClearChat;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerListener;

import ru.tehkode.permissions.PermissionManager;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class ClearChatPlayerListener extends PlayerListener {

    /**
     * Source of the conf_ settings and of loguj; the settings are parsed again on every message,
     * so a reload takes effect on the next chat line.
     */
    private final ClearChat plugin; // proměnná na hlavní plugin

    //Log do konzole
    public static Logger log = Logger.getLogger("Minecraft");

    //Konstruktor - uloží instanci hlavního pluginu
    public ClearChatPlayerListener(ClearChat instance) {
        plugin = instance;
    }//end konstruktor


    //When player sends a message
    public void onPlayerChat(PlayerChatEvent event) {
        //Pokud je událost už zrušená
        if (event.isCancelled() == true) {
            //Konec
            return;
        }

        // Získa hráče a text
        Player player = event.getPlayer();
        String message = event.getMessage();

        // Only an exact single dot is cancelled; a dot with spaces around it goes through the
        // normal check.
        if (".".equals(message)) {
            plugin.loguj("Message from player " + player.getDisplayName() + " wasn't sent (dot message).");
            event.setCancelled(true);
        } else {
            message = kontrola(player, message);
            event.setMessage(message);
        }

    }


    /**
     * Returns the text to put in the chat: the original text, the replace-message, or the red
     * broadcast text, which follows the kick done here as a side effect.
     */
    public String kontrola(Player hrac, String text) {
        int znaku = 0; //Counter for chars
        int pocet = text.length();

        //If not empty
        if (pocet > 0) {
            //16+ chars
            if (text.matches("[0-9a-zA-Z]{16,}")) {
                //Celý text je hash
                //Add 50
                znaku += 50;
            }

            //Projde zadaný text v
            for (int i = 0; i < pocet; i++) {

                // Each character is tested as a one-character string against a bracket class that
                // holds the listed punctuation and also '|'. For example, "what?!?!?!?!" scores 8,
                // and "abcdefghijklmnop1" scores 50 from the hash rule alone.
                String ch = Character.toString(text.charAt(i));


                //pokud je to smajlík
                if (ch.matches("[?|.|!|)|(|\\-|=|+|_|#|°|%|;|*|+|,]")) {
                    znaku++;
                }

            }

            //Get values from config var
            int maximum = Integer.parseInt(plugin.conf_count);
            // parseBoolean gives true only for "true" in any case, so null or any other value
            // means false; parseInt above throws on a null or non-numeric char-count.
            boolean op = Boolean.parseBoolean(plugin.conf_ops);
            boolean permsuse = Boolean.parseBoolean(plugin.conf_perms);
            boolean debugallow = Boolean.parseBoolean(plugin.conf_debug);
            // equalsIgnoreCase is called on this below, so action must be non-null once the limit
            // is exceeded; values other than kick and replace fall through to the original text.
            String typ = plugin.conf_action;


            // The comparison is strict: with char-count 7, a score of 7 passes and 8 triggers the
            // action.
            if (znaku > maximum) {
                if (permsuse && Bukkit.getServer().getPluginManager().isPluginEnabled("PermissionsEx")) {
                    PermissionManager PermEx = PermissionsEx.getPermissionManager();
                    if (debugallow) {
                        plugin.loguj("PermissionsEx OK! (debug)");
                    }
                    if (typ.equalsIgnoreCase("kick")) {
                        // In the PermissionsEx branch only the permission decides the kick; the op
                        // check below only picks which log line is written.
                        if (!(PermEx.has(hrac, "clearchat.protect"))) {
                            //Kick hráče
                            hrac.kickPlayer(plugin.conf_user);
                            //Msg at conzole
                            plugin.loguj("Player " + hrac.getDisplayName() + " was kicked (" + text + ")");
                            //Udělá broadcast o kicknutí
                            return ChatColor.RED + plugin.conf_broad;
                        } else {
                            if (op && hrac.isOp()) {
                                //Erroř do konzole
                                plugin.loguj("Player " + hrac.getDisplayName() + " wasn't kicked (OP protection)");
                                plugin.loguj("Message: " + text);
                            } else {
                                //Erroř do konzole
                                plugin.loguj("Player " + hrac.getDisplayName() + " wasn't kicked (User has ClearChat.protect permission.)");
                                plugin.loguj("Message: " + text);
                            }
                        }
                    }
                    if (typ.equalsIgnoreCase("replace")) {
                        if (PermEx.has(hrac, "clearchat.protect")) {
                            if (op && hrac.isOp()) {
                                //Erroř do konzole
                                plugin.loguj("Player " + hrac.getDisplayName() + " message wasn't replaced (OP protection)");
                                plugin.loguj("Message: " + text);
                            } else {
                                //Erroř do konzole
                                plugin.loguj("Player " + hrac.getDisplayName() + " message wasn't replaced (User has ClearChat.protect permission.) : ");
                                plugin.loguj("Message: " + text);
                            }
                            // A protected player's text is sent unchanged.
                            return text;
                        } else {
                            //Erroř do konzole
                            plugin.loguj("Player " + hrac.getDisplayName() + " message was replaced: " + text);
                            return plugin.conf_replace;
                        }
                    }
                } else {
                    if (debugallow) {
                        plugin.loguj("Not using PermissionsEX. (debug)");
                    }
                    if (typ.equalsIgnoreCase("kick")) {
                        // Without PermissionsEx, only ops are spared, and only while
                        // ops-protection is true.
                        if (!(op && hrac.isOp())) {
                            //Kick hráče
                            hrac.kickPlayer(plugin.conf_user);
                            //Msg at conzole
                            plugin.loguj("Player " + hrac.getDisplayName() + " was kicked (" + text + ")");
                            //Udělá broadcast o kicknutí
                            return ChatColor.RED + plugin.conf_broad;
                        } else {
                            //Erroř do konzole
                            plugin.loguj("Player " + hrac.getDisplayName() + " wasn't kicked (OP protection)");
                            plugin.loguj("Message: " + text);
                        }
                    }
                    if (typ.equalsIgnoreCase("replace")) {
                        if (op && hrac.isOp()) {
                            //Erroř do konzole
                            plugin.loguj("Player " + hrac.getDisplayName() + " message wasn't replaced (OP protection)");
                            plugin.loguj("Message: " + text);
                            return text;
                        } else {
                            //Erroř do konzole
                            plugin.loguj("Player " + hrac.getDisplayName() + " message was replaced: " + text);
                            return plugin.conf_replace;
                        }
                    }
                }
            }
        }
        // Reached for empty text, a score within the limit, an unknown action, or a kick skipped
        // by protection.
        return text;
    }

}
