// Stand-in for Bukkit's LivingEntity: eyes and projectiles, written from this plugin's callers.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class LivingEntity extends Entity {
	public LivingEntity(EntityType type, Location location) {
		super(type, location);
	}

	public double getEyeHeight() {
		return 1.62;
	}

	public Location getEyeLocation() {
		return getLocation().add(0, getEyeHeight(), 0);
	}

	/** Spawns a real arrow in the world at the eye location, shot by this entity. */
	public <T extends Projectile> T launchProjectile(Class<? extends T> projectile) {
		if (!Arrow.class.isAssignableFrom(projectile))
			throw new UnsupportedOperationException("only arrows are launched here: " + projectile);
		World world = getWorld();
		Arrow arrow = (Arrow) world.spawnEntity(getEyeLocation(), EntityType.ARROW);
		arrow.setShooter(this);
		arrow.setVelocity(getEyeLocation().getDirection());
		return projectile.cast(arrow);
	}
}
