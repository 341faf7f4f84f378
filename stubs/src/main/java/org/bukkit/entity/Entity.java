// Stand-in for Bukkit's Entity: an entity in a world with a unique id, a location, passengers,
// persistent data and a velocity, written from this plugin's callers.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.util.Vector;

public class Entity implements PersistentDataHolder {
	private final UUID uniqueId = UUID.randomUUID();
	private final EntityType type;
	private final PersistentDataContainer data = new PersistentDataContainer();
	private final List<Entity> passengers = new ArrayList<>();
	private Location location;
	private Vector velocity = new Vector(0, 0, 0);
	private Entity vehicle;
	private boolean silent;
	private boolean removed;

	public Entity(EntityType type, Location location) {
		this.type = type;
		this.location = location.clone();
	}

	public UUID getUniqueId() {
		return uniqueId;
	}

	public EntityType getType() {
		return type;
	}

	@Override
	public PersistentDataContainer getPersistentDataContainer() {
		return data;
	}

	/** A copy of the location; a passenger stands where its vehicle does. */
	public Location getLocation() {
		return vehicle != null ? vehicle.getLocation() : location.clone();
	}

	public void teleport(Location location) {
		this.location = location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Vector getVelocity() {
		return velocity.clone();
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity.clone();
	}

	public boolean isSilent() {
		return silent;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public List<Entity> getPassengers() {
		return new ArrayList<>(passengers);
	}

	public boolean addPassenger(Entity passenger) {
		passenger.vehicle = this;
		return passengers.add(passenger);
	}

	public Entity getVehicle() {
		return vehicle;
	}

	public boolean isValid() {
		return !removed;
	}

	public boolean isDead() {
		return removed;
	}

	/** Takes the entity out of its world; the server fires EntityRemoveFromWorldEvent for it. */
	public void remove() {
		if (removed)
			return;
		removed = true;
		if (vehicle != null)
			vehicle.passengers.remove(this);
		if (getWorld() != null)
			getWorld().removeEntity(this);
	}
}
