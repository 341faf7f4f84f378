/*
 * Loads and fires the shipped musket by raising the crossbow load and bow shoot events, then reads
 * back its stage, model, cooldowns, lore and charged round. Loading takes the round from the off
 * hand one stage at a time, powder then musket_ball, and only the last stage charges the crossbow.
 * A shot from the main hand resets the musket to stage 0. The load and shoot helpers return
 * whether the event was cancelled, which is how a refused load or shot shows up.
 */
package net.bridetra.mvndiequipment;

import static org.bukkit.inventory.EquipmentSlot.HAND;
import static org.bukkit.inventory.EquipmentSlot.OFF_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.papermc.paper.event.entity.EntityLoadCrossbowEvent;

import java.util.List;

import net.bridetra.mvndiequipment.util.AmmoItemUtil;
import net.bridetra.mvndiequipment.util.FirearmItemUtil;
import net.bridetra.mvndiequipment.util.ItemUtil;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.CrossbowMeta;
import org.junit.jupiter.api.Test;

/** The musket of the shipped config.yml (ammo order powder 1 s, musket_ball 2 s; models 10, 11). */
class FirearmTest extends ServerTestBase {

	@Test
	void loadsStageByStageFromTheOffHandAndShootsFromTheMainHand() {
		Player steve = server.join("Steve");
		PlayerInventory inv = steve.getInventory();
		List<String> emptyLore = lore(give(steve, "musket"));
		// An unloaded musket's last lore line is its stage status, here Empty.
		assertEquals("§r§7Empty", emptyLore.get(emptyLore.size() - 1));

		// Not cancelled, so the powder is accepted, but the musket does not count as loaded until
		// the last stage.
		assertFalse(load(steve, "powder"));
		ItemStack musket = inv.getItemInMainHand();
		assertEquals(1, FirearmItemUtil.getLoadingStage(musket));
		// Stage 1 switches the model to 11, the second entry of the musket's model order.
		assertEquals(11, ItemUtil.getCmd(musket));
		assertEquals(11, musket.getItemMeta().getCustomModelData());
		// Reload cooldowns are in nanoseconds and give the wait of the next stage: 2 s for the
		// musket_ball.
		assertEquals(2_000_000_000L, FirearmItemUtil.getReloadCooldown(musket));
		// The player cooldown is in ticks, 20 to a second, so 20 ticks is the 1 s of the powder
		// just loaded.
		assertEquals(20, steve.getCooldown(Material.CROSSBOW));
		List<String> lore = lore(musket);
		assertEquals(emptyLore.size(), lore.size());
		assertEquals("§r§7Powder", lore.get(lore.size() - 1));
		assertFalse(FirearmItemUtil.isLoaded(musket));
		assertFalse(FirearmItemUtil.isTwoHanded(musket));

		// The last stage charges the crossbow with the ball itself, makes the musket two-handed
		// and drops the status line from the lore.
		assertFalse(load(steve, "musket_ball"));
		musket = inv.getItemInMainHand();
		List<ItemStack> charged = ((CrossbowMeta) musket.getItemMeta()).getChargedProjectiles();
		assertEquals(1, charged.size());
		assertEquals("musket_ball", ItemUtil.getId(charged.get(0)));
		assertTrue(FirearmItemUtil.isTwoHanded(musket));
		assertEquals(emptyLore.subList(0, emptyLore.size() - 1), lore(musket));
		// 40 ticks, the 2 s of the musket_ball stage.
		assertEquals(40, steve.getCooldown(Material.CROSSBOW));

		// The game launches the charged round and reports a crossbow's launch speed as the force.
		Arrow arrow = steve.launchProjectile(Arrow.class);
		// The force of 3.15 is a crossbow launch speed, yet the arrow ends with a speed of 5
		// rather than 3.15.
		assertFalse(shoot(steve, musket, charged.get(0), arrow, HAND, 3.15f));
		assertEquals("musket_ball", AmmoItemUtil.getId(arrow));
		assertEquals("musket", AmmoItemUtil.getShotWith(arrow));
		assertEquals(AttackWeight.HEAVY, AmmoItemUtil.getAttackWeight(arrow));
		// The musket's Attack of 4 from its lore is part of the total of 14.
		assertEquals(4 + 10, AmmoItemUtil.getAttackPower(arrow), 1e-9);
		assertEquals(5, arrow.getVelocity().length(), 1e-9);
		assertTrue(arrow.isSilent());
		// 10 ticks is the musket's 0.50 s firing speed from its lore.
		assertEquals(10, steve.getCooldown(Material.CROSSBOW));

		musket = inv.getItemInMainHand();
		assertEquals(0, FirearmItemUtil.getLoadingStage(musket));
		assertEquals(10, ItemUtil.getCmd(musket));
		assertEquals(10, musket.getItemMeta().getCustomModelData());
		// Back at stage 0, the next wait is powder's 1 s.
		assertEquals(1_000_000_000L, FirearmItemUtil.getReloadCooldown(musket));
		assertFalse(FirearmItemUtil.isLoaded(musket));
		assertFalse(FirearmItemUtil.isTwoHanded(musket));
		lore = lore(musket);
		// Skips the first lore line, the durability line in the given musket, and checks that the
		// rest, Empty status included, reads as new.
		assertEquals(emptyLore.subList(1, emptyLore.size()), lore.subList(1, lore.size()));
		List<String> effects = server.getWorld().getEffects();
		// The test world records the shot's particles as text lines; both smoke and flame must
		// appear.
		assertTrue(effects.stream().anyMatch(e -> e.startsWith("particle CAMPFIRE_COSY_SMOKE x10 ")), effects::toString);
		assertTrue(effects.stream().anyMatch(e -> e.startsWith("particle FLAME x5 ")), effects::toString);
	}

