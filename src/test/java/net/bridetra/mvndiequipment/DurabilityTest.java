/*
 * Drives the plugin's durability handling through Bukkit events on the test server and reads the
 * results back from the items. The first test charges durability directly with
 * ConsumeDurabilityEvent. It then wears items down to breaking by melee hits, a throw, fire and a
 * crossbow shot, and checks each ItemBreakEvent a Watcher records. The second test checks which
 * damage causes, game modes and attack modes cost a point and which cost nothing. The hit, damage,
 * durability, armour and wear helpers build the events and read the slots, so each step takes one
 * line.
 */
package net.bridetra.mvndiequipment;

import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.DROWNING;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.ENTITY_ATTACK;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.FALL;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.FIRE;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.PROJECTILE;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.SUFFOCATION;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.SUICIDE;
import static org.bukkit.inventory.EquipmentSlot.CHEST;
import static org.bukkit.inventory.EquipmentSlot.FEET;
import static org.bukkit.inventory.EquipmentSlot.HAND;
import static org.bukkit.inventory.EquipmentSlot.HEAD;
import static org.bukkit.inventory.EquipmentSlot.LEGS;
import static org.bukkit.inventory.EquipmentSlot.OFF_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.papermc.paper.event.player.PlayerArmSwingEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.bridetra.mvndiequipment.events.ConsumeDurabilityEvent;
import net.bridetra.mvndiequipment.events.ItemBreakEvent;
import net.bridetra.mvndiequipment.util.ItemUtil;
import net.bridetra.mvndiequipment.util.ThrownWeaponItemUtil;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDamageEvent.DamageModifier;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.Damageable;
import org.junit.jupiter.api.Test;

public class DurabilityTest extends ServerTestBase {

	/** Another plugin's listener: records ItemBreakEvent and cancels durability costs when asked. */
	public static class Watcher implements Listener {
		/**
		 * Every ItemBreakEvent in call order; the first test reads it by index, so the sword,
		 * javelin, boots and crossbow breaks must come in that order.
		 */
		final List<ItemBreakEvent> breaks = new ArrayList<>();
		/**
		 * Read on each ConsumeDurabilityEvent; while false, charges go through.
		 */
		boolean cancel;

		@EventHandler
		public void onBreak(ItemBreakEvent e) {
			breaks.add(e);
		}

		/**
		 * LOW priority runs before NORMAL and higher handlers, so a cancellation set here is
		 * already in place for them. The flag is written every time, so with cancel false this
		 * also clears a cancellation made by an earlier handler.
		 */
		@EventHandler(priority = EventPriority.LOW)
		public void onCost(ConsumeDurabilityEvent e) {
			e.setCancelled(cancel);
		}
	}

