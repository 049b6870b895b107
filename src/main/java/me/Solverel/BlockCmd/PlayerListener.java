/*
 * Enforces the blacklists on players: chat is censored for IP addresses and domain names, chat
 * holding a blacklisted word is cancelled, and a command beginning with a blacklisted entry is
 * cancelled. Lists and message texts are read from the plugin instance given to the constructor,
 * and the blockcmd.blacklist permission exempts a player from all three checks.
 */
package me.Solverel.BlockCmd;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class PlayerListener implements Listener {
	BlockCmd plugin;

	public PlayerListener(BlockCmd plugin) {
		this.plugin = plugin;
	}
	
	// Replaces IPv4 addresses and domain names in chat with the censored tag
	@EventHandler
	public void checkAd(AsyncPlayerChatEvent event) {
		if(event.isCancelled()){ //Si l'event es cancel.lat
            return;
		}
        if(event.getPlayer().hasPermission("blockcmd.blacklist")) return;
            String censoredTag = ChatColor.translateAlternateColorCodes('&',plugin.getConfig().getString("censoredtag"));
        event.setMessage(event.getMessage().replaceAll("(?s)([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])" +
                     "\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\b", censoredTag));
        // Spelled-out separators are caught too: "site dot com" or "site(dot)net" is replaced. Only
        // these may have spaces around them, so "Yes, it works" is left as it is.
        event.setMessage(event.getMessage().replaceAll("[a-zA-Z0-9\\-\\.]+(\\.|\\s?(dot|\\(dot\\))\\s?|-|;|:|,)(com|org|net|mil|cz|co" +
                "|uk|sk|cc|ws|ca|biz|mobi|xxx|tv|eu|it|info)\\b", censoredTag));
            }
	
	/**
	 * LOW priority runs before checkAd at the default NORMAL, so words are checked against the
	 * uncensored message.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler(priority = EventPriority.LOW)
	public void checkBlacklistedWords(AsyncPlayerChatEvent event){
		if(event.isCancelled()){ //Si l'event es cancel.lat
			return;
		}
        Player player = event.getPlayer();
		if(player.hasPermission("blockcmd.blacklist")) return;
        
		// Splitting on single spaces makes only whole words count: with bad listed, bad! or bad,
		// is not caught.
		List msg = Arrays.asList(event.getMessage().toLowerCase().split(" "));
		// The copy-on-write list iterates over a snapshot, so a word added by a command during the
		// loop cannot make it throw.
		for(Iterator<String> iterator = plugin.blacklistedWords.iterator(); iterator.hasNext();){
			String cens = iterator.next();
			// The loop does not stop at a match, so a message with two listed words sends the
			// notice twice.
			if(msg.contains(cens.toLowerCase())){
				player.sendMessage("§9§l§o[§6§l§oBlockCmd§9§l§o] "+ChatColor.RESET+ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("wordmsg")));
				event.setCancelled(true);
			}
		}
	}
	@EventHandler(priority = EventPriority.LOW)
	public void checkBlacklistedCommands(PlayerCommandPreprocessEvent event){
		Player player = event.getPlayer();
		for(Iterator<String> iterator = plugin.blacklistedCommands.iterator(); iterator.hasNext();){
			String command = iterator.next();
			// A prefix match, so an entry pl also blocks /plugins; the permission is checked only
			// once an entry matches.
			if(event.getMessage().toLowerCase().startsWith("/"+command)){
				if(player.hasPermission("blockcmd.blacklist")) return;
				event.setCancelled(true);
				player.sendMessage("§9§l§o[§6§l§oBlockCmd§9§l§o] "+ChatColor.RESET+ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("cmdmsg")));
			}
		}
	}
}
