// Stand-in for Bukkit's Player: online state, sneaking, attack charge and messages (written to the
// server's log and kept), written from this plugin's callers.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends HumanEntity implements CommandSender {
	private static final Logger LOG = Logger.getLogger("Minecraft");

	private final List<String> messages = new ArrayList<>();
	private boolean online;
	private boolean sneaking;
	private float attackCooldown = 1.0f;
	private int inventoryUpdates;

	public Player(String name, Location location) {
		super(name, location);
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isSneaking() {
		return sneaking;
	}

	public void setSneaking(boolean sneaking) {
		this.sneaking = sneaking;
	}

	/** The attack charge, 0 to 1. */
	public float getAttackCooldown() {
		return attackCooldown;
	}

	public void setAttackCooldown(float attackCooldown) {
		this.attackCooldown = attackCooldown;
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		LOG.info("[to " + getName() + "] " + message);
	}

	public List<String> getMessages() {
		return messages;
	}

	/** Resends the inventory to the client; counted here. */
	public void updateInventory() {
		inventoryUpdates++;
	}

	public int getInventoryUpdates() {
		return inventoryUpdates;
	}
}
