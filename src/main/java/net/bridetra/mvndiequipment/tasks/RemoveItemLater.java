/*
 * After a delay, empties the player's given equipment slot by setting the stack's amount to zero,
 * then fires PostGiveEvent.
 */
package net.bridetra.mvndiequipment.tasks;

import net.bridetra.mvndicore.universalScheduler.UniversalRunnable;
import net.bridetra.mvndiequipment.events.PostGiveEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;

public final class RemoveItemLater extends UniversalRunnable {
	private Player player;
	private EquipmentSlot slot;

	public RemoveItemLater(Player player, EquipmentSlot slot) {
		this.player = player;
		this.slot = slot;
	}

	@Override
	public void run() {
		// Setting the amount to 0 empties the stack already in the slot instead of replacing it
		// with a new one.
		player.getInventory().getItem(slot).setAmount(0);
		Bukkit.getPluginManager().callEvent(new PostGiveEvent(player));
	}

}
