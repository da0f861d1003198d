/*
 * Scores each uncancelled chat message for spam-like content. When the score passes char-count, it
 * kicks the sender or swaps the text, depending on the configured action. kontrola returns the
 * text the event should carry, and onPlayerChat writes it back.
 */
package me.GalmeNo.ClearChat;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerListener;

/**
 * Plugin's PlayerListener
 */
public class ClearChatPlayerListener extends PlayerListener {

    private final ClearChat plugin;
    public static Logger log = Logger.getLogger("Minecraft");

    public ClearChatPlayerListener(ClearChat instance) {
        plugin = instance;
    }

    @Override
    public void onPlayerChat(PlayerChatEvent event) {
        if (event.isCancelled()) {
            return;
        }

        Player player = event.getPlayer();
        String message = event.getMessage();

        message = kontrola(player, message);

        event.setMessage(message);

    }
    
    /**
     * Scoring: 50 if the whole text is 16 or more ASCII letters or digits, 1 per listed symbol,
     * and 3 per index where four dots begin. Example: "hi!!!....." scores 3 for the bangs plus 6
     * for the two dot starts, 9 in total, above the default 7.
     */
    public String kontrola(Player hrac, String text){
        
        int znaku = 0;
        int pocet = text.length();

        if(pocet>0){

            if(text.matches("[0-9a-zA-Z]{16,}")){
                znaku = znaku + 50;
            }

            for(int i=0;i<pocet;i++){

                String ch = Character.toString(text.charAt(i));
                
                // The bracket class also matches the pipe character, because it sits inside the
                // brackets.
                if(ch.matches("[?|!|)|(|\\-|=|+|_|#|°|%|;|*|+|,]")){
                    znaku++;
                }

                // Each place where four dots start adds three points.
                if(text.startsWith("....", i)){
                    znaku = znaku + 3;
                }

            }

            // Needs loaded fields: parseInt throws on a null or non-numeric char-count.
            int maximum = Integer.parseInt(plugin.conf_count);
            boolean konfiguracni_ops = Boolean.parseBoolean(plugin.conf_ops);
            
            String typ = plugin.conf_action;
            
            // Strictly greater, so with the default 7 a score of exactly 7 passes unchanged.
            if(znaku>maximum){
                
                if(typ.equalsIgnoreCase("kick")){
                    // Operators are spared only when ops-protection parses as true; any other
                    // value turns the exemption off.
                    if(!hrac.isOp() || !konfiguracni_ops){
                        
                        hrac.kickPlayer(plugin.conf_user);
                        
                        plugin.loguj("Player " + hrac.getDisplayName() + " was kicked (" + text + ")");
                        
                        return ChatColor.RED + plugin.conf_broad;
                        
                    }else{
                        plugin.loguj("Player " + hrac.getDisplayName() + " not kicked (OP protection)");
                        plugin.loguj("Message: " + text);
                    }
                }
                
                if(typ.equalsIgnoreCase("replace")){
                    if(!hrac.isOp() || !konfiguracni_ops){
                        plugin.loguj("Player " + hrac.getDisplayName() + " message was replaced: " + text);
                        return plugin.conf_replace;
                    }else{
                        plugin.loguj("Player " + hrac.getDisplayName() + " message not replaced (OP protection)");
                        plugin.loguj("Message: " + text);
                    }
                }
                
            }
        }

        // Reached for empty text, scores within the limit, spared operators and any action other
        // than kick or replace.
        return text;
    
    }
}
