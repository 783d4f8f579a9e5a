// Stand-in for Bukkit's Objective: a display name, a display slot that no other objective of its board holds, and scores by entry.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

public class Objective {
	private final Scoreboard board;
	private String displayName;
	DisplaySlot slot;
	public final Map<String, Integer> scores = new HashMap<String, Integer>();

	Objective(Scoreboard board, String name) {
		this.board = board;
		displayName = name;
	}

	public String getDisplayName() { return displayName; }
	public void setDisplayName(String displayName) { this.displayName = displayName; }

	public void setDisplaySlot(DisplaySlot slot) {
		for (Objective other : board.objectives.values())
			if (other.slot == slot) other.slot = null;
		this.slot = slot;
	}

	public Score getScore(OfflinePlayer player) { return new Score(this, player.getName()); }
}
