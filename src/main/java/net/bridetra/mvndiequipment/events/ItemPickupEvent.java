package net.bridetra.mvndiequipment.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public final class ItemPickupEvent extends Event
{
	/**
	 * The static list Bukkit expects from both getHandlerList and getHandlers.
	 */
	private static final HandlerList HANDLERS = new HandlerList();

	private ItemStack item;
	private Player player;

	/**
	 * This event is fired after a player picks up an equipment item.
	 * @param item the item that was picked up
	 * @param player the player who picked up the item
	 */
	public ItemPickupEvent(ItemStack item, Player player)
	{
		// The stack is kept as given; it is not copied.
		this.item = item;
		this.player = player;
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

	public ItemStack getItem()
	{
		return this.item;
	}

	public Player getPlayer()
	{
		return this.player;
	}
}
