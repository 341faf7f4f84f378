/*
 * Drives the plugin by firing, through the stub server, the events the game would fire when the
 * player Steve acts (arm swings, clicks, drops, projectile hits), then checks the results: the
 * melee attack event, the javelin's attack-mode toggle, its throw as an arrow carrying an item
 * display, its drop and durability loss on a hit, and the cancelled tilling. A Recorder listener
 * collects the plugin's own attack and throw events so the tests can count them. Timing rests on
 * two clocks: server ticks, advanced by hand with server.tick, and real time, slept through for
 * the 150 ms window after a right click. The listener and Steve are set up after ServerTestBase's
 * own @BeforeEach has started the server.
 */
package net.bridetra.mvndiequipment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.papermc.paper.event.player.PlayerArmSwingEvent;

import java.util.ArrayList;
import java.util.List;

import net.bridetra.mvndiequipment.events.MeleeWeaponItemAttackEvent;
import net.bridetra.mvndiequipment.events.ThrownWeaponShootEvent;
import net.bridetra.mvndiequipment.util.ItemUtil;
import net.bridetra.mvndiequipment.util.ThrownWeaponItemUtil;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Melee swings, thrown weapons (mode toggle, throw, hit) and the no-tilling rule. */
public class WeaponPlayTest extends ServerTestBase {

	/** Records the plugin's own events as another plugin listening to them would. */
	public static class Recorder implements Listener {
		/**
		 * Both lists keep events in firing order, so a test can pick the fourth attack at index 3.
		 */
		final List<MeleeWeaponItemAttackEvent> attacks = new ArrayList<>();
		final List<ThrownWeaponShootEvent> throwsMade = new ArrayList<>();

		@EventHandler
		public void onAttack(MeleeWeaponItemAttackEvent e) {
			attacks.add(e);
		}

		@EventHandler
		public void onThrow(ThrownWeaponShootEvent e) {
			throwsMade.add(e);
		}
	}

	/**
	 * An instance field, so under JUnit's default per-method lifecycle each test starts with empty
	 * lists.
	 */
	private final Recorder recorder = new Recorder();
	private Player steve;

	@BeforeEach
	void listen() {
		// Registered under the core plugin, as another plugin would be; only events fired after
		// this point are recorded.
		server.getPluginManager().registerEvents(recorder, server.getPlugin("MvndiCore"));
		steve = server.join("Steve");
	}

	@Test
	void aSwingWithAMeleeWeaponRaisesTheAttackEvent() {
		// give returns the stack that is in the inventory, so assertSame below checks that the
		// event carries that very stack.
		ItemStack sword = give(steve, "sword");
		swing();
		assertEquals(1, recorder.attacks.size());
		MeleeWeaponItemAttackEvent attack = recorder.attacks.get(0);
		assertSame(steve, attack.getPlayer());
		assertSame(sword, attack.getMeleeWeapon());
		assertEquals(EquipmentSlot.HAND, attack.getHand());
	}

