// Stand-in for Bukkit's static entry point: hands each call to the running stand-in server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
	/**
	 * Each new Server overwrites this; Bukkit refuses a second server.
	 */
	static Server server;

	public static Server getServer() { return server; }
	public static ScoreboardManager getScoreboardManager() { return server.getScoreboardManager(); }
	public static ServicesManager getServicesManager() { return server.getServicesManager(); }
	public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
	public static Player getPlayer(String name) { return server.getPlayer(name); }
	public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }
}
