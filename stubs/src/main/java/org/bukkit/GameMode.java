// Stand-in for Bukkit's GameMode: written from this plugin's callers.
package org.bukkit;

public enum GameMode {
	SURVIVAL, CREATIVE, ADVENTURE
}
