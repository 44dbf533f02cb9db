// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Runs each task on the server's thread once the clock, moved on by advance, reaches its tick. */
public class BukkitScheduler {

	private record Task(long due, Runnable task) {
	}

	private final List<Task> tasks = new ArrayList<>();
	private long clock;

	public void runTaskLaterAsynchronously(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(new Task(clock + delay, task));
	}

	public void advance(long ticks) {
		clock += ticks;
		List<Task> due = tasks.stream().filter(t -> t.due() <= clock).sorted(Comparator.comparingLong(Task::due)).toList();
		tasks.removeAll(due);
		due.forEach(t -> t.task().run());
	}
}