	@Test
	void wearToBreakingRaisesItemBreakEvent() throws Exception {
		Watcher watcher = new Watcher();
		server.getPluginManager().registerEvents(watcher, server.getPlugin("MvndiEquipment"));
		Player steve = server.join("Steve");
		Player alex = server.join("Alex");
		PlayerInventory inv = steve.getInventory();
		ItemStack sword = give(steve, "sword");

		// A copy of the held sword is charged and written back to the hand.
		server.getPluginManager().callEvent(new ConsumeDurabilityEvent(steve, sword.clone(), 150, HAND));
		ItemStack held = inv.getItemInMainHand();
		// Taking 150 from the sword's 200 leaves 50, and both the lore line and the item's own
		// damage bar are rewritten to match.
		assertEquals(50, ItemUtil.getDurability(held));
		assertEquals("§r§7Durability: 50/200", PlainTextComponentSerializer.plainText().serialize(held.getItemMeta().lore().get(0)));
		// The bar is scaled to the diamond hoe's 1561 vanilla points: 50/200 of 1561 is 390.25,
		// kept as 390 remaining, so the damage is 1561 - 390 = 1171.
		assertEquals(1561 - 390, ((Damageable) held.getItemMeta()).getDamage());

		// While the Watcher cancels, a charge of 500, far more than the 50 left, changes nothing.
		watcher.cancel = true;
		server.getPluginManager().callEvent(new ConsumeDurabilityEvent(steve, held, 500, HAND));
		assertEquals(50, ItemUtil.getDurability(inv.getItemInMainHand()));
		watcher.cancel = false;

		// Each melee hit costs 1, so 49 hits take 50 down to 1 without a break.
		for (int i = 0; i < 49; i++)
			hit(steve, alex, ENTITY_ATTACK);
		assertEquals(1, ItemUtil.getDurability(inv.getItemInMainHand()));
		assertTrue(watcher.breaks.isEmpty());
		// The hit that reaches 0 empties the hand and raises exactly one ItemBreakEvent, carrying
		// the HAND slot, the sword and Steve's inventory.
		hit(steve, alex, ENTITY_ATTACK);
		assertTrue(inv.getItemInMainHand().isEmpty());
		assertEquals(1, watcher.breaks.size());
		ItemBreakEvent broken = watcher.breaks.get(0);
		assertEquals(HAND, broken.getSlot());
		assertEquals("sword", ItemUtil.getId(broken.getItem()));
		assertSame(inv, broken.getInventory());

		// A thrown javelin worn below its throw cost breaks on the hit, which passes no player.
		ItemStack javelin = give(steve, "javelin");
		// indexOf finds the javelin's storage slot by equals, so that slot can be made the held
		// one.
		inv.setHeldItemSlot(Arrays.asList(inv.getContents()).indexOf(javelin));
		// Taking 80 from a 100-point javelin leaves 20, which is below its throw cost of 25.
		server.getPluginManager().callEvent(new ConsumeDurabilityEvent(steve, javelin, 80, HAND));
		// A sneaking right click switches the javelin to throw mode; the swing after the guard
		// then throws it.
		steve.setSneaking(true);
		server.getPluginManager().callEvent(new PlayerInteractEvent(steve, Action.RIGHT_CLICK_AIR, javelin, null, HAND));
		steve.setSneaking(false);
		Thread.sleep(160); // past the right click's 150 ms swing guard
		server.getPluginManager().callEvent(new PlayerArmSwingEvent(steve, HAND));
		// The thrown javelin exists in the world as an Arrow, found here as the first one.
		Arrow arrow = (Arrow) server.getWorld().getEntities().stream().filter(en -> en instanceof Arrow).findFirst().orElseThrow();
		// Hitting Alex ends the throw. The javelin is in flight, so its break carries no slot and
		// no inventory, and no Item entity is dropped.
		server.getPluginManager().callEvent(new ProjectileHitEvent(arrow, alex, null));
		assertEquals(2, watcher.breaks.size());
		broken = watcher.breaks.get(1);
		assertEquals("javelin", ItemUtil.getId(broken.getItem()));
		assertNull(broken.getSlot());
		assertNull(broken.getInventory());
		assertTrue(server.getWorld().getEntities().stream().noneMatch(en -> en instanceof Item));

		// A worn piece and a held crossbow at 1, charged as copies put back in their slots, leave them on breaking.
		wear(steve, give(steve, "leather_boots"), FEET);
		// Taking 59 from 60-point leather boots leaves 1, so the fire that follows wears them to 0
		// and empties the feet slot.
		server.getPluginManager().callEvent(new ConsumeDurabilityEvent(steve, inv.getItem(FEET), 59, FEET));
		damage(steve, FIRE);
		damage(steve, FIRE);
		assertTrue(inv.getItem(FEET).isEmpty());
		ItemStack crossbow = give(steve, "arbalest");
		// Taking 149 from 150 leaves the arbalest at 1, and shooting a bolt spends that point and
		// empties the hand.
		server.getPluginManager().callEvent(new ConsumeDurabilityEvent(steve, crossbow, 149, HAND));
		server.getPluginManager().callEvent(new EntityShootBowEvent(steve, inv.getItemInMainHand(), give(steve, "bolt"),
				steve.launchProjectile(Arrow.class), HAND, 1f));
		assertTrue(inv.getItemInMainHand().isEmpty());
		// The breaks arrive in the order in which the items broke.
		assertEquals(List.of("sword", "javelin", "leather_boots", "arbalest"), watcher.breaks.stream().map(b -> ItemUtil.getId(b.getItem())).toList());
	}

