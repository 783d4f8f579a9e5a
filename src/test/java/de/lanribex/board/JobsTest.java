package de.lanribex.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Scoreboard;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Each test loads the plug-in as the stand-in server's start does and drives it with console lines.
public class JobsTest {
	@Rule public TemporaryFolder dir = new TemporaryFolder();
	Server server;
	Player alice, bob;

	@Before public void start() throws Exception {
		server = new Server(dir.getRoot());
		run("join alice", "op alice", "join bob");
		alice = Bukkit.getPlayer("alice");
		bob = Bukkit.getPlayer("bob");
	}

	void run(String... lines) { for (String line : lines) server.line(line); }
	String sees(Player p) { return server.view(p); }
	String said(CommandSender s) { return String.join("\n", s.told).replaceAll("\u00a7.", ""); }
	BoardHelper helper() { return Bukkit.getServicesManager().load(BoardHelper.class); }
	Map<String, Integer> scores(String id, String title) { return helper().getBoard(id).getObjective(title).scores; }

	Scoreboard board(String title) {
		Scoreboard b = Bukkit.getScoreboardManager().getNewScoreboard();
		b.registerNewObjective(title, "dummy").setDisplaySlot(DisplaySlot.SIDEBAR);
		return b;
	}

	void writeConfig(String boards) throws Exception {
		Files.write(new File(dir.getRoot(), "plugins/KrimBoard/config.yml").toPath(), ("Boards:\n  " + boards).getBytes("UTF-8"));
	}

	@Test public void boardReloadRebuildsTheBoardsOfTheFile() throws Exception {
		writeConfig("pvp:\n    type: dummy\n    title: Duel\n    display: side\n  lobby:\n    public: true\n    type: dummy\n    title: Lobby\n    display: side\n");
		run("alice /board_reload", "bob /nextboard");
		assertEquals("KrimBoard reloaded!", said(alice));
		assertEquals("SIDEBAR Lobby\n", sees(bob));
		run("alice /kbd_adduser pvp bob");
		assertEquals("SIDEBAR Duel\n", sees(bob));
	}
}
