// Stand-in for Bukkit's World: its entities, blocks, dropped items, sounds and particles (the last
// two written to the log and kept), written from this plugin's callers.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import com.destroystokyo.paper.event.entity.EntityRemoveFromWorldEvent;

import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.inventory.ItemStack;

public class World {
	private static final Logger LOG = Logger.getLogger("Minecraft");

	private final String name;
	private final List<Entity> entities = new ArrayList<>();
	private final Map<String, Block> blocks = new HashMap<>();
	private final List<String> effects = new ArrayList<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Entity> getEntities() {
		return new ArrayList<>(entities);
	}

	public <T extends Entity> T addEntity(T entity) {
		entities.add(entity);
		return entity;
	}

	/** Called by Entity.remove: the entity leaves the world and EntityRemoveFromWorldEvent is fired. */
	public void removeEntity(Entity entity) {
		if (entities.remove(entity))
			Bukkit.getPluginManager().callEvent(new EntityRemoveFromWorldEvent(entity));
	}

	/**
	 * Only ARROW and ITEM_DISPLAY can be spawned in this stub, which throws for any other type,
	 * unlike Bukkit.
	 */
	public Entity spawnEntity(Location location, EntityType type) {
		Location at = new Location(this, location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
		return switch (type) {
			case ARROW -> addEntity(new Arrow(at));
			case ITEM_DISPLAY -> addEntity(new ItemDisplay(at));
			default -> throw new UnsupportedOperationException("cannot spawn " + type);
		};
	}

	public Item dropItem(Location location, ItemStack item) {
		return addEntity(new Item(new Location(this, location.getX(), location.getY(), location.getZ()), item));
	}

	/**
	 * An unset block is made here as AIR on first request, not read from world terrain as in
	 * Bukkit.
	 */
	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(new Location(this, x, y, z), Material.AIR));
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		effect("sound " + sound + " at " + location);
	}

	public void spawnParticle(Particle particle, double x, double y, double z, int count, double offsetX,
			double offsetY, double offsetZ, double extra) {
		effect("particle " + particle + " x" + count + " at " + x + "," + y + "," + z);
	}

	private void effect(String what) {
		effects.add(what);
		LOG.info(name + ": " + what);
	}

	/** The sounds and particles played so far, as logged. */
	public List<String> getEffects() {
		return effects;
	}
}
