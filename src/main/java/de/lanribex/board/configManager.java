/*
 * Loads config.yml into the static conf and builds scoreboards from its Boards section,
 * registering each one as public or protected in BoardHelper. The constructor must run once before
 * reload, since it stores the plugin and the file that load uses. A missing file is first filled
 * with a single pvp example.
 */
package de.lanribex.board;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class configManager {
	
	protected static Main plugin;
	
	protected static YamlConfiguration conf = null;
	public static String databaseType="mySQL";
	private static File confFile = null;
		
	public configManager(Main p){
		plugin = p;
		File theDir = plugin.getDataFolder();
	        if (!theDir.exists()) {
	            theDir.mkdir();
	        }
		setupconf();
		load();
	}
	
	private static void load(){
		boolean loaded = true;
		try{
			conf.load(confFile);
		} catch (Exception e){
			loaded = false;
			e.printStackTrace();
		}
		
		// The field's current value is kept as the default when the key is absent.
		databaseType=conf.getString("System.Database.Type", databaseType);
		
		ConfigurationSection boards = conf.getConfigurationSection("Boards");
		// Each section under Boards adds one objective. Sections that share a toid stack
		// objectives on one board. A file with no Boards section registers none.
		if(boards!=null)
		for(String key : boards.getKeys(false)){
			// A missing public key reads as false, so such boards are protected.
			boolean pub = boards.getBoolean(key+".public");
			String type = boards.getString(key+".type");
			String title = boards.getString(key+".title");
			String display = boards.getString(key+".display");
			String id = boards.getString(key+".toid");
			// With toid empty or missing, the section key names the board; for example, Boards.pvp
			// without a toid makes the board pvp.
			if(id==null||id.length()==0) id=key;
			Scoreboard b = null;
			// Reusing a board that is already known is what lets sections with the same toid stack
			// objectives. A title repeated on one board makes registerNewObjective throw.
			if(plugin.helper.getBoard(id)==null)
				b=plugin.helper.generateNewBoard();
			else b=plugin.helper.getBoard(id);
			Objective o = b.registerNewObjective(title, type);
			o.setDisplayName(title);
			if("name".equalsIgnoreCase(display)) o.setDisplaySlot(DisplaySlot.BELOW_NAME);
			else if("list".equalsIgnoreCase(display)) o.setDisplaySlot(DisplaySlot.PLAYER_LIST);
			else o.setDisplaySlot(DisplaySlot.SIDEBAR);
			if(pub) plugin.helper.registerBoard(id, b);
			else plugin.helper.registerProtectedBoard(id, b);
		}
	    try
	    {
	      if (!confFile.exists()) {
	        confFile.createNewFile();
	      }
	      // A file that failed to load is left as it is, so the user's edits are kept.
	      else if (!loaded) return;
	      // A file that loaded is written back from conf as it was read.
	      conf.save(confFile);
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	  }

	public static void reload(){
		load();
	}
	
	private static void setupconf(){
		confFile = new File(plugin.getDataFolder(), "config.yml");
	    conf = null;
	    if (confFile.exists())
	    {
	      conf = new YamlConfiguration();
	      try {
	        conf.load(confFile);
	      } catch (Exception e) {
	        e.printStackTrace();
	      }
	    }
	    else
	    {
	      conf = new YamlConfiguration();
	      conf.set("Boards.pvp.toid","pvp");
	      conf.set("Boards.pvp.public",false);
	      conf.set("Boards.pvp.type","playerKillCount");
	      conf.set("Boards.pvp.title","Arena");
	      conf.set("Boards.pvp.display","sidebar");
	      try {
	        confFile.createNewFile();
	        conf.save(confFile); } catch (IOException e) {
	        e.printStackTrace();
	      }
	    }
	  }
}
