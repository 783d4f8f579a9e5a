// Stand-in for Bukkit's OfflinePlayer: a name, which is also a scoreboard entry.
package org.bukkit;

public interface OfflinePlayer {
	String getName();
}
