// Stand-in for Bukkit's Material: written from this plugin's callers. Only the constants that the
// plugin, its config.yml and its tests use, each with the game's max durability and stack size.
package org.bukkit;

public enum Material {
	AIR(0, 0), ARROW(0, 64), BOW(384, 1), CARVED_PUMPKIN(0, 64), PUMPKIN(0, 64), CROSSBOW(465, 1),
	DIAMOND_HOE(1561, 1), IRON_SWORD(250, 1), STICK(0, 64),
	LEATHER_HELMET(55, 1), LEATHER_CHESTPLATE(80, 1), LEATHER_LEGGINGS(75, 1), LEATHER_BOOTS(65, 1),
	IRON_HELMET(165, 1), SHIELD(336, 1),
	DIRT(0, 64), GRASS_BLOCK(0, 64), DIRT_PATH(0, 64), COARSE_DIRT(0, 64), STONE(0, 64),
	CHEST(0, 64), OAK_DOOR(0, 64), CRAFTING_TABLE(0, 64), LEVER(0, 64);

	private final short maxDurability;
	private final int maxStackSize;

	Material(int maxDurability, int maxStackSize) {
		this.maxDurability = (short) maxDurability;
		this.maxStackSize = maxStackSize;
	}

	public short getMaxDurability() {
		return maxDurability;
	}

	public int getMaxStackSize() {
		return maxStackSize;
	}

	public boolean isAir() {
		return this == AIR;
	}
}
