/*
 * Tests the board plug-in end to end: each test gets a new Server over a temporary folder, which
 * reads plugin.yml and enables the plug-in, and start then joins alice as an op and bob as a plain
 * player. Tests feed console lines through run, or call the BoardHelper service directly. They
 * check the slots and lines each player sees through Server.view, the messages each sender was
 * told, and the helper's own maps. "wait N" advances the scheduler by N times 20 ticks, which
 * drives the timed cases. Calling start again inside a test builds a second server over the same
 * folder, so the plug-in is enabled anew and rereads whatever config the test wrote.
 */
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
	/**
	 * A fresh root per test keeps one test's config.yml from reaching the next.
	 */
	@Rule public TemporaryFolder dir = new TemporaryFolder();
	Server server;
	Player alice, bob;

	/**
	 * Order matters: op looks alice up by name, so she must join first; a failed lookup only
	 * prints an error line.
	 */
	@Before public void start() throws Exception {
		server = new Server(dir.getRoot());
		// A second call repoints Bukkit's static server, so alice and bob are looked up again as
		// new Player objects.
		run("join alice", "op alice", "join bob");
		alice = Bukkit.getPlayer("alice");
		bob = Bukkit.getPlayer("bob");
	}

	/**
	 * Server.line catches and prints any exception, so a broken line shows up only through the
	 * assertions after it.
	 */
	void run(String... lines) { for (String line : lines) server.line(line); }
	String sees(Player p) { return server.view(p); }
	/**
	 * Joins every message the sender was told, one per line, and drops each section sign with the
	 * code after it, so "§aSuccess" becomes "Success".
	 */
	String said(CommandSender s) { return String.join("\n", s.told).replaceAll("\u00a7.", ""); }
	BoardHelper helper() { return Bukkit.getServicesManager().load(BoardHelper.class); }
	/**
	 * The objective's live score map by entry; an unknown board id or title ends in a
	 * NullPointerException.
	 */
	Map<String, Integer> scores(String id, String title) { return helper().getBoard(id).getObjective(title).scores; }

	/**
	 * One dummy objective in SIDEBAR, so Server.view prints it as "SIDEBAR " plus the title.
	 */
	Scoreboard board(String title) {
		Scoreboard b = Bukkit.getScoreboardManager().getNewScoreboard();
		b.registerNewObjective(title, "dummy").setDisplaySlot(DisplaySlot.SIDEBAR);
		return b;
	}

	/**
	 * Assumes plugin.yml's name is KrimBoard, since Server builds the data folder from that name.
	 */
	File config() { return new File(dir.getRoot(), "plugins/KrimBoard/config.yml"); }

	void writeConfig(String boards) throws Exception {
		// The text follows "Boards:" and two spaces, so only later board ids need two spaces of
		// their own and their fields four; the folder must already exist, or Files.write throws.
		Files.write(config().toPath(), ("Boards:\n  " + boards).getBytes("UTF-8"));
	}

	@Test public void enableWritesTheDefaultBoardAndALaterStartReadsEachSection() throws Exception {
		// Before any file is written, the plug-in offers a board pvp whose Arena objective sits in
		// the sidebar.
		run("alice /kbd_adduser pvp alice");
		assertEquals("SIDEBAR Arena\n", sees(alice));
		// Board a is public with display name, b points at a through toid, and c is not public
		// with a display word that names no slot.
		writeConfig("a:\n    public: true\n    type: dummy\n    title: A\n    display: name\n  b:\n    toid: a\n    type: dummy\n    title: B\n    display: list\n  c:\n    type: dummy\n    title: C\n    display: x\n");
		start();
		run("bob /toboard c", "bob /nextboard");
		// Only /toboard answers, since bob cannot reach c yet; /nextboard adds no message.
		assertEquals("Board ID not found", said(bob));
		// Board b's objective shows on board a in the player list, beside a's own below the name.
		assertEquals("BELOW_NAME A\nPLAYER_LIST B\n", sees(bob));
		run("alice /kbd_adduser c bob");
		// The unknown display word x still lands in the sidebar.
		assertEquals("SIDEBAR C\n", sees(bob));
	}

	@Test public void aConfigWithoutBoardsOrDisplayLoadsAndOneThatFailsToLoadIsKept() throws Exception {
		writeConfig("a:\n    public: true\n    type: dummy\n    title: A\n");
		start();
		run("bob /nextboard");
		assertEquals("SIDEBAR A\n", sees(bob));
		File conf = config();
		// An unclosed flow list, so this YAML cannot be parsed.
		Files.write(conf.toPath(), "Boards: [".getBytes("UTF-8"));
		run("alice /board_reload");
		// The failed reload must leave the file as it was rather than write defaults over it.
		assertEquals("Boards: [", new String(Files.readAllBytes(conf.toPath()), "UTF-8"));
		Files.write(conf.toPath(), "Other: 1\n".getBytes("UTF-8"));
		start();
		// A file with no Boards section loads no protected boards.
		assertTrue(helper().protBoards.isEmpty());
	}

	@Test public void boardReloadRebuildsTheBoardsOfTheFile() throws Exception {
		run("alice /board_reload");
		writeConfig("pvp:\n    type: dummy\n    title: Duel\n    display: side\n  lobby:\n    public: true\n    type: dummy\n    title: Lobby\n    display: side\n");
		run("alice /board_reload", "bob /nextboard");
		// said keeps every message, so both reloads show as two lines.
		assertEquals("KrimBoard reloaded!\nKrimBoard reloaded!", said(alice));
		assertEquals("SIDEBAR Lobby\n", sees(bob));
		run("alice /kbd_adduser pvp bob");
		assertEquals("SIDEBAR Duel\n", sees(bob));
	}

	@Test public void nextboardShowsOwnThenPublicBoardsAndWraps() {
		run("bob /nextboard");
		// Bob can reach no board yet, so he gets the helper's empty board.
		assertSame(helper().empty, bob.getScoreboard());
		helper().registerBoard("pub", board("Pub"));
		run("alice /kbd_adduser pvp bob", "bob /nextboard");
		assertEquals("SIDEBAR Pub\n", sees(bob));
		// From Pub the next step lands on pvp's Arena.
		run("bob /nextboard");
		assertEquals("SIDEBAR Arena\n", sees(bob));
	}

	@Test public void toboardShowsABoardThePlayerCanSee() {
		helper().registerBoard("pub", board("Pub"));
		// The id is given in capitals, so lookup ignores case.
		run("bob /toboard PUB");
		assertEquals("SIDEBAR Pub\n", sees(bob));
	}

	@Test public void kbdNewMakesAProtectedBoard() {
		run("alice /kbd_new New");
		assertEquals("Success", said(alice));
		assertNotNull(helper().protBoards.get("new"));
		// kbd_new stores the id lower-cased, among protected boards only.
		assertNull(helper().boards.get("new"));
	}

	@Test public void kbdObjAddPutsTheObjectiveInItsSlot() {
		// The words name, list and side pick BELOW_NAME, PLAYER_LIST and SIDEBAR; view prints
		// slots in that enum order.
		run("alice /kbd_new a", "alice /kbd_obj_add a N dummy name", "alice /kbd_obj_add a L dummy list", "alice /kbd_obj_add a S dummy side", "alice /kbd_adduser a bob");
		assertEquals("BELOW_NAME N\nPLAYER_LIST L\nSIDEBAR S\n", sees(bob));
	}

	@Test public void kbdAdduserShowsTheBoardAtOnce() {
		// Server.getPlayer lower-cases the name, and the board id also matches in other case.
		run("alice /kbd_adduser PVP Bob");
		assertEquals("Success", said(alice));
		assertEquals("SIDEBAR Arena\n", sees(bob));
	}

	@Test public void kbdRemuserResetsScoresAndLeavesTheEmptyBoardAfterTheLast() {
		// Bob is pvp's only viewer and holds its only score, so removing him empties Arena and
		// leaves him no board.
		run("alice /kbd_adduser pvp bob", "alice /kbd_setElement pvp Arena bob 5", "alice /kbd_remuser pvp bob");
		assertTrue(scores("pvp", "Arena").isEmpty());
		assertNull(helper().getBoardPlayer(bob).boards.get("pvp"));
		assertSame(helper().empty, bob.getScoreboard());
	}

	@Test public void kbdSetElementScoresAPlayerOrATextLine() {
		// BOB names an online player and is stored as "bob"; Top names none and stays a text line.
		// view sorts highest first, so Top 7 comes above bob 2.
		run("alice /kbd_adduser pvp bob", "alice /kbd_setElement pvp Arena BOB 2", "alice /kbd_setElement pvp Arena Top 7");
		assertEquals("SIDEBAR Arena\n  Top 7\n  bob 2\n", sees(bob));
	}

	@Test public void kbdRemElementClearsTheLineFromEveryObjective() {
		run("alice /kbd_new a", "alice /kbd_obj_add a X dummy side", "alice /kbd_obj_add a Y dummy list", "alice /kbd_setElement a X Top 1",
				"alice /kbd_setElement a Y Top 2", "alice /kbd_setElement a Y Low 1", "alice /kbd_remElement a Top", "alice /kbd_adduser a bob");
		// Top is gone from both X and Y, so X shows its title with no lines while Y keeps Low.
		assertEquals("PLAYER_LIST Y\n  Low 1\nSIDEBAR X\n", sees(bob));
	}

	@Test public void rightClickWithABookCyclesBoards() {
		helper().registerBoard("pub", board("Pub"));
		run("click bob BOOK");
		assertEquals("SIDEBAR Pub\n", sees(bob));
	}

	@Test public void onlyAnUncancelledRightClickWithABookCycles() throws Exception {
		helper().registerBoard("pub", board("Pub"));
		run("click bob STONE", "click bob BOOK left");
		// Server.line cannot cancel an event, so this one is built and sent by hand.
		PlayerInteractEvent cancelled = new PlayerInteractEvent(bob, Action.RIGHT_CLICK_AIR);
		cancelled.setCancelled(true);
		bob.setItemInHand(new ItemStack(Material.BOOK));
		server.getPluginManager().callEvent(cancelled);
		// Nothing ever gave bob a board, so null shows that none of the three clicks did.
		assertNull(bob.getScoreboard());
	}

	@Test public void quitResetsScoresOnEveryBoardThePlayerSaw() {
		helper().registerBoard("pub", board("Pub"));
		run("alice /kbd_adduser pvp bob", "alice /kbd_setElement pvp Arena bob 5", "alice /kbd_setElement pub Pub bob 3", "alice /kbd_setElement pub Pub Top 1", "quit bob");
		assertTrue(scores("pvp", "Arena").isEmpty());
		// Only bob's entry leaves pub; the text line Top stays.
		assertEquals("{Top=1}", scores("pub", "Pub").toString());
		assertFalse(helper().players.containsKey(bob));
	}

	@Test public void anotherPluginRegistersAndShowsBoardsThroughTheService() {
		BoardHelper h = helper();
		h.registerBoard("Pub", board("Pub"));
		h.registerProtectedBoard("Prot", board("Prot"));
		h.addProtToPlayer(bob, "prot");
		// A private board with the same id as a public one wins for bob alone; alice still gets
		// the public Pub.
		h.registerPrivateBoard(bob, "pub", board("Own"));
		h.showBoardToPlayer(bob, "PUB");
		assertEquals("SIDEBAR Own\n", sees(bob));
		h.showBoardToPlayer(bob, "prot");
		assertEquals("SIDEBAR Prot\n", sees(bob));
		h.showBoardToPlayer(alice, "pub");
		// Alice was never given prot, so this leaves her on Pub.
		h.showBoardToPlayer(alice, "prot");
		assertEquals("SIDEBAR Pub\n", sees(alice));
		assertNotNull(h.getBoard("PROT"));
	}

	@Test public void interceptShowsABoardForSomeSecondsThenThePreviousOne() {
		BoardHelper h = helper();
		h.registerBoard("pub", board("Pub"));
		h.registerBoard("news", board("News"));
		run("alice /toboard pub", "bob /toboard pub");
		// Two seconds is 40 ticks: the first wait reaches tick 20, and the second runs the restore
		// due at 40.
		h.intercept("news", 2);
		run("wait 1");
		assertEquals("SIDEBAR News\n", sees(alice));
		run("wait 1");
		assertEquals("SIDEBAR Pub\n", sees(alice));
		assertEquals("SIDEBAR Pub\n", sees(bob));
		h.interceptPlayer(bob, "news", 1);
		assertEquals("SIDEBAR Pub\n", sees(alice));
		assertEquals("SIDEBAR News\n", sees(bob));
	}

	@Test public void anInterceptSwitchedAwayFromIsNotUndone() {
		BoardHelper h = helper();
		h.registerBoard("pub", board("Pub"));
		h.registerBoard("news", board("News"));
		h.registerPrivateBoard(bob, "own", board("Own"));
		run("bob /toboard pub");
		// Bob leaves news for own before the one-second task runs, and the test expects that task
		// to leave Own in place.
		h.interceptPlayer(bob, "news", 1);
		run("bob /toboard own", "wait 1");
		assertEquals("SIDEBAR Own\n", sees(bob));
	}

	@Test public void temporaryBoardsAreRemovedAfterTheirTime() {
		BoardHelper h = helper();
		h.registerBoard("pub", board("Pub"));
		h.addProtToPlayer(bob, "pvp");
		h.addProtToPlayer(alice, "pvp");
		// Bob loses pvp after 20 ticks while alice keeps it; pub as a whole goes after 40.
		h.makeTemporaryPlayer(bob, "pvp", 1);
		h.makeTemporary("pub", 2);
		run("wait 1");
		assertNull(h.getBoardPlayer(bob).boards.get("pvp"));
		assertNotNull(h.getBoardPlayer(alice).boards.get("pvp"));
		assertNotNull(h.getBoard("pub"));
		run("wait 1");
		assertNull(h.getBoard("pub"));
	}

	@Test public void removingABoardMovesItsViewerOn() {
		BoardHelper h = helper();
		h.registerBoard("pub", board("Pub"));
		// Removing pvp moves bob to pub, the only board left to him, and removing pub leaves him
		// the empty board.
		h.addProtToPlayer(bob, "pvp", true);
		h.removeBoardFromPlayer(bob, "pvp");
		assertEquals("SIDEBAR Pub\n", sees(bob));
		h.removeBoard("pub");
		assertNull(h.getBoard("pub"));
		assertSame(h.empty, bob.getScoreboard());
	}

	@Test public void disableCancelsPendingTasks() {
		BoardHelper h = helper();
		h.registerBoard("pub", board("Pub"));
		h.registerBoard("news", board("News"));
		run("bob /toboard pub");
		h.interceptPlayer(bob, "news", 1);
		h.makeTemporary("pub", 1);
		// With the plug-in's tasks cancelled, neither the restore to Pub nor the removal of pub
		// runs, though the scheduler still advances.
		server.disable();
		run("wait 2");
		assertEquals("SIDEBAR News\n", sees(bob));
		assertNotNull(h.getBoard("pub"));
	}

	@Test public void withoutKboardAdminNothingChanges() {
		// Bob is no op, so CommandSender grants him only permissions that plugin.yml defaults to
		// true; the test expects not even a refusal message.
		run("bob /kbd_new x", "bob /kbd_adduser pvp bob", "bob /board_reload");
		assertNull(helper().getBoard("x"));
		assertNull(bob.getScoreboard());
		assertEquals("", said(bob));
	}

	@Test public void wrongInputIsAnswered() {
		for (String command : new String[] { "toboard", "kbd_new", "kbd_obj_add", "kbd_adduser", "kbd_remuser", "kbd_setElement", "kbd_remElement" }) {
			run("alice /" + command);
			assertTrue(said(alice).startsWith("USAGE: /" + command + " "));
			// Cleared so the next check sees only the next command's reply.
			alice.told.clear();
		}
		// carol never joined, and board x does not exist.
		run("alice /toboard pvp", "alice /kbd_obj_add x T dummy side", "alice /kbd_adduser pvp carol", "alice /kbd_remuser pvp carol", "alice /kbd_setElement pvp Nope Top 1");
		assertEquals("Board ID not found\nBoard not found\nUser not found\nUser not found\nObjective not found", said(alice));
	}

	@Test public void aDuplicateTitleOrAValueThatIsNoIntegerIsAnswered() {
		run("alice /kbd_obj_add pvp Arena dummy side", "alice /kbd_setElement pvp Arena Top x");
		assertEquals("Objective already exists\nVALUE must be an integer", said(alice));
		// The value that is no integer leaves Arena without any score.
		assertTrue(scores("pvp", "Arena").isEmpty());
	}
}
