// Stand-in for the core plugin's MyScheduledTask: a handle that stops a scheduled task.
package net.bridetra.mvndicore.universalScheduler.scheduling.tasks;

public interface MyScheduledTask {
	void cancel();
}
