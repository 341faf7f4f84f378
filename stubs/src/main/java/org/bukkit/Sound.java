// Stand-in for Bukkit's Sound: written from this plugin's callers.
package org.bukkit;

public enum Sound {
	ENTITY_ITEM_PICKUP
}
