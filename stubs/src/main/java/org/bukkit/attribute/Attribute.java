// Stand-in for Bukkit's Attribute: written from this plugin's callers.
package org.bukkit.attribute;

public enum Attribute {
	GENERIC_ARMOR, GENERIC_ATTACK_DAMAGE, GENERIC_ATTACK_SPEED
}
