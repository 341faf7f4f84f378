/*
 * Resends the player's inventory to the client; scheduleDelayedTask queues this same instance on
 * the core scheduler with the given delay.
 */
package net.bridetra.mvndiequipment.tasks;

import net.bridetra.mvndicore.MvndiCore;
import net.bridetra.mvndicore.universalScheduler.UniversalRunnable;

import org.bukkit.entity.Player;

public final class UpdateInventoryLater extends UniversalRunnable {
	private Player player;
	
	public UpdateInventoryLater(Player player) {
		this.player = player;
	}
	
	@Override
	public void run() {
		// updateInventory pushes the server-side inventory to the client, so the client view
		// matches the server's after the delay.
		this.player.updateInventory();
	}
	
	public void scheduleDelayedTask(long delay) {
		MvndiCore.getInstance().getScheduler().runTaskLater(this, delay);
	}
}
