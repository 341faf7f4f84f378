package net.bridetra.mvndiequipment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.bridetra.mvndiequipment.events.PostGiveEvent;
import net.bridetra.mvndiequipment.util.ItemUtil;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** A two-handed weapon in the main hand empties the off hand. */
class TwoHandedWeaponTest extends PlayerActionTestBase {
	/** The greatsword in slot 0, the shield in the off hand, slot 2 held. */
	private ItemStack greatswordAndShield() {
		give(steve, "greatsword");
		inv.setItemInOffHand(take("round_shield"));
		inv.setHeldItemSlot(2);
		return inv.getItemInOffHand();
	}

	@Test
	void selectingATwoHandedWeaponGivesTheOffHandItemBack() {
		ItemStack shield = greatswordAndShield();
		call(new PlayerItemHeldEvent(steve, 2, 0));
		assertTrue(inv.getItemInOffHand().isEmpty());
		assertEquals(shield, inv.getItem(1));
		assertEquals(1, raised.size());
		assertSame(steve, ((PostGiveEvent) raised.get(0)).getPlayer());
	}

	@Test
	void heldSlotChangeKeepsTheOffHandForOneHandedWeaponsAndDropsTheItemWhenStorageIsFull() {
		ItemStack shield = greatswordAndShield();
		give(steve, "sword");
		call(new PlayerItemHeldEvent(steve, 2, 1));
		call(new PlayerItemHeldEvent(steve, 1, 3));
		assertSame(shield, inv.getItemInOffHand());
		assertTrue(raised.isEmpty());

		for (int i = 2; i < 36; i++)
			inv.setItem(i, new ItemStack(Material.STICK, 64));
		call(new PlayerItemHeldEvent(steve, 2, 0));
		assertTrue(inv.getItemInOffHand().isEmpty());
		Item dropped = (Item) world.getEntities().get(0);
		assertEquals(shield, dropped.getItemStack());
		assertEquals(steve.getLocation().toString(), dropped.getLocation().toString());
	}

	@Test
	void inventoryClickOrCloseAndHandSwapCheckTheHandsTwoTicksLater() {
		ItemStack shield = greatswordAndShield();
		ItemStack greatsword = inv.getItem(0);
		// A click puts the greatsword into the held slot; the game applies it after the event.
		call(new InventoryClickEvent(steve, 0, ClickType.LEFT, -1, null));
		inv.setItem(0, null);
		inv.setItem(2, greatsword);
		server.tick();
		assertSame(shield, inv.getItemInOffHand());
		server.tick();
		assertTrue(inv.getItemInOffHand().isEmpty());
		assertEquals(1, count("round_shield"));
		assertEquals(1, raised.size());

		// Closing with a one-handed sword or a plain item in the main hand keeps the off hand.
		inv.setItemInOffHand(take("round_shield"));
		ItemStack kept = inv.getItemInOffHand();
		for (String id : new String[] { "sword", "cloth" }) {
			inv.setItem(2, take(id));
			call(new InventoryCloseEvent(steve));
			server.tick(2);
			assertSame(kept, inv.getItemInOffHand(), id);
			assertTrue(raised.isEmpty(), id);
		}

		// Swapping the greatsword from the off hand gives back the old main-hand item, whose
		// copy the server moves to the off hand, which is emptied two ticks later.
		ItemStack sword = take("sword");
		inv.setItem(2, sword);
		inv.setItemInOffHand(greatsword);
		PlayerSwapHandItemsEvent swap = call(new PlayerSwapHandItemsEvent(steve, greatsword.clone(), sword.clone()));
		inv.setItemInMainHand(swap.getMainHandItem());
		inv.setItemInOffHand(swap.getOffHandItem());
		server.tick();
		assertEquals(sword, inv.getItemInOffHand());
		server.tick();
		assertTrue(inv.getItemInOffHand().isEmpty());
		assertEquals(1, count("sword"));
		assertEquals("greatsword", ItemUtil.getId(inv.getItemInMainHand()));
		assertEquals(1, raised.size());
	}
}
