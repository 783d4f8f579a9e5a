/*
 * Handles every command the plugin registers, choosing a branch by command name. The viewer
 * commands, nextboard and toboard, act only for a player sender, through that player's BoardPlayer
 * from BoardHelper. The kbd_ commands edit boards held in BoardHelper's registries and need
 * kboard.admin or operator status. Argument counts are checked before any lookup, and a failed
 * lookup sends a red reply and stops.
 */
package de.lanribex.board;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class BoardCommander implements CommandExecutor {
	Main main;
	public BoardCommander(Main p) { main=p; }
	
	  /**
	   * The first three branches test the name and the permission together, so a name whose
	   * permission is missing falls through to the admin check. There, an operator without
	   * kboard.admin who sends board_reload matches no kbd_ branch, and nothing happens.
	   */
	  public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] params){
		  if(command.getName().equalsIgnoreCase("board_reload")&&sender.hasPermission("kboard.admin")){
			  main.reloadConfig();
			  sender.sendMessage("KrimBoard reloaded!");
		  }else if(command.getName().equalsIgnoreCase("nextboard")&&sender.hasPermission("kboard.iterate")){
			  // A console sender gets null here, and the command does nothing. For a player,
			  // iterate(0) moves to the next visible board, or clears the display when no board is
			  // visible.
			  BoardPlayer player = sender instanceof Player ? main.helper.getBoardPlayer((Player) sender) : null;
			  if(player!=null)
			  player.iterate(0);
		  }else if(command.getName().equalsIgnoreCase("toboard")&&sender.hasPermission("kboard.iterate")){
			  if(params.length!=1) sender.sendMessage(ChatColor.RED+"USAGE: /toboard ID");
			  else{
				  BoardPlayer player = sender instanceof Player ? main.helper.getBoardPlayer((Player) sender) : null;
				  if(player!=null){
					  // setActive only finds ids in the player's own boards or in the public ones,
					  // so a protected board has to be granted with kbd_adduser first.
					  if(!player.setActive(params[0]))
						  sender.sendMessage(ChatColor.RED+"Board ID not found");
				  }
			  }
		  }else if(sender.hasPermission("kboard.admin")||sender.isOp()){
			  BoardHelper h = main.helper;
			  if(command.getName().equalsIgnoreCase("kbd_new")){
				  if(params.length!=1) sender.sendMessage(ChatColor.RED+"USAGE: /kbd_new ID");
				  else{
					  // Boards made this way are protected, and reusing an ID replaces the board
					  // stored under it.
					  Scoreboard b = main.helper.generateNewBoard();
					  h.registerProtectedBoard(params[0],b);
					  sender.sendMessage(ChatColor.GREEN+"Success");
				  }
			  }else if(command.getName().equalsIgnoreCase("kbd_obj_add")){
				  if(params.length!=4) sender.sendMessage(ChatColor.RED+"USAGE: /kbd_obj_add ID TITLE [dummy/health/playerKillCount/deathCount/totalKillCount] [NAME/LIST/SIDE]");
				  else{
					  Scoreboard b = main.helper.getBoard(params[0]);
					  if(b==null){sender.sendMessage(ChatColor.RED+"Board not found");return true;}
					  // TITLE is both the objective name and its display name, and the third
					  // argument is the criterion. An objective name already registered on this
					  // board is refused.
					  if(b.getObjective(params[1])!=null){sender.sendMessage(ChatColor.RED+"Objective already exists");return true;}
					  Objective o = b.registerNewObjective(params[1], params[2]);
					  o.setDisplayName(params[1]);
					  // The slot word is matched without regard to case. Any word other than name
					  // or list, SIDE included, selects the sidebar.
					  if(params[3].equalsIgnoreCase("name")) o.setDisplaySlot(DisplaySlot.BELOW_NAME);
					  else if(params[3].equalsIgnoreCase("list")) o.setDisplaySlot(DisplaySlot.PLAYER_LIST);
					  else o.setDisplaySlot(DisplaySlot.SIDEBAR);
					  sender.sendMessage(ChatColor.GREEN+"Success");
				  }
			  }else if(command.getName().equalsIgnoreCase("kbd_adduser")){
				  if(params.length!=2) sender.sendMessage(ChatColor.RED+"USAGE: /kbd_adduser ID PLAYER");
				  else{
					  Scoreboard b = main.helper.getBoard(params[0]);
					  if(b==null){sender.sendMessage(ChatColor.RED+"Board not found");return true;}
					  Player p = Bukkit.getPlayer(params[1]);
					  if(p==null) sender.sendMessage(ChatColor.RED+"User not found");
					  else{
						  // addProtToPlayer only grants ids registered as protected. Passing true
						  // also switches the player to that board at once.
						  h.addProtToPlayer(p, params[0],true);
						  sender.sendMessage(ChatColor.GREEN+"Success");
					  }
				  }
			  }else if(command.getName().equalsIgnoreCase("kbd_remuser")){
				  if(params.length!=2) sender.sendMessage(ChatColor.RED+"USAGE: /kbd_remuser ID PLAYER");
				  else{
					  Scoreboard b = main.helper.getBoard(params[0]);
					  if(b==null){sender.sendMessage(ChatColor.RED+"Board not found");return true;}
					  Player p = Bukkit.getPlayer(params[1]);
					  if(p==null) sender.sendMessage(ChatColor.RED+"User not found");
					  else{
						  // Passing true clears the player's scores on that board. If it was the
						  // board on show, iterate(1) moves the player on before the entry is
						  // dropped.
						  h.getBoardPlayer(p).unregister(params[0],true);
						  sender.sendMessage(ChatColor.GREEN+"Success");
					  }
				  }
			  }else if(command.getName().equalsIgnoreCase("kbd_setElement")){
				  if(params.length!=4) sender.sendMessage(ChatColor.RED+"USAGE: /kbd_setElement ID TITLE [PLAYER/TEXT] VALUE");
				  else{
					  Scoreboard b = main.helper.getBoard(params[0]);
					  if(b==null){sender.sendMessage(ChatColor.RED+"Board not found");return true;}
					  Objective o = b.getObjective(params[1]);
					  if(o==null){sender.sendMessage(ChatColor.RED+"Objective not found");return true;}
					  // An online player's name scores that player. Any other text is scored as an
					  // offline player of that name, which is how plain text lines reach the
					  // sidebar. VALUE must be an integer.
					  int value;
					  try{ value=Integer.parseInt(params[3]); }catch(NumberFormatException e){sender.sendMessage(ChatColor.RED+"VALUE must be an integer");return true;}
					  Player p = Bukkit.getPlayer(params[2]);
					  if(p==null){
						  o.getScore(Bukkit.getOfflinePlayer(params[2])).setScore(value);
					  }else{
						  o.getScore(p).setScore(value);
					  }
					  sender.sendMessage(ChatColor.GREEN+"Success");
				  }
			  }else if(command.getName().equalsIgnoreCase("kbd_remElement")){
				  if(params.length!=2) sender.sendMessage(ChatColor.RED+"USAGE: /kbd_remElement ID [PLAYER/TEXT]");
				  else{
					  Scoreboard b = main.helper.getBoard(params[0]);
					  if(b==null){sender.sendMessage(ChatColor.RED+"Board not found");return true;}
					  Player p = Bukkit.getPlayer(params[1]);
					  if(p==null){
						  // resetScores removes the entry from every objective on the board, not
						  // from just one.
						  b.resetScores(Bukkit.getOfflinePlayer(params[1]));
					  }else b.resetScores(p);
					  sender.sendMessage(ChatColor.GREEN+"Success");
				  }
			  }
		  }
		  
		// Returning true on every path keeps Bukkit from printing the usage text from plugin.yml;
		// the usage and error replies above are sent instead.
		return true;
	  }
}