	@Test
	void causesAndModesChargeDurability() {
		Player steve = server.join("Steve");
		Player alex = server.join("Alex");
		PlayerInventory inv = steve.getInventory();
		give(steve, "sword");
		// These four hits come in survival, in adventure, in adventure with the projectile cause,
		// and in creative. Only two of them cost a point, so the sword goes from 200 to 198.
		hit(steve, alex, ENTITY_ATTACK);
		steve.setGameMode(GameMode.ADVENTURE);
		hit(steve, alex, ENTITY_ATTACK);
		hit(steve, alex, PROJECTILE);
		steve.setGameMode(GameMode.CREATIVE);
		hit(steve, alex, ENTITY_ATTACK);
		steve.setGameMode(GameMode.SURVIVAL);
		assertEquals(198, durability(steve, HAND));

		// A javelin costs 1 in melee mode and nothing in throw mode; a bow costs nothing.
		ItemStack javelin = give(steve, "javelin");
		// Slot 1 holds the javelin given after the sword.
		inv.setHeldItemSlot(1);
		hit(steve, alex, ENTITY_ATTACK);
		// In melee mode a hit costs 1, taking the javelin from 100 to 99.
		assertEquals(99, durability(steve, HAND));
		steve.setSneaking(true);
		server.getPluginManager().callEvent(new PlayerInteractEvent(steve, Action.RIGHT_CLICK_AIR, javelin, null, HAND));
		steve.setSneaking(false);
		assertEquals(AttackMode.THROW, ThrownWeaponItemUtil.getAttackMode(inv.getItemInMainHand()));
		// In throw mode the same melee hit costs nothing, and the javelin stays at 99.
		hit(steve, alex, ENTITY_ATTACK);
		assertEquals(99, durability(steve, HAND));
		give(steve, "longbow");
		inv.setHeldItemSlot(2);
		hit(steve, alex, ENTITY_ATTACK);
		// The longbow keeps its full 150 after a melee hit.
		assertEquals(150, durability(steve, HAND));

		// Alex's worn armour: each piece loses 1 for a hit, fire, but not the exempt causes.
		wear(alex, give(alex, "pumpkin_helm"), HEAD);
		wear(alex, give(alex, "leather_chest"), CHEST);
		wear(alex, give(alex, "leather_legs"), LEGS);
		wear(alex, give(alex, "leather_boots"), FEET);
		wear(alex, give(alex, "round_shield"), OFF_HAND);
		// Slot 8 holds none of Steve's weapons, so his hit charges only Alex's armour.
		inv.setHeldItemSlot(8);
		hit(steve, alex, ENTITY_ATTACK);
		damage(alex, FIRE);
		for (DamageCause cause : List.of(DROWNING, FALL, SUFFOCATION, SUICIDE))
			damage(alex, cause);
		alex.setGameMode(GameMode.CREATIVE);
		damage(alex, FIRE);
		alex.setGameMode(GameMode.SURVIVAL);
		// Helm 50→48, chest 100→98 and boots 60→58 each lost 2, one for the hit and one for the
		// first fire. The four exempt causes and fire in creative cost nothing, and the off-hand
		// shield, not raised, keeps its 120.
		assertEquals(List.of(48, 98, 78, 58, 120), armour(alex));

		// A blocked hit costs the raised shield 1 and the armour nothing.
		alex.setHandRaised(OFF_HAND);
		LivingEntity zombie = new LivingEntity(EntityType.ZOMBIE, alex.getLocation());
		EntityDamageByEntityEvent blocked = new EntityDamageByEntityEvent(zombie, alex, ENTITY_ATTACK, 4);
		// The BLOCKING modifier of -4 takes away all 4 damage, so the raised shield has blocked
		// the hit.
		blocked.setDamage(DamageModifier.BLOCKING, -4);
		server.getPluginManager().callEvent(blocked);
		// Only the shield drops, from 120 to 119.
		assertEquals(List.of(48, 98, 78, 58, 119), armour(alex));
		alex.setGameMode(GameMode.CREATIVE);
		// The same blocked hit on a creative player costs nothing.
		server.getPluginManager().callEvent(blocked);
		assertEquals(List.of(48, 98, 78, 58, 119), armour(alex));

		// A plain shield's block costs nothing and throws nothing.
		alex.setGameMode(GameMode.SURVIVAL);
		alex.getInventory().setItemInOffHand(new ItemStack(Material.SHIELD));
		List<LogRecord> severe = new ArrayList<>();
		// Bukkit logs errors thrown from listeners at SEVERE. add returns true, so each severe
		// record is stored and also kept out of the output, while all other records pass.
		Logger.getLogger("Minecraft").setFilter(r -> !(r.getLevel() == Level.SEVERE && severe.add(r)));
		server.getPluginManager().callEvent(blocked);
		// Cleared at once so the filter does not reach later tests.
		Logger.getLogger("Minecraft").setFilter(null);
		assertEquals(List.of(), severe);
		// The plain shield is still equal to a new SHIELD stack.
		assertEquals(new ItemStack(Material.SHIELD), alex.getInventory().getItemInOffHand());

		// Vanilla wear: one point less on a custom item, untouched on a vanilla one.
		PlayerItemDamageEvent custom = new PlayerItemDamageEvent(alex, alex.getInventory().getItem(CHEST), 3);
		PlayerItemDamageEvent vanilla = new PlayerItemDamageEvent(alex, new ItemStack(Material.IRON_SWORD), 3);
		server.getPluginManager().callEvent(custom);
		server.getPluginManager().callEvent(vanilla);
		// The custom chest's vanilla wear of 3 is cut by one to 2, while the vanilla sword's 3 is
		// left alone.
		assertEquals(2, custom.getDamage());
		assertEquals(3, vanilla.getDamage());
	}

	private void hit(Player damager, Entity target, DamageCause cause) {
		// Every hit deals 5 damage; only the cause varies.
		server.getPluginManager().callEvent(new EntityDamageByEntityEvent(damager, target, cause, 5));
	}

	private void damage(Player player, DamageCause cause) {
		// Damage of 2 with a cause but no damager.
		server.getPluginManager().callEvent(new EntityDamageEvent(player, cause, 2));
	}

	private static int durability(Player player, EquipmentSlot slot) {
		return ItemUtil.getDurability(player.getInventory().getItem(slot));
	}

	/**
	 * Durabilities in the order head, chest, legs, feet, off hand, matching the lists asserted
	 * above.
	 */
	private static List<Integer> armour(Player player) {
		return List.of(durability(player, HEAD), durability(player, CHEST), durability(player, LEGS),
				durability(player, FEET), durability(player, OFF_HAND));
	}

	/** Moves a given stack from the storage slots to the slot named, as the player would. */
	private static void wear(Player player, ItemStack stack, EquipmentSlot slot) {
		PlayerInventory inv = player.getInventory();
		// indexOf matches by equals, so if two stacks are equal, the first slot holding one is the
		// slot cleared.
		inv.setItem(Arrays.asList(inv.getContents()).indexOf(stack), null);
		inv.setItem(slot, stack);
	}
}
