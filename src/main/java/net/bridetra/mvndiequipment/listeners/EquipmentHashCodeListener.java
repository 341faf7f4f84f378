/*
 * Brings stored equipment items up to date through ItemManager: the whole inventory when a player
 * joins, and a single item when it is clicked.
 */
package net.bridetra.mvndiequipment.listeners;

import net.bridetra.mvndiequipment.ItemManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;

public class EquipmentHashCodeListener implements Listener
{
	@EventHandler
	public void onInventoryClick(InventoryClickEvent e)
	{
		if (e.isCancelled())
			return;
		
		ItemStack item = e.getCurrentItem();
		// Items without meta are skipped before needsUpdate is asked; an updated item is set back
		// as the clicked item.
		if (item == null || !item.hasItemMeta() || item.getItemMeta() == null)
			return;
			
		if (!ItemManager.needsUpdate(item))
			return;

		ItemManager.updateItem(item);
		e.setCurrentItem(item);
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		ItemManager.updatePlayerInventory(e.getPlayer());
	}
}
