/*
 * Tracks which boards one player can view and which one is shown. Private and granted boards sit
 * in the player's own map, and public ones are read from BoardHelper. Lookups try the own map
 * first, so an own id hides a public one of the same name. iterate, unregister and intercept all
 * change the view through setActive, which keeps active and the client's scoreboard in step.
 */
package de.lanribex.board;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;

public class BoardPlayer {
	public Player p;
	public HashMap<String,Scoreboard> boards;
	public String active;
	public Main m;

	// switches back to the previous board if the intercepting one is still shown
	class interceptBoard implements Runnable{
		BoardPlayer o;
		String from,to;

		public interceptBoard(BoardPlayer owner, String intercept, String intercepted){
			o=owner;
			from=intercepted;
			to=intercept;
		}

		/**
		 * from is null when nothing was shown before. setActive then returns false, and the
		 * intercepting board stays.
		 */
		public void run(){
			if(to.equals(o.active)) o.setActive(from);
		}
	}

	public BoardPlayer(Main m,Player p){
		this.m=m;
		this.p=p;
		boards = new HashMap<String,Scoreboard>();
	}

	public void remPlayerFromAll(){

		ArrayList<String> al = new ArrayList<String>();

		for(String e : boards.keySet())
			al.add(e);
		for(String e : m.helper.boards.keySet())
			al.add(e);
		
		if(al.size()==0) return;

		for(String s : al)
			getBoard(s).resetScores(p);

	}

	public Scoreboard getBoard(String id){
		id=id.toLowerCase();
		if(boards.get(id)!=null)
			return boards.get(id);
		if(m.helper.boards.get(id)!=null)
			return m.helper.boards.get(id);
		return null;
	}

	public String random(){
		for(Map.Entry<String,Scoreboard> s : boards.entrySet())
			return s.getKey();
		for(Map.Entry<String,Scoreboard> s : m.helper.boards.entrySet())
			return s.getKey();
		return null;
	}

	public void iterate(){ iterate(0); }

	/**
	 * Own ids come first, then public ones. minsiz counts a board that is about to go: unregister
	 * passes 1, so with only that board left, 1-1 gives 0 and the view is cleared. Otherwise the
	 * entry after active is chosen, wrapping to the first when active is last or no longer listed.
	 */
	public void iterate(int minsiz){
		boolean next = false;
		ArrayList<String> al = new ArrayList<String>();

		for(String e : boards.keySet())
			al.add(e);
		for(String e : m.helper.boards.keySet())
			al.add(e);

		if(al.size()-minsiz==0){
			remActive();
			return;
		}
		if(active==null||active.length()==0){
			setActive(random());
			return;
		}

		String first = null;

		for(String e : al){
			if(first==null)
				first=e;
			if(next){
				setActive(e);
				return;
			}
			if(e.equals(active))
				next=true;
		}

		if(first!=null)
			setActive(first);
	}

	public void register(String id,Scoreboard b,boolean active){
		id=id.toLowerCase();
		boards.put(id, b);
		if(active)
			setActive(id);
	}

	public void unregister(String id){ unregister(id,false); }

	public void unregister(String id,boolean reset){
		id=id.toLowerCase();
		Scoreboard b = getBoard(id);
		if(b!=null){
			if(reset)
				b.resetScores(p);
			if(id.equalsIgnoreCase(active))
				iterate(1);
			if(boards.get(id)!=null)
				boards.remove(id);
		}
	}

	public void intercept(String id,int dur){
		id=id.toLowerCase();
		// The current active id is captured before setActive changes it, so the timer goes back to
		// the board shown before. dur is in seconds, times 20 ticks.
		Bukkit.getServer().getScheduler().runTaskLater(m, new interceptBoard(this,id,active), dur*20);
		setActive(id);
	}

	public boolean setActive(String id){
		if(id==null) return false;
		id=id.toLowerCase();
		if(getBoard(id)!=null){
			active=id;
			p.setScoreboard(getBoard(id));
			return true;
		}else return false;
	}

	public void remActive(){
		active=null;
		p.setScoreboard(m.helper.empty);
	}

	/**
	 * Only the own map is consulted, so this gives null while a public board is shown.
	 */
	public Scoreboard getActive(){return boards.get(active); }
}
