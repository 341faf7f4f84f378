package net.bridetra.mvndiequipment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.destroystokyo.paper.event.player.PlayerReadyArrowEvent;

import io.papermc.paper.event.entity.EntityLoadCrossbowEvent;

import net.bridetra.mvndiequipment.events.RangedWeaponShootEvent;
import net.bridetra.mvndiequipment.util.AmmoItemUtil;
import net.bridetra.mvndiequipment.util.CrossbowItemUtil;
import net.bridetra.mvndiequipment.util.ItemUtil;
import net.bridetra.mvndiequipment.util.WeaponItemUtil;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ArrowBodyCountChangeEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.CrossbowMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RangedWeaponTest extends ServerTestBase {

	/** Records each RangedWeaponShootEvent, as another plugin listening for it would. */
	public static class ShotLog implements Listener {
		final List<RangedWeaponShootEvent> shots = new ArrayList<>();

		@EventHandler
		public void onShot(RangedWeaponShootEvent e) {
			shots.add(e);
		}
	}

	private final ShotLog log = new ShotLog();
	private Player steve;
	private PlayerInventory inv;
	private World world;

	@BeforeEach
	void joinSteve() {
		steve = server.join("Steve");
		inv = steve.getInventory();
		world = server.getWorld();
		server.getPluginManager().registerEvents(log, server.getPlugin("MvndiEquipment"));
	}

	@Test
	void bowShotPutsTheStatsOnTheArrowWhoseDisplayTurnsUntilTheHit() {
		ItemStack bow = give(steve, "longbow");
		ItemStack arrows = give(steve, "arrow 16");
		assertFalse(fire(new PlayerReadyArrowEvent(steve, bow, arrows)));
		int pending = server.getPendingTasks();

		Arrow arrow = shoot(bow, arrows, EquipmentSlot.HAND, 0.5f);
		assertEquals("arrow", AmmoItemUtil.getId(arrow));
		assertEquals(1, AmmoItemUtil.getCmd(arrow));
		assertEquals(AttackType.THRUST, AmmoItemUtil.getAttackType(arrow));
		assertEquals("longbow", AmmoItemUtil.getShotWith(arrow));
		assertEquals(AttackWeight.LIGHT, AmmoItemUtil.getAttackWeight(arrow));
		assertEquals(2 + 2 * 0.5, AmmoItemUtil.getAttackPower(arrow), 1e-9);
		assertEquals(1.5, arrow.getVelocity().getZ(), 1e-9); // speed 3 at half force, along the look
		assertEquals(20, steve.getCooldown(Material.BOW)); // 1 s firing cooldown
		assertEquals(1, log.shots.size());
		assertEquals(arrow, log.shots.get(0).getProjectile());
		assertEquals(EquipmentSlot.HAND, log.shots.get(0).getHand());
		assertEquals(149, ItemUtil.getDurability(inv.getItemInMainHand()));

		ItemDisplay display = display(arrow);
		assertEquals(List.of(display), arrow.getPassengers());
		assertEquals("arrow", ItemUtil.getId(display.getItemStack()));
		assertEquals(1, display.getItemStack().getAmount());
		assertEquals(pending + 1, server.getPendingTasks());

		arrow.teleport(new Location(world, 0, 66, 3, 40, -20));
		server.tick();
		assertEquals(-40, display.getLocation().getYaw());
		assertEquals(20, display.getLocation().getPitch());

		// A block hit stops the move task: the display, still riding, no longer turns.
		fire(new ProjectileHitEvent(arrow, null, stone(0, 66, 6)));
		arrow.teleport(new Location(world, 0, 66, 5, 10, 30));
		server.tick();
		assertEquals(-40, display.getLocation().getYaw());
		assertEquals(pending, server.getPendingTasks());

		// An arrow that leaves the world without a hit stops its move task too.
		shoot(bow, arrows, EquipmentSlot.HAND, 0.5f).remove();
		server.tick(2);
		assertEquals(pending, server.getPendingTasks());
	}

	@Test
	void crossbowLoadsFromTheOffHandIsTwoHandedAndAShotClearsTheLoad() {
		ItemStack crossbow = give(steve, "arbalest");
		ItemStack bolts = toOffHand(give(steve, "bolt 4"));

		assertFalse(fire(new EntityLoadCrossbowEvent(steve, crossbow, EquipmentSlot.HAND)));
		ItemStack loaded = inv.getItemInMainHand();
		List<ItemStack> charged = ((CrossbowMeta) loaded.getItemMeta()).getChargedProjectiles();
		assertEquals(1, charged.size());
		assertEquals("bolt", ItemUtil.getId(charged.get(0)));
		assertEquals("bolt", CrossbowItemUtil.getLoadedAmmoId(loaded));
		assertTrue(WeaponItemUtil.isTwoHanded(loaded));

		Arrow arrow = shoot(loaded, bolts, EquipmentSlot.HAND, 1f);
		ItemStack fired = inv.getItemInMainHand();
		assertFalse(CrossbowItemUtil.isLoaded(fired));
		assertEquals("", CrossbowItemUtil.getLoadedAmmoId(fired));
		assertFalse(WeaponItemUtil.isTwoHanded(fired));
		assertEquals(149, ItemUtil.getDurability(fired));

		assertEquals("bolt", AmmoItemUtil.getId(arrow));
		assertEquals("arbalest", AmmoItemUtil.getShotWith(arrow));
		assertEquals(AttackWeight.HEAVY, AmmoItemUtil.getAttackWeight(arrow));
		assertEquals(3 + 4, AmmoItemUtil.getAttackPower(arrow), 1e-9);
		assertEquals(4, arrow.getVelocity().getZ(), 1e-9);
		assertEquals(40, steve.getCooldown(Material.CROSSBOW)); // 1.5 s + 0.5 s of the bolt
		assertEquals(1, log.shots.size());
		assertEquals("bolt", ItemUtil.getId(display(arrow).getItemStack()));
	}

	@Test
	void ammoOffHandCooldownAndDisplayRules() {
		// A bow refuses ammo not in its list and resends the inventory two ticks later.
		ItemStack bow = give(steve, "longbow");
		ItemStack bolt = give(steve, "bolt 2");
		assertTrue(fire(new PlayerReadyArrowEvent(steve, bow, bolt)));
		server.tick();
		assertEquals(0, steve.getInventoryUpdates());
		server.tick();
		assertEquals(1, steve.getInventoryUpdates());

		// While an off-hand bow is drawn the held slot stays; the shot, letting go, leaving or emptying the off hand ends it.
		ItemStack arrows = give(steve, "arrow 8");
		toOffHand(bow);
		steve.setHandRaised(true); // as the game has it while the bow is drawn
		assertFalse(fire(new PlayerReadyArrowEvent(steve, bow, arrows)));
		assertTrue(fire(new PlayerItemHeldEvent(steve, 0, 3)));
		shoot(bow, arrows, EquipmentSlot.OFF_HAND, 1f); // the shot ends the draw
		assertFalse(fire(new PlayerItemHeldEvent(steve, 0, 3)));
		fire(new PlayerReadyArrowEvent(steve, bow, arrows));
		steve.setHandRaised(false); // let go without a shot
		assertFalse(fire(new PlayerItemHeldEvent(steve, 0, 3)));
		steve.setHandRaised(true);
		fire(new PlayerReadyArrowEvent(steve, bow, arrows));
		server.quit(steve);
		server.join("Steve");
		assertFalse(fire(new PlayerItemHeldEvent(steve, 0, 3)));
		fire(new PlayerReadyArrowEvent(steve, bow, arrows));
		inv.setItemInOffHand(null);
		assertFalse(fire(new PlayerItemHeldEvent(steve, 0, 3)));
		inv.setItemInOffHand(bow); // the stale flag was dropped
		assertFalse(fire(new PlayerItemHeldEvent(steve, 0, 3)));
		inv.setItemInOffHand(null);

		// A crossbow refuses ammo not in its list; unloaded it has no cooldown and may go to the off hand.
		ItemStack crossbow = give(steve, "arbalest");
		assertEquals(crossbow, inv.getItemInMainHand());
		toOffHand(give(steve, "musket_ball"));
		assertTrue(fire(new EntityLoadCrossbowEvent(steve, crossbow, EquipmentSlot.HAND)));
		assertFalse(CrossbowItemUtil.isLoaded(crossbow));
		inv.setHeldItemSlot(5);
		fire(new PlayerItemHeldEvent(steve, 5, 0));
		assertEquals(0, steve.getCooldown(Material.CROSSBOW));
		assertFalse(fire(new PlayerSwapHandItemsEvent(steve, inv.getItemInOffHand(), crossbow)));

		// Loaded, it gets its own cooldown when selected, by slot or by a click, and can't go to the off hand.
		inv.setHeldItemSlot(0);
		toOffHand(bolt);
		fire(new EntityLoadCrossbowEvent(steve, crossbow, EquipmentSlot.HAND));
		ItemStack loaded = inv.getItem(0);
		assertTrue(CrossbowItemUtil.isLoaded(loaded));
		inv.setHeldItemSlot(5);
		fire(new PlayerItemHeldEvent(steve, 5, 0));
		assertEquals(30, steve.getCooldown(Material.CROSSBOW));
		steve.setCooldown(Material.CROSSBOW, 0);
		fire(new InventoryClickEvent(steve, 0, ClickType.NUMBER_KEY, 5, null));
		assertEquals(30, steve.getCooldown(Material.CROSSBOW));
		assertTrue(fire(new PlayerSwapHandItemsEvent(steve, inv.getItemInOffHand(), loaded)));
		assertTrue(fire(new InventoryClickEvent(steve, 40, ClickType.LEFT, -1, loaded)));
		assertTrue(fire(new InventoryClickEvent(steve, 0, ClickType.SWAP_OFFHAND, -1, null)));

		// An entity hit takes the display away at once; a block hit leaves it until the arrow goes.
		inv.setItem(6, bow);
		inv.setHeldItemSlot(6);
		Player alex = server.join("Alex");
		Arrow first = shoot(bow, arrows, EquipmentSlot.HAND, 1f);
		ItemDisplay firstDisplay = display(first);
		fire(new ProjectileHitEvent(first, alex, null));
		assertTrue(first.getPassengers().isEmpty());
		assertFalse(world.getEntities().contains(firstDisplay));
		first.remove();
		server.tick();

		Arrow second = shoot(bow, arrows, EquipmentSlot.HAND, 1f);
		ItemDisplay secondDisplay = display(second);
		fire(new ProjectileHitEvent(second, null, stone(0, 66, 6)));
		server.tick(40);
		assertTrue(world.getEntities().contains(secondDisplay));
		second.remove();
		assertTrue(world.getEntities().contains(secondDisplay));
		server.tick();
		assertFalse(world.getEntities().contains(secondDisplay));

		// Arrows stuck in a body are not shown.
		ArrowBodyCountChangeEvent stuck = new ArrowBodyCountChangeEvent(alex, 0, 1);
		fire(stuck);
		assertEquals(0, stuck.getNewAmount());

		// In creative a shot raises the event but neither wears the bow nor gets a display.
		steve.setGameMode(GameMode.CREATIVE);
		int durability = ItemUtil.getDurability(inv.getItemInMainHand());
		int shots = log.shots.size();
		Arrow third = shoot(bow, arrows, EquipmentSlot.HAND, 1f);
		assertEquals(shots + 1, log.shots.size());
		assertEquals(durability, ItemUtil.getDurability(inv.getItemInMainHand()));
		assertNull(AmmoItemUtil.getItemDisplayUUID(third));
	}

	/** As the game does: launches the arrow, then fires the shot with the consumed ammo. */
	private Arrow shoot(ItemStack weapon, ItemStack ammo, EquipmentSlot hand, float force) {
		Arrow arrow = steve.launchProjectile(Arrow.class);
		fire(new EntityShootBowEvent(steve, weapon, ammo.asOne(), arrow, hand, force));
		return arrow;
	}

	/** Moves a stack from its slot into the off hand and returns it. */
	private ItemStack toOffHand(ItemStack stack) {
		ItemStack[] contents = inv.getContents();
		for (int slot = 0; slot < contents.length; slot++)
			if (contents[slot] == stack)
				inv.setItem(slot, null);
		inv.setItemInOffHand(stack);
		return stack;
	}

	private Block stone(int x, int y, int z) {
		Block block = world.getBlockAt(x, y, z);
		block.setType(Material.STONE);
		return block;
	}

	private static ItemDisplay display(Arrow arrow) {
		return (ItemDisplay) Bukkit.getEntity(AmmoItemUtil.getItemDisplayUUID(arrow));
	}

	/** Fires the event through the server and tells whether it ended cancelled. */
	private boolean fire(Event event) {
		Bukkit.getPluginManager().callEvent(event);
		return event instanceof Cancellable c && c.isCancelled();
	}
}
