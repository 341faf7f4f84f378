// Stand-in for Bukkit's EntityType: written from this plugin's callers.
package org.bukkit.entity;

public enum EntityType {
	PLAYER, ARROW, ITEM_DISPLAY, DROPPED_ITEM, ZOMBIE
}
