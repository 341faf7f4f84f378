// Stand-in for Bukkit's ItemFlag: written from this plugin's callers.
package org.bukkit.inventory;

public enum ItemFlag {
	HIDE_ATTRIBUTES, HIDE_DYE
}
