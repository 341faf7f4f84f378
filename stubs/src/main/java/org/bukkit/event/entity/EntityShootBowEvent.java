// Stand-in for Bukkit's EntityShootBowEvent: a bow or crossbow shot, with the launched projectile,
// the ammo consumed, the hand and the force (0 to 1).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Fixed here, unlike Bukkit, where setProjectile replaces the launched entity and setConsumeItem
 * decides whether ammo is spent.
 */
public class EntityShootBowEvent extends EntityEvent implements Cancellable {
	private final ItemStack bow;
	private final ItemStack consumable;
	private final Entity projectile;
	private final EquipmentSlot hand;
	private final float force;

	public EntityShootBowEvent(LivingEntity shooter, ItemStack bow, ItemStack consumable, Entity projectile,
			EquipmentSlot hand, float force) {
		super(shooter);
		this.bow = bow;
		this.consumable = consumable;
		this.projectile = projectile;
		this.hand = hand;
		this.force = force;
	}

	@Override
	public LivingEntity getEntity() {
		return (LivingEntity) super.getEntity();
	}

	public ItemStack getBow() {
		return bow;
	}

	public ItemStack getConsumable() {
		return consumable;
	}

	public Entity getProjectile() {
		return projectile;
	}

	public EquipmentSlot getHand() {
		return hand;
	}

	public float getForce() {
		return force;
	}
}
