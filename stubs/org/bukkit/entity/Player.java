// Stand-in for Bukkit's Player: an online player, the scoreboard it was last given and the item in its hand.
package org.bukkit.entity;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends CommandSender implements OfflinePlayer {
	private Scoreboard scoreboard;
	private ItemStack item = new ItemStack(Material.AIR);

	public Player(String name) { super(name, false); }

	public Scoreboard getScoreboard() { return scoreboard; }
	public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }
	public ItemStack getItemInHand() { return item; }
	public void setItemInHand(ItemStack item) { this.item = item; }
}
