// Stand-in for Bukkit's ProjectileHitEvent: a projectile hit an entity or a block.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;

public class ProjectileHitEvent extends EntityEvent implements Cancellable {
	private final Entity hitEntity;
	private final Block hitBlock;

	public ProjectileHitEvent(Projectile projectile, Entity hitEntity, Block hitBlock) {
		super(projectile);
		this.hitEntity = hitEntity;
		this.hitBlock = hitBlock;
	}

	@Override
	public Projectile getEntity() {
		return (Projectile) super.getEntity();
	}

	public Entity getHitEntity() {
		return hitEntity;
	}

	public Block getHitBlock() {
		return hitBlock;
	}
}
