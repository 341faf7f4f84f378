package net.bridetra.mvndiequipment.events;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public final class ThrownWeaponShootEvent extends Event
{
	/**
	 * The static list Bukkit requires from getHandlerList and getHandlers.
	 */
	private static final HandlerList HANDLERS = new HandlerList();

	/**
	 * Typed as Arrow, so getProjectile gives callers Arrow methods without a cast.
	 */
	private Arrow thrownWeaponProj;
	private ItemStack thrownWeapon;
	private Player player;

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
	 * This event is fired when a thrown weapon is used to shoot a projectile.
	 * @param thrownWeaponProj the projectile shot
	 * @param thrownWeapon the thrown weapon used
	 * @param player the player who used the thrown weapon
	 */
	public ThrownWeaponShootEvent(Arrow thrownWeaponProj, ItemStack thrownWeapon, Player player)
	{
		this.thrownWeaponProj = thrownWeaponProj;
		this.thrownWeapon = thrownWeapon;
		this.player = player;
	}

	public Arrow getProjectile()
	{
		return this.thrownWeaponProj;
	}

	public Player getPlayer()
	{
		return this.player;
	}

	public ItemStack getThrownWeapon()
	{
		return this.thrownWeapon;
	}
}
