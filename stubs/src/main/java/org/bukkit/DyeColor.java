// Stand-in for Bukkit's DyeColor: the game's sixteen dye names, written from this plugin's callers.
package org.bukkit;

public enum DyeColor {
	WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN,
	GREEN, RED, BLACK
}