	@Test
	void refusesWrongAmmoAndOffHandShotsAndRemovesBulletsAtTheirFirstHit() {
		Player steve = server.join("Steve");
		PlayerInventory inv = steve.getInventory();
		give(steve, "musket");

		// Stage 0 takes only powder; an off hand without meta (a plain arrow, nothing) never loads.
		assertTrue(load(steve, "musket_ball"));
		inv.setItemInOffHand(new ItemStack(Material.ARROW));
		assertTrue(load(steve, null));
		inv.setItemInOffHand(null);
		assertTrue(load(steve, null));
		assertEquals(0, FirearmItemUtil.getLoadingStage(inv.getItemInMainHand()));
		// None of the refused attempts advanced the stage or set a cooldown.
		assertEquals(0, steve.getCooldown(Material.CROSSBOW));

		// The last stage takes only ammo the musket accepts.
		assertFalse(load(steve, "powder"));
		// Stage 1 refuses a second powder and an arrow, neither of which is next in the musket's
		// ammo order.
		assertTrue(load(steve, "powder"));
		assertTrue(load(steve, "arrow"));
		assertEquals(1, FirearmItemUtil.getLoadingStage(inv.getItemInMainHand()));
		assertFalse(load(steve, "musket_ball"));

		// A shot from the off hand is refused, leaves the musket as it was and gives the round back.
		ItemStack musket = inv.getItemInMainHand();
		inv.setItemInMainHand(null);
		inv.setItemInOffHand(musket);
		// The charged ball, used as the shoot event's ammo.
		ItemStack ball = ((CrossbowMeta) musket.getItemMeta()).getChargedProjectiles().get(0);
		Arrow refused = steve.launchProjectile(Arrow.class);
		assertTrue(shoot(steve, musket, ball, refused, OFF_HAND, 3.15f));
		assertTrue(FirearmItemUtil.isLoaded(inv.getItemInOffHand()));
		// The round comes back as the stack in storage slot 0.
		assertEquals(ball, inv.getItem(0));
		// The refused arrow was never tagged with a weapon, so shot-with reads empty.
		assertEquals("", AmmoItemUtil.getShotWith(refused));
		assertTrue(server.getWorld().getEffects().isEmpty());
		// Removed so that the refused arrow does not stay among the world's entities.
		refused.remove();

		// A bullet and its display go at the first hit, even on a block.
		inv.setItemInOffHand(null);
		inv.setItemInMainHand(musket);
		Arrow bullet = steve.launchProjectile(Arrow.class);
		assertFalse(shoot(steve, musket, ball, bullet, HAND, 3.15f));
		// Exactly one passenger rides the bullet: its display.
		List<Entity> riders = bullet.getPassengers();
		assertEquals(1, riders.size());
		// A hit on a block, with no entity hit.
		server.getPluginManager().callEvent(new ProjectileHitEvent(bullet, null, server.getWorld().getBlockAt(0, 65, 9)));
		assertFalse(server.getWorld().getEntities().contains(bullet));
		assertFalse(server.getWorld().getEntities().contains(riders.get(0)));

		// An arrow from a longbow stuck in a block keeps itself and its display.
		ItemStack longbow = take(steve, "longbow");
		inv.setItemInMainHand(longbow);
		ItemStack arrowItem = take(steve, "arrow");
		Arrow arrow = steve.launchProjectile(Arrow.class);
		// A force of 1 is a fully drawn bow.
		assertFalse(shoot(steve, longbow, arrowItem, arrow, HAND, 1f));
		server.getPluginManager().callEvent(new ProjectileHitEvent(arrow, null, server.getWorld().getBlockAt(0, 65, 9)));
		// Unlike a bullet, the longbow arrow and its one display both stay after the block hit.
		assertTrue(server.getWorld().getEntities().containsAll(arrow.getPassengers()));
		assertTrue(server.getWorld().getEntities().contains(arrow));
		assertEquals(1, arrow.getPassengers().size());
	}

	/** Puts one of the given ammo (null: keeps the off hand) in the off hand and finishes loading the main hand. */
	private boolean load(Player player, String ammoId) {
		PlayerInventory inv = player.getInventory();
		if (ammoId != null)
			inv.setItemInOffHand(take(player, ammoId));
		EntityLoadCrossbowEvent event = new EntityLoadCrossbowEvent(player, inv.getItemInMainHand(), HAND);
		server.getPluginManager().callEvent(event);
		// Cancelled means the load was refused.
		return event.isCancelled();
	}

	/** Gives one through the give command and takes it out of the inventory. */
	private ItemStack take(Player player, String id) {
		ItemStack stack = give(player, id);
		// Slots 0 to 35 are the storage and hotbar. The match is by reference, so only the very
		// stack that give returned is cleared.
		for (int slot = 0; slot < 36; slot++)
			if (player.getInventory().getItem(slot) == stack)
				player.getInventory().setItem(slot, null);
		return stack;
	}

	private boolean shoot(Player player, ItemStack weapon, ItemStack ammo, Arrow arrow, EquipmentSlot hand, float force) {
		EntityShootBowEvent event = new EntityShootBowEvent(player, weapon, ammo, arrow, hand, force);
		server.getPluginManager().callEvent(event);
		// Cancelled means the shot was refused.
		return event.isCancelled();
	}

	private static List<String> lore(ItemStack stack) {
		// Serialises each lore line to plain text; legacy § codes stay in that text, which is why
		// the asserts above include §r§7.
		return stack.getItemMeta().lore().stream().map(PlainTextComponentSerializer.plainText()::serialize).toList();
	}
}