	@Test
	void aJavelinInThrowModeIsThrownAndDropsWhereItHits() throws Exception {
		ItemStack javelin = give(steve, "javelin barbed");
		assertEquals(5, javelin.getItemMeta().getCustomModelData());
		// Sneaking plus a right click is what toggles the javelin from melee to throw mode.
		steve.setSneaking(true);
		rightClick(javelin);
		ItemStack held = steve.getInventory().getItemInMainHand();
		assertEquals(AttackMode.THROW, ThrownWeaponItemUtil.getAttackMode(held));
		assertEquals(6, held.getItemMeta().getCustomModelData());
		assertEquals(List.of("Durability: 100/100", "Weight: 2.00", "Spear", "Thrust", "Attack: 8.00", "Reach: 3m",
				"Knockback: 0.50", "Speed: 0.80s", "Throw"), lore(held));
		steve.setSneaking(false);
		Thread.sleep(160); // the right click's 150 ms window

		steve.teleport(new Location(server.getWorld(), 0, 64, 0, 90, 0)); // facing -x
		// Counted before the throw, so the last assertion can show that the task the throw started
		// is gone after the hit.
		int pending = server.getPendingTasks();
		swing();
		// The arrow is looked for only after two ticks; flyingArrow then demands exactly one arrow
		// in the world.
		server.tick(2);
		Arrow arrow = flyingArrow();
		assertSame(steve, arrow.getShooter());
		assertEquals("javelin", ThrownWeaponItemUtil.getId(arrow));
		assertEquals(6, ThrownWeaponItemUtil.getThrowCmd(arrow));
		assertEquals(WeaponType.SPEAR, ThrownWeaponItemUtil.getWeaponType(arrow));
		assertEquals(AttackType.THRUST, ThrownWeaponItemUtil.getThrownAttackType(arrow));
		assertEquals(AttackWeight.MEDIUM, ThrownWeaponItemUtil.getThrownAttackWeight(arrow));
		assertEquals(8.0, ThrownWeaponItemUtil.getThrownAttackPower(arrow), 1e-6);
		// Yaw 90 and pitch 0 point along -x, so a full-charge throw moves at 2.5 along x and 0
		// along y; the half-charge test below gets 1.25.
		assertEquals(-2.5, arrow.getVelocity().getX(), 1e-6);
		assertEquals(0, arrow.getVelocity().getY(), 1e-6);
		ItemDisplay display = (ItemDisplay) arrow.getPassengers().get(0);
		assertTrue(display.getItemStack().isSimilar(held), "the display shows the thrown javelin");
		// The thrown javelin leaves the hand; the stack itself now lives on the display riding the
		// arrow.
		assertEquals(Material.AIR, steve.getInventory().getItemInMainHand().getType());
		assertEquals(1, recorder.throwsMade.size());
		ThrownWeaponShootEvent shot = recorder.throwsMade.get(0);
		assertSame(arrow, shot.getProjectile());
		assertSame(steve, shot.getPlayer());
		assertTrue(shot.getThrownWeapon().isSimilar(held));
		assertTrue(recorder.attacks.isEmpty(), "a throw is no melee attack");

		// The zombie stands on the arrow's line at x = -6, so the drop must appear there.
		LivingEntity zombie = server.getWorld().addEntity(new LivingEntity(EntityType.ZOMBIE, new Location(server.getWorld(), -6, 64, 0)));
		Item dropped = hit(arrow, zombie, null);
		assertEquals(-6, dropped.getLocation().getX(), 1e-6);
		ItemStack back = dropped.getItemStack();
		assertEquals("javelin", ItemUtil.getId(back));
		assertEquals(75, ItemUtil.getDurability(back)); // 100 durability, 4 uses: 25 a throw
		assertFalse(arrow.isValid() || display.isValid(), "arrow and display are removed from the world");
		assertEquals(pending, server.getPendingTasks(), "the hit stops the move task");
	}

