// Stand-in for the core plugin's TaskScheduler: delayed and repeating tasks run by the server's
// ticks. The location forms (region scheduling on Folia) run the same way here.
package net.bridetra.mvndicore.universalScheduler.scheduling.schedulers;

import net.bridetra.mvndicore.universalScheduler.scheduling.tasks.MyScheduledTask;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public final class TaskScheduler {
	public MyScheduledTask runTaskLater(Runnable task, long delay) {
		return Bukkit.getServer().schedule(task, delay, 0)::cancel;
	}

	public MyScheduledTask runTaskLater(Location location, Runnable task, long delay) {
		return runTaskLater(task, delay);
	}

	public MyScheduledTask runTaskTimer(Runnable task, long delay, long period) {
		return Bukkit.getServer().schedule(task, delay, period)::cancel;
	}

	public MyScheduledTask runTaskTimer(Location location, Runnable task, long delay, long period) {
		return runTaskTimer(task, delay, period);
	}
}
