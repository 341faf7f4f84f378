// Stand-in for Bukkit's Block: a material at a location in a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public final class Block {
	private final Location location;
	private Material type;

	public Block(Location location, Material type) {
		this.location = location;
		this.type = type;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public Location getLocation() {
		return location.clone();
	}
}
