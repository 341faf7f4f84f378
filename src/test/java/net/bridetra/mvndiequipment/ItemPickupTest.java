/*
 * Checks pickups that the plugin takes over from the server. A dropped sword or javelin is
 * cancelled and moved into the first free slot from 9 onward, never into the hotbar. The plugin
 * removes the Item entity and plays a pickup sound, then raises ItemPickupEvent one tick later.
 * With slots 9 to 35 full, the pickup is refused and the item stays on the ground. Cloth, vanilla
 * items and a javelin in throw mode pass through uncancelled. An arrow ridden by an item display
 * yields one item from the display's stack, and both entities are removed.
 */
package net.bridetra.mvndiequipment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.bridetra.mvndiequipment.events.ItemPickupEvent;
import net.bridetra.mvndiequipment.util.ThrownWeaponItemUtil;

import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.event.player.PlayerAttemptPickupItemEvent;
import org.bukkit.event.player.PlayerPickupArrowEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Pickup of weighted equipment and of arrows carrying an item. */
class ItemPickupTest extends PlayerActionTestBase {
	/**
	 * Scans the effect log of the test world for any entry that starts with the item-pickup sound.
	 */
	private boolean pickupSounds() {
		return world.getEffects().stream().anyMatch(s -> s.startsWith("sound ENTITY_ITEM_PICKUP"));
	}

	@Test
	void weightedEquipmentIsPickedUpIntoTheMainInventoryAndItemPickupEventFollows() {
		Item sword = world.dropItem(steve.getLocation(), take("sword"));
		assertTrue(call(new PlayerAttemptPickupItemEvent(steve, sword)).isCancelled());
		// Slot 0 is the first hotbar slot and stays empty; the sword lands in slot 9, the first
		// main-storage slot.
		assertNull(inv.getItem(0));
		assertEquals(sword.getItemStack(), inv.getItem(9));
		assertFalse(world.getEntities().contains(sword));
		assertTrue(pickupSounds());
		// Nothing has been raised yet, because the plugin sends ItemPickupEvent on the next tick
		// rather than during the pickup.
		assertTrue(raised.isEmpty());
		server.tick();
		assertEquals(inv.getItem(9), ((ItemPickupEvent) raised.get(0)).getItem());
		assertSame(steve, ((ItemPickupEvent) raised.get(0)).getPlayer());
	}

	@Test
	void pickupTakesTheFirstFreeMainSlotLeavesFullOnesAndPassesOthersThrough() {
		inv.setItem(9, new ItemStack(Material.STICK));
		Item javelin = world.dropItem(steve.getLocation(), take("javelin"));
		assertTrue(call(new PlayerAttemptPickupItemEvent(steve, javelin)).isCancelled());
		// Slot 9 already holds a stick, so the javelin takes slot 10, the next free one.
		assertEquals(javelin.getItemStack(), inv.getItem(10));

		// Filling slots 9 to 35 leaves only hotbar slots 0 to 8 empty.
		for (int i = 9; i < 36; i++)
			inv.setItem(i, new ItemStack(Material.STICK));
		Item sword = world.dropItem(steve.getLocation(), take("sword"));
		// The event is still cancelled, but the sword entity stays in the world and no slot
		// receives it, even with the hotbar empty.
		assertTrue(call(new PlayerAttemptPickupItemEvent(steve, sword)).isCancelled());
		assertTrue(world.getEntities().contains(sword));
		assertTrue(Arrays.stream(inv.getStorageContents()).noneMatch(s -> s != null && s.getType() != Material.STICK));
		server.tick();
		// Clearing the log and the inventory keeps the stick-filled state out of the cases that
		// follow.
		raised.clear();
		inv.setContents(new ItemStack[0]);

		// Weightless equipment and vanilla items: the server's own pickup, no ItemPickupEvent.
		for (Item plain : new Item[] { world.dropItem(steve.getLocation(), take("cloth")),
				world.dropItem(steve.getLocation(), new ItemStack(Material.STICK)) }) {
			// Left uncancelled, the event alone moves nothing, so the entity stays in the world.
			assertFalse(call(new PlayerAttemptPickupItemEvent(steve, plain)).isCancelled());
			assertTrue(world.getEntities().contains(plain));
		}
		server.tick();
		// No ItemPickupEvent follows, even after a tick, for pickups the plugin does not handle.
		assertTrue(raised.isEmpty());

		// A javelin toggled to throw mode picks up as usual, and ItemPickupEvent still follows.
		give(steve, "javelin");
		// A sneaking right-click switches the held javelin's attack mode to THROW.
		steve.setSneaking(true);
		rightClick(null, EquipmentSlot.HAND);
		assertEquals(AttackMode.THROW, ThrownWeaponItemUtil.getAttackMode(inv.getItemInMainHand()));
		Item thrown = world.dropItem(steve.getLocation(), inv.getItemInMainHand());
		inv.setItemInMainHand(null);
		// In throw mode the pickup is not cancelled and the plugin stores nothing, so every slot
		// stays null.
		assertFalse(call(new PlayerAttemptPickupItemEvent(steve, thrown)).isCancelled());
		assertTrue(Arrays.stream(inv.getContents()).allMatch(Objects::isNull));
		server.tick();
		// Even so, the tick raises ItemPickupEvent naming the thrown stack.
		assertEquals(thrown.getItemStack(), ((ItemPickupEvent) raised.get(0)).getItem());
	}

	@Test
	void pickingUpAnArrowCarryingAnItemGivesOneItemAndRemovesArrowAndDisplay() {
		Arrow arrow = (Arrow) world.spawnEntity(steve.getLocation().add(2, 0, 0), EntityType.ARROW);
		ItemDisplay display = (ItemDisplay) world.spawnEntity(arrow.getLocation(), EntityType.ITEM_DISPLAY);
		// The display carries two javelins, but only one is given: the checks compare against
		// asOne and count a single javelin.
		display.setItemStack(take("javelin").asQuantity(2));
		arrow.addPassenger(display);
		assertTrue(call(new PlayerPickupArrowEvent(steve, arrow)).isCancelled());
		assertEquals(display.getItemStack().asOne(), inv.getItem(0));
		assertEquals(1, count("javelin"));
		// The arrow and the display riding it are both removed, leaving the world empty.
		assertTrue(world.getEntities().isEmpty());
		assertTrue(pickupSounds());
		server.tick();
		assertEquals(inv.getItem(0), ((ItemPickupEvent) raised.get(0)).getItem());

		Arrow plain = (Arrow) world.spawnEntity(steve.getLocation(), EntityType.ARROW);
		// An arrow with no display passenger is left to the server's own pickup.
		assertFalse(call(new PlayerPickupArrowEvent(steve, plain)).isCancelled());
		assertTrue(world.getEntities().contains(plain));

		// With no room the pickup is refused: the arrow and the item it carries stay.
		arrow = (Arrow) world.spawnEntity(steve.getLocation(), EntityType.ARROW);
		arrow.addPassenger(display = (ItemDisplay) world.spawnEntity(arrow.getLocation(), EntityType.ITEM_DISPLAY));
		display.setItemStack(take("javelin"));
		// Slots 0 to 35, hotbar included, are all filled, so there is no room at all.
		for (int i = 0; i < 36; i++)
			inv.setItem(i, new ItemStack(Material.STICK));
		assertTrue(call(new PlayerPickupArrowEvent(steve, arrow)).isCancelled());
		assertTrue(world.getEntities().containsAll(List.of(arrow, display)));
		// take gave the javelin and then removed it from the inventory, and the refused pickup
		// returns nothing.
		assertEquals(0, count("javelin"));
	}
}
