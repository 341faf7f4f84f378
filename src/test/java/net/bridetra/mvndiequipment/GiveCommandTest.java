/*
 * Runs the give subcommand of mvndiutils from players and from the console, and checks what it
 * hands out, what it answers and what it completes. Most gives go through giveAnew, which empties
 * Steve's inventory first. describe flattens the first stack into one line of kind, variant,
 * material, amount, model, name, leather colour and plain lore, so each item is checked with one
 * string compare. A PostGiveRecorder registered before every test lists who received items, and
 * the error test uses it to show that no failed give raises PostGiveEvent.
 */
package net.bridetra.mvndiequipment;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import net.bridetra.mvndiequipment.events.PostGiveEvent;
import net.bridetra.mvndiequipment.util.AmmoItemUtil;
import net.bridetra.mvndiequipment.util.ArmorItemUtil;
import net.bridetra.mvndiequipment.util.CavalryWeaponItemUtil;
import net.bridetra.mvndiequipment.util.CrossbowItemUtil;
import net.bridetra.mvndiequipment.util.FirearmItemUtil;
import net.bridetra.mvndiequipment.util.ItemUtil;
import net.bridetra.mvndiequipment.util.MeleeWeaponItemUtil;
import net.bridetra.mvndiequipment.util.RangedWeaponItemUtil;
import net.bridetra.mvndiequipment.util.ShieldItemUtil;
import net.bridetra.mvndiequipment.util.ThrownWeaponItemUtil;
import net.bridetra.mvndiequipment.util.WeaponItemUtil;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GiveCommandTest extends ServerTestBase {
	/**
	 * Answers to players start with this prefix; answers to the console are logged without it.
	 */
	private static final String PREFIX = "§7[§6MvndiEquipment§7] ";
	/**
	 * The answer to too few or too many arguments.
	 */
	private static final String USAGE = "§fUsage: §7/mvndiutils give <player_name> <equipment_id> [color|variation] [quantity]";

	private Player steve, alex;
	/**
	 * JUnit makes a new test instance for each test, so each test gets an empty recorder.
	 */
	private final PostGiveRecorder postGives = new PostGiveRecorder();

	@BeforeEach
	void joinAndListen() {
		steve = server.join("Steve");
		alex = server.join("Alex");
		// Registered before each test, so every give in it is recorded.
		server.getPluginManager().registerEvents(postGives, server.getPlugin("MvndiEquipment"));
	}

	@Test
	void giveHandsEachKindToTheNamedPlayerAndRaisesPostGiveEventForThem() {
		// Silk gives model 2, and its quantity of 5 lands in one stack of 5.
		assertEquals("ITEM STICK x1 #1 Cloth", describe(giveAnew("cloth")));
		assertEquals("ITEM/silk STICK x5 #2 Silk", describe(giveAnew("cloth silk 5")));
		assertEquals(1, stacks(steve).size());

		String chestLore = " | Durability: 100/100 | Weight: 3.00 | Chest | Phys Def: 3.00 | Slash Def: 0.20 | Strike Def: 0.10 | Thrust Def: 0.15";
		ItemStack chest = giveAnew("leather_chest");
		// With no dye argument the tunic keeps its configured colour, and hasDyeColor stays false.
		assertEquals("ARMOR LEATHER_CHESTPLATE x1 #1 Leather Tunic rgb(120,80,50)" + chestLore, describe(chest));
		assertFalse(ArmorItemUtil.hasDyeColor(chest.getItemMeta()));
		assertEquals(3.0, ItemUtil.getWeight(chest));
		// The armour attribute matches the lore's Phys Def of 3 and is bound to the chest slot.
		AttributeModifier armor = chest.getItemMeta().getAttributeModifiers(Attribute.GENERIC_ARMOR).get(0);
		assertEquals(3.0, armor.getAmount());
		assertEquals(EquipmentSlot.CHEST, armor.getSlot());
		ItemStack blue = giveAnew("leather_chest blue");
		assertEquals("ARMOR LEATHER_CHESTPLATE x1 #1 Leather Tunic rgb(40,60,180)" + chestLore, describe(blue));
		// A dye changes the leather colour and is stored and read back as its DyeColor.
		assertEquals(DyeColor.BLUE, ArmorItemUtil.getDyeColor(blue));
		assertEquals("ARMOR/ranger LEATHER_CHESTPLATE x1 #2 Ranger Tunic rgb(60,90,40)" + chestLore, describe(giveAnew("leather_chest ranger")));
		// Variation, dye and quantity together; the quantity of 2 yields two separate stacks of
		// one, as the stack count below shows.
		ItemStack green = giveAnew("leather_chest ranger green 2");
		assertEquals("ARMOR/ranger LEATHER_CHESTPLATE x1 #2 Ranger Tunic rgb(40,130,40)" + chestLore, describe(green));
		assertEquals(DyeColor.GREEN, ArmorItemUtil.getDyeColor(green));
		assertEquals(2, stacks(steve).size());
		assertEquals("ARMOR LEATHER_BOOTS x1 #0 Leather Boots rgb(90,60,40) | Durability: 60/60 | Weight: 1.00 | Boots"
				+ " | Phys Def: 1.00 | Slash Def: 0.00 | Strike Def: 0.00 | Thrust Def: 0.00", describe(giveAnew("leather_boots")));

		// Pumpkin helmets stack in the game, so each one gets its own UUID and its own slot.
		assertEquals("ARMOR CARVED_PUMPKIN x1 #1 Pumpkin Helm | Durability: 50/50 | Weight: 1.50 | Helm | Phys Def: 1.00"
				+ " | Slash Def: 0.10 | Strike Def: 0.10 | Thrust Def: 0.10", describe(giveAnew("pumpkin_helm 3")));
		// Each of the three single pumpkin stacks has its own UUID.
		assertEquals(3, stacks(steve).stream().filter(s -> s.getAmount() == 1).map(ItemUtil::getUUID).distinct().count());

		ItemStack shield = giveAnew("round_shield");
		assertEquals("SHIELD SHIELD x1 #1 Round Shield | Durability: 120/120 | Weight: 4.00 | Damage Reduction: 80.00% | Stability: 50.00",
				describe(shield));
		assertEquals(DeflectionLevel.MEDIUM, ShieldItemUtil.getDeflectionLevel(shield));

		ItemStack sword = giveAnew("sword 3");
		assertEquals("MELEE_WEAPON DIAMOND_HOE x1 #1 Sword | Durability: 200/200 | Weight: 2.00 | Straight Sword | Slash | Attack: 6.00"
				+ " | Reach: 3m | Knockback: 0.40 | Speed: 0.63s", describe(sword));
		// A quantity of 3 swords fills three slots.
		assertEquals(3, stacks(steve).size());
		assertEquals(AttackWeight.MEDIUM, WeaponItemUtil.getAttackWeight(sword));
		assertEquals(0.4, MeleeWeaponItemUtil.getKnockback(sword));
		// The modifier is 5 while the lore shows 6.00, because the modifier adds to a player's
		// base attack damage of 1.
		assertEquals(5.0, sword.getItemMeta().getAttributeModifiers(Attribute.GENERIC_ATTACK_DAMAGE).get(0).getAmount());
		// A player's base attack speed is 4, so 4 - 2.4 = 1.6 swings a second, and 1/1.6 = 0.625 s
		// is shown rounded as 0.63s.
		assertEquals(-2.4, sword.getItemMeta().getAttributeModifiers(Attribute.GENERIC_ATTACK_SPEED).get(0).getAmount(), 1e-9);
		assertFalse(WeaponItemUtil.isTwoHanded(sword));
		// A new item has no vanilla damage, so its bar is full.
		assertEquals(0, ((Damageable) sword.getItemMeta()).getDamage());
		ItemStack greatsword = giveAnew("greatsword");
		assertEquals("MELEE_WEAPON DIAMOND_HOE x1 #2 Greatsword | Durability: 300/300 | Weight: 6.00 | Greatsword | Slash | Attack: 11.00"
				+ " | Reach: 4m | Knockback: 1.00 | Speed: 1.25s | Two Handed", describe(greatsword));
		assertTrue(WeaponItemUtil.isTwoHanded(greatsword));

		String javelinLore = " | Durability: 100/100 | Weight: 2.00 | Spear | Thrust | Attack: 5.00 | Reach: 3m | Knockback: 0.30 | Speed: 0.80s | Melee";
		ItemStack javelin = giveAnew("javelin");
		assertEquals("THROWN_WEAPON DIAMOND_HOE x1 #3 Javelin" + javelinLore, describe(javelin));
		// A javelin is given in melee mode; the throw values read here are stored beside the melee
		// ones.
		assertEquals(AttackMode.MELEE, ThrownWeaponItemUtil.getAttackMode(javelin));
		assertEquals(4, ThrownWeaponItemUtil.getThrowCmd(javelin));
		assertEquals(8.0, ThrownWeaponItemUtil.getThrownAttackPower(javelin));
		assertEquals(25, ThrownWeaponItemUtil.getThrowDurabilityCost(javelin));
		ItemStack barbed = giveAnew("javelin barbed");
		assertEquals("THROWN_WEAPON/barbed DIAMOND_HOE x1 #5 Barbed Javelin" + javelinLore, describe(barbed));
		// The barbed variation has its own throw model, 6 against the plain javelin's 4.
		assertEquals(6, ThrownWeaponItemUtil.getThrowCmd(barbed));

		String lanceLore = " | Durability: 200/200 | Weight: 5.00 | Spear | Thrust | Attack: 7.00 | Reach: 4m | Knockback: 0.80 | Speed: 1.50s | Couch Time: 1.50s";
		ItemStack lance = giveAnew("lance");
		assertEquals("CAVALRY_WEAPON DIAMOND_HOE x1 #7 Lance" + lanceLore, describe(lance));
		assertEquals(8, CavalryWeaponItemUtil.getCouchCmd(lance));
		assertEquals(14.0, CavalryWeaponItemUtil.getCouchAttackPower(lance));
		assertEquals(20, CavalryWeaponItemUtil.getCouchDurabilityCost(lance));
		ItemStack pennant = giveAnew("lance pennant");
		assertEquals("CAVALRY_WEAPON/pennant DIAMOND_HOE x1 #9 Pennant Lance" + lanceLore, describe(pennant));
		// Likewise the pennant variation has couch model 10 against the plain lance's 8.
		assertEquals(10, CavalryWeaponItemUtil.getCouchCmd(pennant));

		ItemStack longbow = giveAnew("longbow");
		assertEquals("RANGED_WEAPON BOW x1 #1 Longbow | Durability: 150/150 | Weight: 1.50 | Bow | Thrust | Attack: 2.00"
				+ " | Firing Speed: 1.00s | Range: 40.00m", describe(longbow));
		// Usable ammo is stored as the String hash codes of the ammo ids.
		assertArrayEquals(new int[] { "arrow".hashCode() }, RangedWeaponItemUtil.getUsableAmmo(longbow));
		assertEquals(50.0, RangedWeaponItemUtil.getAccurateRangeCrouching(longbow));
		ItemStack arbalest = giveAnew("arbalest");
		assertEquals("RANGED_WEAPON CROSSBOW x1 #1 Arbalest | Durability: 150/150 | Weight: 4.00 | Crossbow | Thrust | Attack: 3.00"
				+ " | Firing Speed: 1.50s | Range: 50.00m", describe(arbalest));
		assertEquals(Set.of("arrow".hashCode(), "bolt".hashCode()),
				Arrays.stream(RangedWeaponItemUtil.getUsableAmmo(arbalest)).boxed().collect(Collectors.toSet()));
		assertFalse(CrossbowItemUtil.isLoaded(arbalest));
		// 1.5 s in nanoseconds, the lore's Firing Speed.
		assertEquals(1_500_000_000L, RangedWeaponItemUtil.getFiringCooldown(arbalest));

		String musketLore = " | Durability: 100/100 | Weight: 5.00 | Firearm | Thrust | Attack: 4.00 | Firing Speed: 0.50s | Range: 30.00m | Empty";
		ItemStack musket = giveAnew("musket");
		assertEquals("FIREARM CROSSBOW x1 #10 Musket" + musketLore, describe(musket));
		// The model order starts with the given model 10, and stage 1 uses 11.
		assertArrayEquals(new int[] { 10, 11 }, FirearmItemUtil.getCmdOrder(musket));
		assertArrayEquals(new int[] { "powder".hashCode(), "musket_ball".hashCode() }, FirearmItemUtil.getAmmoOrder(musket));
		// One reload wait per stage, in nanoseconds: 1 s and 2 s.
		assertArrayEquals(new long[] { 1_000_000_000L, 2_000_000_000L }, FirearmItemUtil.getReloadCooldowns(musket));
		assertEquals(0, FirearmItemUtil.getLoadingStage(musket));
		ItemStack engraved = giveAnew("musket engraved");
		assertEquals("FIREARM/engraved CROSSBOW x1 #20 Engraved Musket" + musketLore, describe(engraved));
		// The engraved variation has its own model order, 20 and 21.
		assertArrayEquals(new int[] { 20, 21 }, FirearmItemUtil.getCmdOrder(engraved));

		assertEquals("AMMO ARROW x16 #1 Arrow | Ammo | Thrust | Attack: 2.00", describe(giveAnew("arrow 16")));
		// The 16 arrows stack in one slot.
		assertEquals(1, stacks(steve).size());
		ItemStack bolt = giveAnew("bolt");
		assertEquals("AMMO ARROW x1 #2 Bolt | Ammo | Thrust | Attack: 4.00 | Firing Cooldown: 0.50s", describe(bolt));
		// 0.50 s in nanoseconds, the lore's Firing Cooldown.
		assertEquals(500_000_000L, AmmoItemUtil.getFiringCooldown(bolt));
		assertEquals(AttackWeight.HEAVY, WeaponItemUtil.getAttackWeight(bolt));

		// PostGiveEvent carries the player who received the items, from the console and from a player.
		postGives.receivers.clear();
		// 41 slots cover the storage, the armour and the off hand, so this empties the whole
		// inventory.
		steve.getInventory().setContents(new ItemStack[41]);
		console("mvndiutils give Steve sword");
		// Alex runs the give, but the items go to Steve, the player named.
		server.dispatchCommand(alex, "mvndiutils give Steve longbow");
		assertEquals(Arrays.asList("Steve", "Steve"), postGives.receivers);
		assertEquals(2, stacks(steve).size());
		assertEquals(List.of(), stacks(alex));
		// A successful give sends nothing back to the player who ran it.
		assertEquals(List.of(), alex.getMessages());
	}

	@Test
	void eachErrorAnswersTheSenderOrTheConsoleLogAndGivesNothing() {
		// Each row holds the arguments after mvndiutils and the expected answer without the
		// prefix. A lone 0 after cloth is read as a variant, and with two options after
		// leather_chest the first, red, is read as a variant. A dye on a javelin is an invalid
		// argument, and x and 0 are both refused as quantities.
		String[][] errors = {
				{ "give", USAGE },
				{ "give Steve", USAGE },
				{ "give Nobody sword", "§7Nobody§c does not exist!" },
				{ "give Steve axe", "§cItem with id \"§7axe§c\" does not exist!" },
				{ "give Steve sword fancy", "§7sword§c does not have variant §7fancy§c." },
				{ "give Steve cloth 0", "§7cloth§c does not have variant §70§c." },
				{ "give Steve leather_chest green", "§7leather_chest§c cannot be dyed §7green§c." },
				{ "give Steve pumpkin_helm red", "§7pumpkin_helm§c cannot be dyed §7red§c." },
				{ "give Steve leather_chest ranger red", "§7leather_chest§c cannot be dyed §7red§c." },
				{ "give Steve leather_chest red blue", "§7leather_chest§c does not have variant §7red§c." },
				{ "give Steve javelin barbed red", "§cInvalid argument §7red§c." },
				{ "give Steve leather_chest ranger green x", "§7x§c is not a valid quantity." },
				{ "give Steve leather_chest ranger green 0", "§70§c is not a valid quantity." },
				{ "give Steve leather_chest ranger green 1 1", USAGE } };

		// The console's answers are the plugin's warnings in the log.
		List<String> warnings = new ArrayList<>();
		Logger log = server.getPlugin("MvndiEquipment").getLogger();
		// Keeps only warnings and returns true, so every record is still printed.
		log.setFilter(record -> {
			if (record.getLevel() == Level.WARNING)
				warnings.add(record.getMessage());
			return true;
		});
		try {
			for (String[] error : errors) {
				// Cleared for each row, so a row checks only its own answer.
				alex.getMessages().clear();
				server.dispatchCommand(alex, "mvndiutils " + error[0]);
				assertEquals(List.of(PREFIX + error[1]), alex.getMessages(), error[0]);
				warnings.clear();
				console("mvndiutils " + error[0]);
				assertEquals(List.of(error[1]), warnings, error[0]);
			}
		} finally {
			// In finally, so a failing row still removes the filter from the plugin's logger.
			log.setFilter(null);
		}
		// No row gave anything, and none raised a PostGiveEvent.
		assertEquals(List.of(), stacks(steve));
		assertEquals(List.of(), stacks(alex));
		assertEquals(List.of(), postGives.receivers);
	}

	@Test
	void completionOffersOnlinePlayersIdsDyesAndVariationsFilteredByWhatWasTyped() {
		server.join("Sam");
		// Herobrine joins and quits at once, so only players still online are offered.
		server.quit(server.join("Herobrine"));
		assertEquals(Set.of("Steve", "Alex", "Sam"), Set.copyOf(complete("mvndiutils give ")));
		// The typed prefix filters the names: S matches Steve and Sam.
		assertEquals(Set.of("Steve", "Sam"), Set.copyOf(complete("mvndiutils give S")));

		// After the player name, every item id is offered.
		assertEquals(ItemManager.getItemIds(), Set.copyOf(complete("mvndiutils give Steve ")));
		assertEquals(Set.of("leather_chest", "leather_legs", "leather_boots"), Set.copyOf(complete("mvndiutils give Steve leather_")));

		// Armour: its dyes first, then its variations.
		List<String> chest = complete("mvndiutils give Steve leather_chest ");
		assertEquals(3, chest.size());
		// The two dyes come first, in either order, and then the variation.
		assertEquals(Set.of("red", "blue"), Set.copyOf(chest.subList(0, 2)));
		assertEquals("ranger", chest.get(2));
		// Typing r keeps red and ranger, the dye still before the variation.
		assertEquals(List.of("red", "ranger"), complete("mvndiutils give Steve leather_chest r"));
		// Pumpkin helms have no dyes or variations to offer.
		assertEquals(List.of(), complete("mvndiutils give Steve pumpkin_helm "));
		assertEquals(List.of("barbed"), complete("mvndiutils give Steve javelin "));
		assertEquals(List.of("engraved"), complete("mvndiutils give Steve musket e"));
		assertEquals(List.of(), complete("mvndiutils give Steve musket x"));
		// Neither a sword, which has no variations, nor an unknown id gets suggestions.
		assertEquals(List.of(), complete("mvndiutils give Steve sword "));
		assertEquals(List.of(), complete("mvndiutils give Steve axe "));

		// A variation's dyes, only after an armour variation.
		assertEquals(List.of("green"), complete("mvndiutils give Steve leather_chest ranger "));
		assertEquals(List.of(), complete("mvndiutils give Steve leather_chest ranger x"));
		// Nothing follows a dye, a non-armour variation or a variation's dye.
		assertEquals(List.of(), complete("mvndiutils give Steve leather_chest red "));
		assertEquals(List.of(), complete("mvndiutils give Steve javelin barbed "));
		assertEquals(List.of(), complete("mvndiutils give Steve leather_chest ranger green "));
		// The console completes the same way.
		assertEquals(List.of("ranger"), server.tabComplete(null, "mvndiutils give Steve leather_chest ra"));
	}

	public static final class PostGiveRecorder implements Listener {
		final List<String> receivers = new ArrayList<>();

		@EventHandler
		public void onPostGive(PostGiveEvent event) {
			// Stores the receiver's name, or null if the event carries no player.
			receivers.add(event.getPlayer() == null ? null : event.getPlayer().getName());
		}
	}

	private List<String> complete(String line) {
		return server.tabComplete(alex, line);
	}

	/** Gives to Steve with an emptied inventory and returns the first stack of the id. */
	private ItemStack giveAnew(String idAndOptions) {
		steve.getInventory().setContents(new ItemStack[41]);
		return give(steve, idAndOptions);
	}

	private static List<ItemStack> stacks(Player player) {
		// Null entries are empty slots; only real stacks are kept.
		return Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull).toList();
	}

	/** "KIND[/variant] MATERIAL xAMOUNT #MODEL Name [rgb(...)] | lore | ...", without colour codes. */
	private static String describe(ItemStack stack) {
		ItemMeta meta = stack.getItemMeta();
		String variant = ItemUtil.getVariant(stack);
		// The variant part appears only for a varied item, as in ARMOR/ranger.
		StringBuilder text = new StringBuilder(ItemUtil.getEquipmentType(stack) + (variant.isEmpty() ? "" : "/" + variant) + " "
				+ stack.getType() + " x" + stack.getAmount() + " #" + meta.getCustomModelData() + " "
				+ PlainTextComponentSerializer.plainText().serialize(meta.displayName()));
		// Only leather armour has a colour to print.
		if (meta instanceof LeatherArmorMeta leather) {
			Color c = leather.getColor();
			text.append(" rgb(" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + ")");
		}
		// Items without lore end after the name.
		if (meta.lore() != null)
			meta.lore().forEach(line -> text.append(" | ").append(PlainTextComponentSerializer.plainText().serialize(line)));
		// Removes each § and the character after it, the legacy colour codes, so the expected
		// strings are plain text.
		return text.toString().replaceAll("§.", "");
	}
}
