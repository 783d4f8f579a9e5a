/*
 * Holds the plugin's scoreboard registries and is the entry point other code uses to show, grant,
 * intercept and remove boards. Public boards are visible to everyone. Protected boards reach a
 * player only once they are copied into that player's BoardPlayer. Ids are lowercased on the way
 * in. Per-player state lives in BoardPlayer objects, which are cached in the players map and
 * created on first use.
 */
package de.lanribex.board;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;

public class BoardHelper {
	
	/**
	 * Scheduled by the makeTemporary methods. With a player, it drops the board from that player
	 * only; with null, it removes the board from every registry and every player.
	 */
	class removeBoard implements Runnable{
		BoardHelper h;
		Player p;
		String id;
		public removeBoard(BoardHelper h,Player p, String id){
			this.h=h;
			this.p=p;
			this.id=id.toLowerCase();
		}
		public void run(){
			if(p!=null)
				h.removeBoardFromPlayer(p, id,false);
			else
				h.removeBoard(id);
		}
	}
	
	Main main;
	public HashMap<String,Scoreboard> boards,protBoards;
	public Scoreboard empty;
	public HashMap<Player,BoardPlayer> players;
	
	public BoardHelper(Main m){
		main=m;
		// reload has to run before init so that the maps exist, and init needs main.manager to be
		// set already, which Main does first.
		reload();
		init();
		}
	public void init(){
		// The blank board that remActive shows when a player has nothing to view.
		empty=generateNewBoard();
	}
	
	public void reload(){
		boards=new HashMap<String, Scoreboard>();
		protBoards = new HashMap<String, Scoreboard>();
		players = new HashMap<Player,BoardPlayer>();
	}
	public Scoreboard generateNewBoard(){
		return main.manager.getNewScoreboard();
	}
	
	/**
	 * Builds and caches a BoardPlayer on the first request, so this never returns null.
	 */
	public BoardPlayer getBoardPlayer(Player p){
		if(players.get(p)!=null)
			return players.get(p);
		BoardPlayer newbp = new BoardPlayer(main,p);
		players.put(p, newbp);
		return newbp;
	}
	
	public void registerPrivateBoard(Player p,String id,Scoreboard board){ registerPrivateBoard(p,id,board,false); }
	public void registerPrivateBoard(Player p,String id,Scoreboard board,boolean active){
		if(getBoardPlayer(p)!=null)
			getBoardPlayer(p).register(id, board,active);
	}
	
	public void registerBoard(String id,Scoreboard b){
		id=id.toLowerCase();
		boards.put(id, b);
	}
	
	public void registerProtectedBoard(String id,Scoreboard b){
		id=id.toLowerCase();
		protBoards.put(id, b);
	}
	
	public void showBoardToPlayer(Player p,String id){
		BoardPlayer player = getBoardPlayer(p);
		id=id.toLowerCase();
		// Only public boards and the player's own entries qualify; a protected board that hasn't
		// been granted is ignored without a message.
		if(boards.get(id)!=null||player.boards.get(id)!=null)
			player.setActive(id);
	}
	
	public void addProtToPlayer(Player p,String id){ addProtToPlayer(p,id,false); }
	
	public void addProtToPlayer(Player p,String id,boolean active){
		id=id.toLowerCase();
		if(protBoards.get(id)!=null){
			BoardPlayer player = getBoardPlayer(p);
			player.register(id, protBoards.get(id),active);
		}
	}
	
	public Scoreboard getBoard(String id){
		if(id==null) return null;
		id=id.toLowerCase();
		if(boards.get(id)!=null) return boards.get(id);
		if(protBoards.get(id)!=null) return protBoards.get(id);
		return null;
	}
	
	public void intercept(String id,int dur){
		for(Player p : Bukkit.getOnlinePlayers())
			getBoardPlayer(p).intercept(id, dur);
	}
	
	public void interceptPlayer(Player p,String id,int dur){
		getBoardPlayer(p).intercept(id, dur);
	}
	
	public void makeTemporary(String id,int dur){
		id=id.toLowerCase();
		// dur is in seconds and the scheduler counts ticks at 20 per second, so dur 30 fires after
		// 600 ticks.
		Bukkit.getServer().getScheduler().runTaskLater(main, new removeBoard(this,null,id), dur*20);
	}
	
	public void makeTemporaryPlayer(Player p,String id,int dur){
		id=id.toLowerCase();
		Bukkit.getServer().getScheduler().runTaskLater(main, new removeBoard(this,p,id), dur*20);
	}
	
	public void removeBoard(String id){
		id=id.toLowerCase();
		for(Map.Entry<Player,BoardPlayer> b : players.entrySet())
			b.getValue().unregister(id,false);
		if(protBoards.get(id)!=null) protBoards.remove(id);
		if(boards.get(id)!=null) boards.remove(id);
	}
	
	public void removeBoardFromPlayer(Player p,String id){ removeBoardFromPlayer(p,id,false);  }
	
	public void removeBoardFromPlayer(Player p,String id,boolean unregister){
		BoardPlayer bp = getBoardPlayer(p);
		bp.unregister(id,unregister);
	}
	
}
