// Stand-in for the Bukkit server that loads this plug-in: no network and no world. It loads the plug-in
// that plugin.yml names, keeps the online players, and reads the console lines that the README lists.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final Map<String, String> permissionDefaults = new HashMap<String, String>();
	private final ScoreboardManager scoreboardManager = new ScoreboardManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final CommandSender console = new CommandSender("console", true) {};
	private final JavaPlugin plugin;

	// Creates root/plugins/, then creates the main class that plugin.yml names, with its data folder
	// plugins/<name>/, and enables it.
	@SuppressWarnings("unchecked")
	public Server(File root) throws Exception {
		Bukkit.server = this;
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		// A plugin.yml with no commands or permissions section makes this constructor throw, where
		// Bukkit loads such a plug-in.
		for (String name : ((Map<String, Object>) description.get("commands")).keySet())
			commands.put(name.toLowerCase(), new Command(name));
		for (Map.Entry<String, Map<String, Object>> permission : ((Map<String, Map<String, Object>>) description.get("permissions")).entrySet())
			permissionDefaults.put(permission.getKey(), String.valueOf(permission.getValue().get("default")));
		File plugins = new File(root, "plugins");
		plugins.mkdirs();
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(plugins, (String) description.get("name")));
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine())
			server.line(in.nextLine());
		server.disable();
	}

	public void disable() { plugin.onDisable(); }

	// One console line; what it breaks prints as one error line, and the console goes on.
	public void line(String line) {
		String[] words = line.trim().split(" +");
		try {
			if (words[0].isEmpty()) return;
			String command = line.substring(line.indexOf('/') + 1);
			if (words[0].startsWith("/")) dispatchCommand(console, command);
			else if (words.length > 1 && words[1].startsWith("/")) dispatchCommand(getPlayer(words[0]), command);
			else if (words[0].equals("join")) players.put(words[1].toLowerCase(), new Player(words[1]));
			else if (words[0].equals("op")) getPlayer(words[1]).setOp(true);
			else if (words[0].equals("click")) {
				Player player = getPlayer(words[1]);
				player.setItemInHand(new ItemStack(Material.valueOf(words[2])));
				pluginManager.callEvent(new PlayerInteractEvent(player, words.length > 3 && words[3].equals("left") ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR));
			} else if (words[0].equals("quit")) {
				pluginManager.callEvent(new PlayerQuitEvent(getPlayer(words[1])));
				players.remove(words[1].toLowerCase());
			} else if (words[0].equals("wait")) scheduler.advance(Long.parseLong(words[1]) * 20);
			else if (words[0].equals("show")) System.out.print(view(getPlayer(words[1])));
			else System.out.println("[error] unknown line: " + line);
		} catch (Exception e) {
			System.out.println("[error] " + (e.getCause() != null ? e.getCause() : e));
		}
	}

	// As a server does, a command that throws tells its sender so.
	public void dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		Command command = getPluginCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command");
			return;
		}
		try {
			// The executor's boolean is dropped, so false sends nothing; Bukkit's PluginCommand
			// would send plugin.yml's usage text.
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command: " + e);
		}
	}

	// What the player sees: each objective in a display slot of its scoreboard, its lines highest first.
	public String view(Player player) {
		StringBuilder view = new StringBuilder();
		Scoreboard board = player.getScoreboard();
		for (DisplaySlot slot : DisplaySlot.values()) {
			Objective objective = board == null ? null : board.getObjective(slot);
			if (objective == null) continue;
			view.append(slot).append(' ').append(objective.getDisplayName()).append('\n');
			List<Map.Entry<String, Integer>> lines = new ArrayList<Map.Entry<String, Integer>>(objective.scores.entrySet());
			lines.sort((a, b) -> Integer.compare(b.getValue(), a.getValue()));
			for (Map.Entry<String, Integer> entry : lines)
				view.append("  ").append(entry.getKey()).append(' ').append(entry.getValue()).append('\n');
		}
		return view.toString();
	}

	public String getPermissionDefault(String permission) { return permissionDefaults.get(permission); }
	public Command getPluginCommand(String name) { return commands.get(name.toLowerCase()); }
	public ScoreboardManager getScoreboardManager() { return scoreboardManager; }
	public BukkitScheduler getScheduler() { return scheduler; }
	public PluginManager getPluginManager() { return pluginManager; }
	public ServicesManager getServicesManager() { return servicesManager; }
	public Collection<Player> getOnlinePlayers() { return players.values(); }
	/**
	 * Only an exact name, ignoring case; Bukkit's getPlayer also falls back to an online name
	 * starting with the given text.
	 */
	public Player getPlayer(String name) { return players.get(name.toLowerCase()); }
	public OfflinePlayer getOfflinePlayer(String name) { return () -> name; }
}
