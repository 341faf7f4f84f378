// Stand-in for Bukkit's EquipmentSlot: written from this plugin's callers.
package org.bukkit.inventory;

public enum EquipmentSlot {
	HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD
}
