package net.bridetra.mvndiequipment.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public final class PostGiveEvent extends Event
{
	/**
	 * The static list Bukkit expects from both getHandlerList and getHandlers.
	 */
	private static final HandlerList HANDLERS = new HandlerList();

	private Player player;

	/**
	 * This event is fired after a player receives an equipment item.
	 * @param player the player who received the item
	 */
	public PostGiveEvent(Player player)
	{
		// The only data carried; the given item is not part of the event.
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

	public Player getPlayer()
	{
		return this.player;
	}
}