	@Test
	void rulesOfTheSwingTheToggleTheHitAndTheSoil() throws Exception {
		// The 150 ms after a right click, an entity interaction or a drop: no attack; a quit ends it.
		ItemStack sword = hold("sword");
		// Each opener is followed at once by a swing inside its window; the quit and rejoin then
		// clear the window, so the next opener starts fresh.
		for (Event opener : List.of(new PlayerInteractEvent(steve, Action.RIGHT_CLICK_AIR, sword, null, EquipmentSlot.HAND),
				new PlayerInteractEntityEvent(steve, steve, EquipmentSlot.HAND),
				new PlayerDropItemEvent(steve, server.getWorld().dropItem(steve.getLocation(), new ItemStack(Material.STICK))))) {
			fire(opener);
			swing();
			server.quit(steve);
			server.join("Steve");
		}
		assertEquals(0, recorder.attacks.size());
		swing();
		// With no opener before it, this swing is the first one to count.
		assertEquals(1, recorder.attacks.size(), "the quit ends the window");
		click(Action.LEFT_CLICK_AIR, sword, null);
		swing();
		assertEquals(2, recorder.attacks.size(), "a left click opens no window");
		// A right click opens the window; sleeping 160 ms lets it pass, so this swing is the third
		// attack.
		rightClick(sword);
		Thread.sleep(160);
		swing();
		assertEquals(3, recorder.attacks.size(), "the window has passed");

		// Mode: a javelin in melee mode attacks and stays in hand; sneak + right click toggles it,
		// once until the toggle task has run the cooldown down.
		ItemStack javelin = hold("javelin");
		// Saved so the test can check that toggling back to melee restores the same lore.
		List<String> meleeLore = lore(javelin);
		swing();
		assertEquals(4, recorder.attacks.size());
		assertSame(javelin, recorder.attacks.get(3).getMeleeWeapon());
		// In melee mode the swing attacks, and no arrow is spawned.
		assertTrue(server.getWorld().getEntities().stream().noneMatch(e -> e instanceof Arrow));
		rightClick(javelin);
		assertEquals(AttackMode.MELEE, mode(), "no toggle without sneaking");
		steve.setSneaking(true);
		rightClick(javelin);
		assertEquals(AttackMode.THROW, mode());
		// Toggle cooldown traced: it toggles at tick 0, is still blocked after 2 ticks, and
		// toggles again after 4, so the cooldown ends after more than 2 and at most 4 ticks.
		rightClick(javelin);
		assertEquals(AttackMode.THROW, mode(), "the toggle cooldown runs");
		server.tick(2);
		rightClick(javelin);
		assertEquals(AttackMode.THROW, mode(), "the toggle cooldown is still running");
		server.tick(2);
		rightClick(javelin);
		assertEquals(AttackMode.MELEE, mode());
		assertEquals(3, steve.getInventory().getItemInMainHand().getItemMeta().getCustomModelData());
		assertEquals(meleeLore, lore(steve.getInventory().getItemInMainHand()));
		// Four ticks clear the cooldown so that the next sneaking right click toggles back to
		// throw mode.
		server.tick(4);
		rightClick(javelin);
		steve.setSneaking(false);
		assertEquals(AttackMode.THROW, mode());
		swing();
		// mode() reads the main hand, so THROW still showing means the javelin was not thrown and
		// is still held.
		assertEquals(AttackMode.THROW, mode(), "no throw within the right click's window");
		Thread.sleep(160);

		// Charge: half charge halves power and speed, a medium weight falls to light. A creative
		// thrower costs nothing.
		steve.setGameMode(GameMode.CREATIVE);
		// A half-charged throw: attack power 8 becomes 4, speed 2.5 becomes 1.25, and the MEDIUM
		// weight falls to LIGHT.
		steve.setAttackCooldown(0.5f);
		swing();
		assertEquals(4, recorder.attacks.size(), "a thrown weapon in throw mode does not attack");
		Arrow arrow = flyingArrow();
		assertEquals(4.0, ThrownWeaponItemUtil.getThrownAttackPower(arrow), 1e-6);
		assertEquals(AttackWeight.LIGHT, ThrownWeaponItemUtil.getThrownAttackWeight(arrow));
		assertEquals(1.25, arrow.getVelocity().length(), 1e-6);
		LivingEntity zombie = server.getWorld().addEntity(new LivingEntity(EntityType.ZOMBIE, new Location(server.getWorld(), 0, 64, 5)));
		// Creative mode, so the hit on the zombie at z = 5 leaves durability at 100.
		assertEquals(100, ItemUtil.getDurability(pickUp(hit(arrow, zombie, null))));

		// A block hit costs nothing and drops the javelin at the block.
		steve.setGameMode(GameMode.SURVIVAL);
		steve.setAttackCooldown(1f);
		swing();
		// The wall stands further along the same line as the zombie, at z = 9, and the javelin
		// drops at that block's z.
		Block wall = server.getWorld().getBlockAt(0, 64, 9);
		wall.setType(Material.STONE);
		Item onWall = hit(flyingArrow(), null, wall);
		assertEquals(9, onWall.getLocation().getZ(), 1e-6);
		assertEquals(100, ItemUtil.getDurability(pickUp(onWall)));

		// The fourth survival hit of a living entity breaks it: nothing drops, arrow and display go.
		for (int durability = 75; durability > 0; durability -= 25) {
			swing();
			assertEquals(durability, ItemUtil.getDurability(pickUp(hit(flyingArrow(), zombie, null))));
		}
		swing();
		arrow = flyingArrow();
		Entity display = arrow.getPassengers().get(0);
		// hit returns null when no new Item appeared, which is how the broken javelin shows.
		assertEquals(null, hit(arrow, zombie, null), "a broken javelin is gone");
		assertFalse(arrow.isValid() || display.isValid());

		// Tilling: melee, thrown and cavalry weapons can't till soil; other blocks and items are left alone.
		Block dirt = server.getWorld().getBlockAt(1, 63, 0);
		dirt.setType(Material.DIRT);
		for (String id : List.of("sword", "javelin", "lance"))
			assertTrue(click(Action.RIGHT_CLICK_BLOCK, hold(id), dirt), id);
		// Stone is not in the stub's tillable set, so the click is left alone.
		assertFalse(click(Action.RIGHT_CLICK_BLOCK, hold("sword"), wall));
		assertFalse(click(Action.LEFT_CLICK_BLOCK, hold("sword"), dirt));
		// A plain item in the hand is left alone even on dirt.
		assertFalse(click(Action.RIGHT_CLICK_BLOCK, hold("cloth"), dirt));
	}

