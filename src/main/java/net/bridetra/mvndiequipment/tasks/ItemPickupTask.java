/*
 * Defers an ItemPickupEvent: the event is built once in the constructor and passed to the plugin
 * manager whenever the scheduler runs this task.
 */
package net.bridetra.mvndiequipment.tasks;

import net.bridetra.mvndicore.universalScheduler.UniversalRunnable;
import net.bridetra.mvndiequipment.events.ItemPickupEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class ItemPickupTask extends UniversalRunnable {
	private ItemPickupEvent ipe;

	public ItemPickupTask(ItemStack item, Player player) {
		// Built once here, so every run of this task fires this same event instance.
		this.ipe = new ItemPickupEvent(item, player);
	}

	@Override
	public void run() {
		Bukkit.getPluginManager().callEvent(ipe);
	}
}
