package net.bridetra.mvndiequipment.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public final class MeleeWeaponItemAttackEvent extends Event
{
	/**
	 * A plain flag, not Cancellable, so the plugin manager never skips listeners on it; each
	 * handler has to read isCancelled.
	 */
	private boolean cancelled;
	/**
	 * Bukkit needs this single static list returned from both getHandlerList and getHandlers.
	 */
	private static final HandlerList HANDLERS = new HandlerList();
	private Player player;
	private ItemStack meleeWeapon;
	private EquipmentSlot hand;

	public static HandlerList getHandlerList()
	{
		return HANDLERS;
	}

	/**
	 * This event is fired when a melee weapon is used to attack.
	 * @param player the player who used the melee weapon
	 * @param meleeWeapon the melee weapon used
	 * @param hand the hand used
	 */
	public MeleeWeaponItemAttackEvent(Player player, ItemStack meleeWeapon, EquipmentSlot hand)
	{
		this.player = player;
		this.meleeWeapon = meleeWeapon;
		this.hand = hand;
		// Every attack starts uncancelled.
		this.cancelled = false;
	}

	@Override
    public HandlerList getHandlers()
	{
		return HANDLERS;
	}

    public boolean isCancelled()
	{
		return this.cancelled;
	}

	/**
	 * Gets the player who used the melee weapon.
	 * @return the player who used the melee weapon
	 */
	public Player getPlayer()
	{
		return this.player;
	}

	/**
	 * Gets the melee weapon used.
	 * @return the melee weapon used
	 */
	public ItemStack getMeleeWeapon()
	{
		return this.meleeWeapon;
	}

	/**
	 * Gets the hand used.
	 *
	 * @return the hand used
	 */
	public EquipmentSlot getHand()
	{
		return this.hand;
	}

	public void setCancelled(boolean cancel)
	{
		this.cancelled = cancel;
	}
}
