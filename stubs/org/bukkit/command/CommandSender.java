// Stand-in for Bukkit's CommandSender: a player or the console. What it is told prints as [NAME] message.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;

public abstract class CommandSender {
	private final String name;
	private boolean op;
	public final List<String> told = new ArrayList<String>();

	protected CommandSender(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public String getName() { return name; }
	public boolean isOp() { return op; }
	public void setOp(boolean op) { this.op = op; }

	// Ops have every permission; others those whose plugin.yml default is true.
	public boolean hasPermission(String permission) {
		return op || "true".equals(Bukkit.getServer().getPermissionDefault(permission));
	}

	public void sendMessage(String message) {
		told.add(message);
		System.out.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
	}
}
