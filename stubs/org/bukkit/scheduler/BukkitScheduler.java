// Stand-in for the Bukkit API, not the real library: only the members AnnouncerPlus calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
	/** Runs task after delay ticks, then every period ticks; returns the task's id. */
	int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);

	void cancelTask(int taskId);
}
