// Stand-in for Bukkit's JavaPlugin: the plug-in's main class, given its data folder by the stand-in server.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private File dataFolder;

	public void init(File dataFolder) { this.dataFolder = dataFolder; }

	public void onEnable() {}
	public void onDisable() {}

	public File getDataFolder() { return dataFolder; }
	public Server getServer() { return Bukkit.getServer(); }
	public Command getCommand(String name) { return getServer().getPluginCommand(name); }
}
