// Stand-in for Bukkit's Particle: written from this plugin's callers.
package org.bukkit;

public enum Particle {
	CAMPFIRE_COSY_SMOKE, FLAME
}
