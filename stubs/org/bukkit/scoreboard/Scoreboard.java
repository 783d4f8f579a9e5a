// Stand-in for Bukkit's Scoreboard: its objectives by name, each name once.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

public class Scoreboard {
	final Map<String, Objective> objectives = new LinkedHashMap<String, Objective>();

	/**
	 * The criteria is ignored; Bukkit stores it on the objective.
	 */
	public Objective registerNewObjective(String name, String criteria) {
		if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
		Objective objective = new Objective(this, name);
		objectives.put(name, objective);
		return objective;
	}

	public Objective getObjective(String name) { return objectives.get(name); }

	public Objective getObjective(DisplaySlot slot) {
		for (Objective objective : objectives.values())
			if (objective.slot == slot) return objective;
		return null;
	}

	public void resetScores(OfflinePlayer player) {
		for (Objective objective : objectives.values())
			objective.scores.remove(player.getName());
	}
}
