// Stand-in for Bukkit's HumanEntity: name, inventory, game mode, cooldowns, written from this
// plugin's callers.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity {
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory(this);
	private final Map<Material, Integer> cooldowns = new EnumMap<>(Material.class);
	private GameMode gameMode = GameMode.SURVIVAL;
	private EquipmentSlot handRaised = EquipmentSlot.HAND;
	private boolean usingItem;

	public HumanEntity(String name, Location location) {
		super(EntityType.PLAYER, location);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	public EquipmentSlot getHandRaised() {
		return handRaised;
	}

	public void setHandRaised(EquipmentSlot handRaised) {
		this.handRaised = handRaised;
	}

	/** Whether an item is in use, such as a bow being drawn; the game sets it while the use key is held. */
	public boolean isHandRaised() {
		return usingItem;
	}

	public void setHandRaised(boolean usingItem) {
		this.usingItem = usingItem;
	}

	/** Ticks left before the material can be used again; the server's ticks count it down. */
	public int getCooldown(Material material) {
		return cooldowns.getOrDefault(material, 0);
	}

	public void setCooldown(Material material, int ticks) {
		cooldowns.put(material, ticks);
	}

	public boolean hasCooldown(Material material) {
		return getCooldown(material) > 0;
	}

	/** Called by the server each tick. */
	public void tickCooldowns() {
		cooldowns.replaceAll((m, t) -> Math.max(0, t - 1));
	}
}
