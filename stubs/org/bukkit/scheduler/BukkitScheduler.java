// Stand-in for Bukkit's scheduler: each task waits for its due tick and runs when time reaches it.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private static class Task {
		final Plugin plugin;
		final Runnable runnable;
		final long due;

		Task(Plugin plugin, Runnable runnable, long due) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.due = due;
		}
	}

	private final List<Task> tasks = new ArrayList<Task>();
	private long tick;

	public void runTaskLater(Plugin plugin, Runnable task, long delay) { tasks.add(new Task(plugin, task, tick + delay)); }

	public void cancelTasks(Plugin plugin) { tasks.removeIf(task -> task.plugin == plugin); }

	// Lets ticks pass, running each due task in the order of its tick.
	public void advance(long ticks) {
		long end = tick + ticks;
		for (Task next = due(end); next != null; next = due(end)) {
			tasks.remove(next);
			tick = next.due;
			next.runnable.run();
		}
		tick = end;
	}

	private Task due(long end) {
		Task next = null;
		for (Task task : tasks)
			if (task.due <= end && (next == null || task.due < next.due)) next = task;
		return next;
	}
}
