/*
 * Runs a chat and command blacklist: on enable it loads the config, registers PlayerListener and
 * loads the word and command lists, which the listener reads through this instance. The blockcmd
 * command lets a player add or remove entries; each change edits the in-memory list, writes it
 * into the config and saves it, while reload rebuilds both lists from the file. Every reply is a
 * fixed colored prefix followed by a message text from the config.
 */
package me.Solverel.BlockCmd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class BlockCmd extends JavaPlugin{
	
	/**
	 * Looked up by name, so log lines go to the shared logger registered as Minecraft rather than
	 * to this plugin's own getLogger().
	 */
	public Logger logger = Logger.getLogger("Minecraft");
	public PlayerListener listener;
	
	/**
	 * Both lists come from the config. The subcommands edit them in place and then write them back
	 * with set and saveConfig. The word list is a thread-safe copy, as chat is checked off the main
	 * thread.
	 */
	@SuppressWarnings("rawtypes")
	public List blacklistedWords, blacklistedCommands;
	@Override
	public void onEnable(){
		// Copying defaults fills keys missing from the user's config with the bundled values, so
		// the message lookups below still find text; saveDefaultConfig writes the file only when
		// none exists yet.
		getConfig().options().copyDefaults(true);
	       saveDefaultConfig();
		// The listener keeps this instance and reads the two list fields on each event, so when
		// reload replaces the fields the next event sees the new lists.
		listener = new PlayerListener(this);
		this.getServer().getPluginManager().registerEvents(listener, this);
		blacklistedWords = new CopyOnWriteArrayList(getConfig().getList("WordBlacklist"));
		// Unlike the word list, the command list is used as getList returns it, not wrapped in a
		// copy-on-write list.
		blacklistedCommands = getConfig().getList("CmdBlacklist");
		
		PluginDescriptionFile pdfFile = this.getDescription();
	    this.logger.info(pdfFile.getName() + " enabled");
	}
	

	
	@Override
	public void onDisable(){
		PluginDescriptionFile pdfFile = this.getDescription();
	    this.logger.info(pdfFile.getName() + " disabled");
	}
	
	/**
	 * Returns false only for a non-player sender, which makes the server print the command's
	 * usage; every other path returns true, and an unknown first argument sends nothing. Arguments
	 * are lowercased before lookup and storage, so word Hello stores hello and a later word HELLO
	 * is reported as already present.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		if (cmd.getName().equalsIgnoreCase("blockcmd")){
			if(!(sender instanceof Player)){
				return false;
			}
			Player p=(Player)sender;
			if(args.length==0){
			showHelp(p);
			}else if(args.length>0){
				if(args[0].equalsIgnoreCase("reload")){
					if(p.hasPermission("blockcmd.reload")){
						// reloadConfig replaces the config, but the list fields still hold the old
						// lists, so both are rebuilt here; without this the listener would keep
						// the pre-reload entries.
						reloadConfig();
						blacklistedWords = new CopyOnWriteArrayList(getConfig().getList("WordBlacklist"));
						blacklistedCommands = getConfig().getList("CmdBlacklist");
						p.sendMessage("§9§l§o[§6§l§oBlockCmd§9§l§o] "+ ChatColor.RESET+ChatColor.translateAlternateColorCodes('&', getConfig().getString("configReloaded")));
					}else{
						p.sendMessage("§9§l§o[§6§l§oBlockCmd§9§l§o] "+ ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', getConfig().getString("nopexmsg")));
					}
				}else if(args[0].equalsIgnoreCase("word")){
					if(p.hasPermission("blockcmd.word")){
						if(args.length>1){
								// contains compares with equals, so lowercasing here is what keeps
								// case variants from being stored twice.
								if(!blacklistedWords.contains(args[1].toLowerCase())){
									blacklistedWords.add(args[1].toLowerCase());
									// The edited list is put back under its key, and saveConfig
									// after the reply writes it to the file.
									getConfig().set("WordBlacklist", blacklistedWords);
									// %word in the config text becomes the stored lowercased word,
									// so Spam is reported as spam.
									p.sendMessage("§9§l§o[§6§l§oBlockCmd§9§l§o] "+ ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', getConfig().getString("wordAdd").replace("%word", args[1].toLowerCase())));
									saveConfig();
								}else{
									p.sendMessage("§9§l§o[§6§l§oBlockCmd§9§l§o] "+ ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', getConfig().getString("wordAlreadyInBlacklist")));
								}
							}else{
								showHelp(p);
							}
					}else{
						p.sendMessage("§9§l§o[§6§l§oBlockCmd§9§l§o] "+ ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', getConfig().getString("nopexmsg")));
					}
				}else if(args[0].equalsIgnoreCase("cmd")){
					if(p.hasPermission("blockcmd.cmd")){
							if(args.length>1){
								// Same add flow as word, on the command list; the listener
								// prepends a slash when matching, so an entry is given as pl, not
								// /pl.
								if(!blacklistedCommands.contains(args[1].toLowerCase())){
									blacklistedCommands.add(args[1].toLowerCase());
									getConfig().set("CmdBlacklist", blacklistedCommands);
									p.sendMessage("§9§l§o[§6§l§oBlockCmd§9§l§o] "+ ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', getConfig().getString("cmdAdd").replace("%cmd", args[1].toLowerCase())));
									saveConfig();
								}else{
									p.sendMessage("§9§l§o[§6§l§oBlockCmd§9§l§o] "+ChatColor.RESET+ChatColor.translateAlternateColorCodes('&', getConfig().getString("cmdAlreadyInBlacklist")));
								}
							}else{
								showHelp(p);
							}
					}else{
						p.sendMessage("§9§l§o[§6§l§oBlockCmd§9§l§o] "+ChatColor.RESET+ChatColor.translateAlternateColorCodes('&', getConfig().getString("nopexmsg")));
					}
				}else if(args[0].equalsIgnoreCase("remove")){
					if(p.hasPermission("blockcmd.remove")){
							if(args.length>1){
								// remove touches only the word list; command entries are removed
								// with removecmd.
								if(blacklistedWords.contains(args[1].toLowerCase())){
									blacklistedWords.remove(args[1].toLowerCase());
									getConfig().set("WordBlacklist", blacklistedWords);
									p.sendMessage("§9§l§o[§6§l§oBlockCmd§9§l§o] "+ChatColor.RESET+ChatColor.translateAlternateColorCodes('&', getConfig().getString("wordRemove").replace("%word", args[1].toLowerCase())));
									saveConfig();
								}else{
									p.sendMessage("§9§l§o[§6§l§oBlockCmd§9§l§o] "+ChatColor.RESET+ChatColor.translateAlternateColorCodes('&', getConfig().getString("wordNoBlacklist")));
								}
							}else{
								showHelp(p);
							}
					}else{
						p.sendMessage("§9§l§o[§6§l§oBlockCmd§9§l§o] "+ChatColor.RESET+ChatColor.translateAlternateColorCodes('&', getConfig().getString("nopexmsg")));
					}
				}else if(args[0].equalsIgnoreCase("removecmd")){
					if(p.hasPermission("blockcmd.removecmd")){
							if(args.length>1){
								if(blacklistedCommands.contains(args[1].toLowerCase())){
									// remove(Object) drops one equal entry, then the shorter list
									// is set and saved as in the add branches.
									blacklistedCommands.remove(args[1].toLowerCase());
									getConfig().set("CmdBlacklist", blacklistedCommands);
									p.sendMessage("§9§l§o[§6§l§oBlockCmd§9§l§o] "+ChatColor.RESET+ChatColor.translateAlternateColorCodes('&', getConfig().getString("cmdRemove").replace("%cmd", args[1].toLowerCase())));
									saveConfig();
								}else{
									p.sendMessage("§9§l§o[§6§l§oBlockCmd§9§l§o] "+ChatColor.RESET+ChatColor.translateAlternateColorCodes('&', getConfig().getString("cmdNoBlacklist")));
								}
							}else{
								showHelp(p);
							}
					}else{
						p.sendMessage("§9§l§o[§6§l§oBlockCmd§9§l§o] "+ChatColor.RESET+ChatColor.translateAlternateColorCodes('&', getConfig().getString("nopexmsg")));
					}
				}
			}
		
		
			return true;
		}
		return true;
	}
	/**
	 * Sends the help page one line at a time; the subcommand names are fixed, while the
	 * descriptions, title and spacer lines come from the BCmd section of the config with & codes
	 * translated.
	 */
	public void showHelp(CommandSender p){
		p.sendMessage(ChatColor.RESET+ChatColor.translateAlternateColorCodes('&', getConfig().getString("BCmd.space1")));
		p.sendMessage("  §9§l§o[§6§l§oBlockCmd§9§l§o] §fdev.bukkit.org/bukkit-plugins/blockcmd/");
		p.sendMessage(ChatColor.RESET+ChatColor.translateAlternateColorCodes('&', getConfig().getString("BCmd.title")));
		p.sendMessage(" §4● §c/blockcmd §ereload "+ChatColor.RESET+ChatColor.translateAlternateColorCodes('&', getConfig().getString("BCmd.line1")));
		p.sendMessage(" §4● §c/blockcmd §eword "+ChatColor.RESET+ChatColor.translateAlternateColorCodes('&', getConfig().getString("BCmd.line2")));
		p.sendMessage(" §4● §c/blockcmd §eremove "+ChatColor.RESET+ChatColor.translateAlternateColorCodes('&', getConfig().getString("BCmd.line3")));
		p.sendMessage(" §4● §c/blockcmd §ecmd "+ChatColor.RESET+ChatColor.translateAlternateColorCodes('&', getConfig().getString("BCmd.line4")));
		p.sendMessage(" §4● §c/blockcmd §eremovecmd "+ChatColor.RESET+ChatColor.translateAlternateColorCodes('&', getConfig().getString("BCmd.line5")));
		p.sendMessage("  §cBlockCmd §eDeveloped by §6Sample_Dev");	
		p.sendMessage(ChatColor.RESET+ChatColor.translateAlternateColorCodes('&', getConfig().getString("BCmd.space2")));
	}
}
