// Stand-in for the core plugin's BlockUtil: which blocks a hoe tills and which a right click uses.
package net.bridetra.mvndicore.util;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.Block;

public final class BlockUtil {
	private static final Set<Material> TILLABLE = EnumSet.of(Material.DIRT, Material.GRASS_BLOCK, Material.DIRT_PATH, Material.COARSE_DIRT);
	private static final Set<Material> INTERACTABLE = EnumSet.of(Material.CHEST, Material.OAK_DOOR, Material.CRAFTING_TABLE, Material.LEVER);

	private BlockUtil() {
	}

	public static boolean canBeTilled(Block block) {
		return block != null && TILLABLE.contains(block.getType());
	}

	public static boolean isInteractable(Block block) {
		return block != null && INTERACTABLE.contains(block.getType());
	}
}
