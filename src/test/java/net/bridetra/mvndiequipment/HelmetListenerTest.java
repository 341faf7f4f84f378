/*
 * Exercises how the plugin handles a given pumpkin_helm, using fired Bukkit events. Right-clicking
 * the helm into the air or onto a stone block, from either hand, moves it into an empty helmet
 * slot and cancels the click. Placing it as a block is cancelled. Clicking on a chest, or having a
 * helmet already on, leaves the click uncancelled and the helm in hand. Vanilla carved and plain
 * pumpkins are never worn and place normally.
 */
package net.bridetra.mvndiequipment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Pumpkin helmets worn with a right click, never placed. */
class HelmetListenerTest extends PlayerActionTestBase {
	/**
	 * Each case gets its own block by passing a different x, at y 63 and z 0.
	 */
	private Block block(int x, Material type) {
		Block block = world.getBlockAt(x, 63, 0);
		block.setType(type);
		return block;
	}

	@Test
	void rightClickWearsThePumpkinHelmAndPlacingItIsCancelled() {
		ItemStack helm = give(steve, "pumpkin_helm");
		// The helm would place as a carved pumpkin, but the place event comes back cancelled.
		assertTrue(call(new BlockPlaceEvent(block(1, Material.CARVED_PUMPKIN), helm, steve)).isCancelled());
		// A null block makes rightClick fire RIGHT_CLICK_AIR with the item in that hand.
		assertTrue(rightClick(null, EquipmentSlot.HAND).isCancelled());
		assertEquals(helm, inv.getHelmet());
		assertTrue(inv.getItemInMainHand().isEmpty());
	}

	@Test
	void helmIsWornOnlyFromAFreeHeadAndNotOnInteractableBlocksAndPlainPumpkinsAreLeftAlone() {
		ItemStack helm = give(steve, "pumpkin_helm");
		// A chest can be opened, so the click is left uncancelled and the helm is not worn.
		assertFalse(rightClick(block(1, Material.CHEST), EquipmentSlot.HAND).isCancelled());
		// This left click has no assertion of its own, but the checks below still find the helm in
		// the main hand.
		call(new PlayerInteractEvent(steve, Action.LEFT_CLICK_AIR, helm, null, EquipmentSlot.HAND));
		ItemStack iron = new ItemStack(Material.IRON_HELMET);
		inv.setHelmet(iron);
		// The helmet slot is taken, so nothing is swapped and the click stays uncancelled.
		assertFalse(rightClick(null, EquipmentSlot.HAND).isCancelled());
		assertEquals(iron, inv.getHelmet());
		assertEquals(helm, inv.getItemInMainHand());

		inv.setHelmet(null);
		// Stone cannot be interacted with, so a block click wears the helm just as an air click
		// does.
		assertTrue(rightClick(block(2, Material.STONE), EquipmentSlot.HAND).isCancelled());
		assertEquals(helm, inv.getHelmet());

		// From the off hand, with the main hand empty.
		inv.setHelmet(null);
		inv.setItemInOffHand(helm);
		assertTrue(rightClick(null, EquipmentSlot.OFF_HAND).isCancelled());
		assertEquals(helm, inv.getHelmet());
		assertTrue(inv.getItemInOffHand().isEmpty());

		inv.setHelmet(null);
		// Vanilla pumpkins get none of the helm handling, so each one is neither worn nor blocked
		// from placing.
		for (Material plain : new Material[] { Material.CARVED_PUMPKIN, Material.PUMPKIN }) {
			inv.setItemInMainHand(new ItemStack(plain));
			assertFalse(rightClick(null, EquipmentSlot.HAND).isCancelled());
			assertFalse(call(new BlockPlaceEvent(block(3, plain), inv.getItemInMainHand(), steve)).isCancelled());
			assertNull(inv.getHelmet());
		}
	}
}
