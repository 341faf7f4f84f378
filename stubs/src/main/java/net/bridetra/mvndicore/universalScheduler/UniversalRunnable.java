// Stand-in for the core plugin's UniversalRunnable: a task that schedules itself.
package net.bridetra.mvndicore.universalScheduler;

import net.bridetra.mvndicore.universalScheduler.scheduling.tasks.MyScheduledTask;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class UniversalRunnable implements Runnable {
	/** Runs this task once after delay ticks of the server. */
	public MyScheduledTask runTaskLater(Plugin plugin, long delay) {
		return Bukkit.getServer().schedule(this, delay, 0)::cancel;
	}
}
