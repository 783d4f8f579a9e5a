// Stand-in for Bukkit's ChatColor: the colour codes that the plug-in puts before its messages.
package org.bukkit;

public enum ChatColor {
	GREEN('a'), RED('c');

	private final char code;

	ChatColor(char code) { this.code = code; }

	public String toString() { return "\u00a7" + code; }
}
