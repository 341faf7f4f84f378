// Stand-in for Bukkit's AttributeModifier: written from this plugin's callers.
package org.bukkit.attribute;

import java.util.UUID;

import org.bukkit.inventory.EquipmentSlot;

public final class AttributeModifier {
	public enum Operation {
		ADD_NUMBER, ADD_SCALAR, MULTIPLY_SCALAR_1
	}

	private final UUID uuid;
	private final String name;
	private final double amount;
	private final Operation operation;
	private final EquipmentSlot slot;

	public AttributeModifier(UUID uuid, String name, double amount, Operation operation, EquipmentSlot slot) {
		this.uuid = uuid;
		this.name = name;
		this.amount = amount;
		this.operation = operation;
		this.slot = slot;
	}

	public String getName() {
		return name;
	}

	public double getAmount() {
		return amount;
	}

	public Operation getOperation() {
		return operation;
	}

	public EquipmentSlot getSlot() {
		return slot;
	}

	@Override
	public boolean equals(Object o) {
		// Only the UUID counts for equality here; Bukkit also compares name, amount, operation and
		// slot.
		return o instanceof AttributeModifier m && m.uuid.equals(uuid);
	}

	@Override
	public int hashCode() {
		return uuid.hashCode();
	}
}
