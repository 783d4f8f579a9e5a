/*
 * Bukkit entry point: it wires up the scoreboard manager, BoardHelper, the configuration and the
 * listener, publishes the helper as a service for other plugins, and routes all nine commands to
 * one BoardCommander.
 */
package de.lanribex.board;

import org.bukkit.Bukkit;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.ScoreboardManager;

public class Main extends JavaPlugin{
	BoardListener listener;
	public BoardHelper helper;
	public ScoreboardManager manager;

	public void onDisable(){
		// Cancelling the tasks drops pending intercept reverts and temporary-board removals.
		getServer().getScheduler().cancelTasks(this);

	}

	public void onEnable(){
		// The manager is set first because BoardHelper's constructor makes its empty board from
		// it, and the helper has to exist before configManager registers boards into it.
		manager = Bukkit.getScoreboardManager();
		helper=new BoardHelper(this);
		listener=new BoardListener(this);
		new configManager(this);

		Bukkit.getServer().getPluginManager().registerEvents(listener,this);
		Bukkit.getServicesManager().register(BoardHelper.class, helper, this, ServicePriority.Normal);

		BoardCommander be = new BoardCommander(this);
		getCommand("board_reload").setExecutor(be);
		getCommand("nextboard").setExecutor(be);
		getCommand("toboard").setExecutor(be);
		getCommand("kbd_new").setExecutor(be);
		getCommand("kbd_obj_add").setExecutor(be);
		getCommand("kbd_adduser").setExecutor(be);
		getCommand("kbd_remuser").setExecutor(be);
		getCommand("kbd_setElement").setExecutor(be);
		getCommand("kbd_remElement").setExecutor(be);

	}

	// /board_reload: empties the helper's registries first, since a board refuses an objective name
	// it already has, then reads config.yml again and registers its boards.
	public void reloadConfig(){
		helper.reload();
		configManager.reload();
	}

}
