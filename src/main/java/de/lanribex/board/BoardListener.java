/*
 * Cycles a player's board when they right-click while holding a book and have kboard.iterate, and
 * tidies up after a player leaves.
 */
package de.lanribex.board;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class BoardListener implements Listener{

	Main main;
	public BoardListener(Main p){main=p;}

	@EventHandler
	public void onPlayerInteractEvent(PlayerInteractEvent event){
		if(event.isCancelled()) return;
		if(!event.getPlayer().hasPermission("kboard.iterate")) return;
		if(event.getPlayer().getItemInHand().getType()!=Material.BOOK) return;
		if(event.getAction()==Action.RIGHT_CLICK_AIR||event.getAction()==Action.RIGHT_CLICK_BLOCK){
			main.helper.getBoardPlayer(event.getPlayer()).iterate(0);
		}
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e){
		// Scores are cleared on every board the player could see before the cached BoardPlayer is
		// dropped, so a later join starts with a fresh one.
		main.helper.getBoardPlayer(e.getPlayer()).remPlayerFromAll();
		main.helper.players.remove(e.getPlayer());
	}
}