	// Helpers: what the server fires when Steve acts.

	private void fire(Event event) {
		server.getPluginManager().callEvent(event);
	}

	private void swing() {
		fire(new PlayerArmSwingEvent(steve, EquipmentSlot.HAND));
	}

	/** Empties the inventory and gives the item, which lands in the held slot. */
	private ItemStack hold(String id) {
		// 41 slots clear storage, armour and the off hand, so give puts the item into held slot 0.
		steve.getInventory().setContents(new ItemStack[41]);
		return give(steve, id);
	}

	private AttackMode mode() {
		return ThrownWeaponItemUtil.getAttackMode(steve.getInventory().getItemInMainHand());
	}

	/** Steve picks the dropped item up into his empty hand. */
	private ItemStack pickUp(Item drop) {
		assertNotNull(drop, "an item was dropped");
		// The stack goes straight into the hand and the Item entity is removed, as a pickup would
		// do.
		steve.getInventory().setItemInMainHand(drop.getItemStack());
		drop.remove();
		return steve.getInventory().getItemInMainHand();
	}

	private boolean click(Action action, ItemStack item, Block block) {
		PlayerInteractEvent e = new PlayerInteractEvent(steve, action, item, block, EquipmentSlot.HAND);
		fire(e);
		return e.isCancelled();
	}

	private Arrow flyingArrow() {
		// Fails unless exactly one arrow is in the world, so a stray second throw is caught here.
		List<Entity> arrows = server.getWorld().getEntities().stream().filter(e -> e instanceof Arrow).toList();
		assertEquals(1, arrows.size(), "one arrow in flight");
		return (Arrow) arrows.get(0);
	}

	/** Fires the hit and returns the item dropped by it, or null. */
	private Item hit(Arrow arrow, Entity entity, Block block) {
		// Items that were there before the hit are filtered out, so only what appears after the
		// hit and one tick is returned.
		List<Entity> before = server.getWorld().getEntities();
		fire(new ProjectileHitEvent(arrow, entity, block));
		server.tick();
		List<Entity> dropped = server.getWorld().getEntities().stream().filter(e -> e instanceof Item && !before.contains(e)).toList();
		assertTrue(dropped.size() <= 1, "one item dropped at most");
		return dropped.isEmpty() ? null : (Item) dropped.get(0);
	}

	private void rightClick(ItemStack item) {
		click(Action.RIGHT_CLICK_AIR, item, null);
	}

	private static List<String> lore(ItemStack item) {
		// Lore lines are read as plain text, and the regex removes each section sign with the
		// character after it, so formatting codes cannot affect the comparison.
		return item.getItemMeta().lore().stream().map(line -> PlainTextComponentSerializer.plainText().serialize(line).replaceAll("\u00a7.", "")).toList();
	}
}
