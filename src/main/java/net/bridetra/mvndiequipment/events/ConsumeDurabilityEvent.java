package net.bridetra.mvndiequipment.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public final class ConsumeDurabilityEvent extends Event 
{
	/**
	 * Bukkit looks up one static HandlerList per event class, and getHandlerList and getHandlers
	 * must both return it.
	 */
	private static final HandlerList HANDLERS = new HandlerList();

	/**
	 * The class does not implement Cancellable, so listeners still run after a cancel and must
	 * check isCancelled themselves.
	 */
	private boolean cancelled = false;
	private EquipmentSlot slot;
	private Player player;
	private ItemStack item;
	private int cost;

	/**
	 * This event is fired when the durability of a weapon or armor item is consumed.
	 * @param player the player who uses the weapon or armor
	 * @param item the weapon or armor to consume durability
	 * @param cost the amount of durability to consume
	 * @param slot the slot the item is in
	 */
	public ConsumeDurabilityEvent(Player player, ItemStack item, int cost, EquipmentSlot slot)
	{
		this.player = player;
		this.item = item;
		this.cost = cost;
		this.slot = slot;
	}

	public boolean isCancelled()
	{
		return this.cancelled;
	}

	/**
	 * Returns the player; onConsumeDurability treats null as "charge the item but write no slot".
	 */
	public Player getEntity()
	{
		return this.player;
	}

	public ItemStack getItem()
	{
		return this.item;
	}

	public int getCost()
	{
		return this.cost;
	}

	public EquipmentSlot getSlot()
	{
		return this.slot;
	}

	public void setCancelled(boolean status)
	{
		this.cancelled = status;
	}

	public static HandlerList getHandlerList()
	{
		return HANDLERS;
	}

	@Override
	public HandlerList getHandlers()
	{
		return HANDLERS;
	}
}
