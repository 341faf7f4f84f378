package net.bridetra.mvndiequipment.events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Not cancellable; it only carries the slot, the broken stack and the inventory that held it.
 */
public final class ItemBreakEvent extends Event
{
	/**
	 * The one static HandlerList shared by getHandlerList and getHandlers, as Bukkit requires.
	 */
	private static final HandlerList HANDLERS = new HandlerList();

	private ItemStack item;
	private EquipmentSlot slot;
	private PlayerInventory inventory;

	public static HandlerList getHandlerList()
	{
		return HANDLERS;
	}

	/**
	 * This event is fired when a weapon or armor item breaks.
	 * @param slot the slot that had the broken item
	 * @param item the broken item
	 * @param inventory the inventory that contained the broken item
	 */
	public ItemBreakEvent(EquipmentSlot slot, ItemStack item, PlayerInventory inventory)
	{
		this.slot = slot;
		this.item = item;
		this.inventory = inventory;
	}

	public EquipmentSlot getSlot()
	{
		return this.slot;
	}

	public ItemStack getItem()
	{
		return this.item;
	}

	public PlayerInventory getInventory()
	{
		return this.inventory;
	}

	@Override
	public HandlerList getHandlers()
	{
		return HANDLERS;
	}
}
