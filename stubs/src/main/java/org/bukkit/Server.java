/*
 * Stand-in for a Bukkit game server, written for BlockCmd: not one, and no game. A console that enables
 * the plugins named on its command line and feeds them the lines typed on standard input (see README.md).
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private record Registered(JavaPlugin plugin, Command command, String usage) {
	}

	private class Sender implements CommandSender {
		final String name;

		Sender(String name) {
			this.name = name;
		}

		public void sendMessage(String message) {
			out.println("[" + name + "] " + message);
		}

		/**
		 * Ignores the node: the console and every name given by an op line hold every permission,
		 * unlike Bukkit, where the answer depends on the permission asked for.
		 */
		public boolean hasPermission(String node) {
			return this == console || operators.contains(name);
		}
	}

	private class User extends Sender implements Player {
		User(String name) {
			super(name);
		}
	}

	private final PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Registered> commands = new HashMap<>();
	private final Map<String, User> players = new HashMap<>();
	private final List<String> operators = new ArrayList<>();
	private final Sender console = new Sender("CONSOLE");

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public static void main(String[] args) throws Exception {
		new Server().run(args);
	}

	private void run(String[] paths) throws Exception {
		List<JavaPlugin> plugins = new ArrayList<>();
		for (String path : paths) {
			plugins.add(load(new File(path)));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		Pattern said = Pattern.compile("(\\w+): (.*)");
		for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
			Matcher player = said.matcher(line);
			if (line.startsWith("op ")) {
				operators.add(line.substring(3));
			} else if (player.matches()) {
				say(players.computeIfAbsent(player.group(1), User::new), player.group(2));
			} else {
				dispatch(console, line);
			}
		}
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	/** Reads the plugin's plugin.yml, creates its main class, registers its commands and enables it. */
	@SuppressWarnings("unchecked")
	private JavaPlugin load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> yml;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			yml = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		String name = (String) yml.get("name");
		plugin.init(this, new PluginDescriptionFile(name), new File("plugins", name));
		((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of())).forEach((command, keys) ->
			commands.put(command.toLowerCase(), new Registered(plugin, new Command(command), (String) keys.get("usage"))));
		plugin.onEnable();
		return plugin;
	}

	private void say(User player, String text) throws ReflectiveOperationException {
		// Both events are fired on the thread that reads input, unlike a real server, where player
		// chat raises AsyncPlayerChatEvent asynchronously.
		var event = text.startsWith("/") ? new PlayerCommandPreprocessEvent(player, text) : new AsyncPlayerChatEvent(player, text);
		pluginManager.callEvent(event);
		if (event.isCancelled()) {
			return;
		}
		if (event instanceof PlayerCommandPreprocessEvent) {
			dispatch(player, event.getMessage().substring(1));
		} else {
			out.println("<" + player.name + "> " + event.getMessage());
		}
	}

	/** Runs onCommand of the plugin that declares the command; when it returns false, sends the usage. */
	private void dispatch(Sender sender, String line) {
		String[] words = line.split(" ");
		// Only commands declared in loaded plugin.yml files are known, so a line such as /tp gets
		// Unknown command, unlike a real server, which has built-in commands.
		Registered registered = commands.get(words[0].toLowerCase());
		if (registered == null) {
			sender.sendMessage("Unknown command.");
		} else if (!registered.plugin().onCommand(sender, registered.command(), words[0], Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage(registered.usage().replace("<command>", words[0]));
		}
	}
}
