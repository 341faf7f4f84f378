/*
 * Keeps the ItemDisplay riding a projectile turned to match the projectile's heading each time the
 * task runs. A thrown axe also spins a further 0.3926991 rad (about 22.5 degrees) around its local
 * X axis on each run. Other projectiles just take the projectile's yaw and pitch, both negated. A
 * static map keyed by UUID holds the scheduled task handles, so removeTask can cancel a running
 * task from anywhere.
 */
package net.bridetra.mvndiequipment.tasks;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.bridetra.mvndicore.universalScheduler.UniversalRunnable;
import net.bridetra.mvndicore.universalScheduler.scheduling.tasks.MyScheduledTask;
import net.bridetra.mvndiequipment.EquipmentType;
import net.bridetra.mvndiequipment.WeaponType;
import net.bridetra.mvndiequipment.util.ThrownWeaponItemUtil;

import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Projectile;
import org.bukkit.util.Transformation;

public final class ProjectileMoveTask extends UniversalRunnable {
	/**
	 * Shared by all instances; ConcurrentHashMap lets entries be added and removed without outside
	 * locking.
	 */
	private static ConcurrentHashMap<UUID, MyScheduledTask> scheduledTaskMap = new ConcurrentHashMap<>();

	private Projectile projectile;
	
	public ProjectileMoveTask(Projectile projectile) {
		this.projectile = projectile;
	}

	@Override
	public void run() {
		// With no passenger there is no display to turn, and this run does nothing.
		if (projectile.getPassengers().isEmpty())
			return;
		float pitch = projectile.getLocation().getPitch();
		float yaw = projectile.getLocation().getYaw();
		// Assumes the first passenger is the ItemDisplay.
		ItemDisplay itemDisp = (ItemDisplay) projectile.getPassengers().get(0);
		if (ThrownWeaponItemUtil.getEquipmentType(projectile) == EquipmentType.THROWN_WEAPON &&
			ThrownWeaponItemUtil.getWeaponType(projectile) == WeaponType.AXE) {
			Transformation transform = itemDisp.getTransformation();
			// The rotation accumulates on each run, so after 16 runs the axe has made one full
			// turn (16 × 22.5°).
			transform.getLeftRotation().rotateLocalX(0.3926991f);
			itemDisp.setTransformation(transform);
			// Keeps the display's own pitch so the pitch never undoes the spin, and only the
			// negated yaw follows the projectile.
			itemDisp.setRotation(-yaw, itemDisp.getLocation().getPitch());
		}
		else
			itemDisp.setRotation(-yaw, -pitch);
	}

	public static void addTask(UUID uuid, MyScheduledTask task) {
		scheduledTaskMap.put(uuid, task);
	}

	/**
	 * An unknown UUID is ignored; otherwise the task is cancelled before its entry is dropped.
	 */
	public static void removeTask(UUID uuid) {
		if (!scheduledTaskMap.containsKey(uuid))
			return;
		scheduledTaskMap.get(uuid).cancel();
		scheduledTaskMap.remove(uuid);
	}
}
