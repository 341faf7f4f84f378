/*
 * Clears the off hand whenever the main hand may come to hold a two-handed weapon, passing the
 * off-hand item to StackUtil.addItem and then firing PostGiveEvent. A hotbar scroll is handled at
 * once, because the event already names the slot being switched to. A hand swap gives back the
 * outgoing item straight away and empties the off hand two scheduler ticks later. Inventory clicks
 * and closes only schedule a TwoHandedCheckTask two ticks later, which then reads the settled
 * hands.
 */
package net.bridetra.mvndiequipment.listeners;

import net.bridetra.mvndicore.MvndiCore;
import net.bridetra.mvndiequipment.events.PostGiveEvent;
import net.bridetra.mvndiequipment.tasks.RemoveItemLater;
import net.bridetra.mvndiequipment.tasks.TwoHandedCheckTask;
import net.bridetra.mvndiequipment.util.StackUtil;
import net.bridetra.mvndiequipment.util.WeaponItemUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class TwoHandedWeaponListener implements Listener {
	@EventHandler
	public void onChangeItemHeld(PlayerItemHeldEvent e) {
		Player player = e.getPlayer();
		PlayerInventory pInv = player.getInventory();
		// Reads the item at the slot being switched to; the held slot has not changed yet when the
		// event fires.
		ItemStack newSlotItem = pInv.getItem(e.getNewSlot());
		if (newSlotItem == null || !newSlotItem.hasItemMeta()) return;
		if (WeaponItemUtil.isTwoHanded(newSlotItem)) {
			// The off-hand item goes to StackUtil.addItem before the slot is cleared; reversing
			// these two steps would lose the item.
			StackUtil.addItem(player, pInv.getItemInOffHand());
			pInv.setItemInOffHand(null); // Clear offhand
			Bukkit.getPluginManager().callEvent(new PostGiveEvent(player));
		}
	}

	@EventHandler
	public void onChangeInventorySlot(InventoryClickEvent e) {
		HumanEntity hEnt = e.getWhoClicked();
		if (!(hEnt instanceof Player)) return;
		Player player = (Player) hEnt;
		twoHandedCheck(player);
	}

	// Re-check the hands when the inventory closes, in case a two-handed weapon ended up in the main hand
	@EventHandler
	public void onCloseInventory(InventoryCloseEvent e) {
		Player player = (Player) e.getPlayer();
		twoHandedCheck(player);
	}

	@EventHandler
	public void onSwap(PlayerSwapHandItemsEvent e) {
		Player player = e.getPlayer();
		// getMainHandItem is the item about to land in the main hand, which is the stack currently
		// in the off hand.
		ItemStack item = e.getMainHandItem();
		if (item == null || !item.hasItemMeta()) return;
		if (WeaponItemUtil.isTwoHanded(item)) {
			// The stack bound for the off hand is given back now, while the slot itself is emptied
			// two ticks later, after the swap has completed.
			StackUtil.addItem(player, e.getOffHandItem());
			RemoveItemLater removeItemLater = new RemoveItemLater(player, EquipmentSlot.OFF_HAND);
			MvndiCore.getInstance().getScheduler().runTaskLater(removeItemLater, 2L);
		}
	}

	/**
	 * The two-tick delay lets the click or close finish changing the inventory before the hands
	 * are inspected.
	 */
	private void twoHandedCheck(Player player) {
		TwoHandedCheckTask twoHCheckTask = new TwoHandedCheckTask(player);
		MvndiCore.getInstance().getScheduler().runTaskLater(player.getLocation(), twoHCheckTask, 2L);
	}
}
