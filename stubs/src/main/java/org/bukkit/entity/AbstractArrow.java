// Stand-in for Bukkit's AbstractArrow: pickup status and critical flag.
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * Bukkit's AbstractArrow is an interface with more members, such as damage; this stub is a class.
 */
public class AbstractArrow extends Projectile {
	public enum PickupStatus {
		DISALLOWED, ALLOWED, CREATIVE_ONLY
	}

	private PickupStatus pickupStatus = PickupStatus.ALLOWED;
	private boolean critical;

	public AbstractArrow(EntityType type, Location location) {
		super(type, location);
	}

	public PickupStatus getPickupStatus() {
		return pickupStatus;
	}

	public void setPickupStatus(PickupStatus pickupStatus) {
		this.pickupStatus = pickupStatus;
	}

	public boolean isCritical() {
		return critical;
	}

	public void setCritical(boolean critical) {
		this.critical = critical;
	}
}
