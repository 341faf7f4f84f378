package net.bridetra.mvndiequipment.events;

import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Not cancellable: the projectile already exists when this fires.
 */
public final class RangedWeaponShootEvent extends Event
{
	/**
	 * Shared static HandlerList, returned by both accessors as Bukkit requires.
	 */
	private static final HandlerList HANDLERS = new HandlerList();
	private Player player;
	private EquipmentSlot hand;
	private Projectile projectile;

	public static HandlerList getHandlerList()
	{
		return HANDLERS;
	}

	@Override
	public HandlerList getHandlers()
	{
		return HANDLERS;
	}

	/**
	 * This event is fired when a ranged weapon is used to shoot a projectile.
	 * @param player the player who used the ranged weapon
	 * @param hand the hand used
	 * @param projectile the projectile shot
	 */
	public RangedWeaponShootEvent(Player player, EquipmentSlot hand, Projectile projectile)
	{
		this.player = player;
		this.hand = hand;
		this.projectile = projectile;
	}

	public Player getPlayer()
	{
		return this.player;
	}

	public Projectile getProjectile()
	{
		return this.projectile;
	}

	public EquipmentSlot getHand()
	{
		return this.hand;
	}
}
