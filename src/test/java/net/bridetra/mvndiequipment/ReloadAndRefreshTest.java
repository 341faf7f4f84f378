/*
 * Checks that the equipment reload command rewrites existing stacks to match an edited config.yml.
 * editConfig applies regex edits to the plugin's data-folder config, and the console then runs the
 * reload; most tests share the EDIT set. Stacks in an online player's inventory are refreshed at
 * reload, a stack held nowhere during the reload is refreshed when clicked, and an offline
 * player's stacks are refreshed on join. Ids removed from the config are deleted from inventories
 * and can no longer be given. The lore and name helpers serialize components to plain strings, in
 * which the section-sign colour codes stay as text.
 */
package net.bridetra.mvndiequipment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import io.papermc.paper.event.entity.EntityLoadCrossbowEvent;
import net.bridetra.mvndiequipment.events.ConsumeDurabilityEvent;
import net.bridetra.mvndiequipment.util.ArmorItemUtil;
import net.bridetra.mvndiequipment.util.CrossbowItemUtil;
import net.bridetra.mvndiequipment.util.ItemUtil;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.Damageable;
import org.junit.jupiter.api.Test;

class ReloadAndRefreshTest extends ServerTestBase {

	/** What a server admin edits: sword model 5, max durability 400, attack power 9; cloth renamed; silk and the bows (longbow) gone. */
	private static final String[] EDIT = { "display_name: Sword\n      cmd: 1\n      durability: 200", "display_name: Sword\n      cmd: 5\n      durability: 400",
			"attack_power: 6\n", "attack_power: 9\n", "display_name: Cloth\n", "display_name: Linen\n",
			"    variations:\n      silk:\n        id: silk\n        display_name: Silk\n        cmd: 2\n", "", "(?s)  bows:\n.*?(?=  crossbows:)", "" };

	/** Replaces each pattern (a regular expression) of the config.yml in the data folder by the text after it. */
	private void editConfig(String... patternsAndTexts) throws Exception {
		// pluginsFolder is inherited from ServerTestBase; the reload command reads this file.
		Path file = pluginsFolder.resolve("MvndiEquipment/config.yml");
		String cfg = Files.readString(file);
		// The array holds pairs: each even index is a pattern and the following odd index is its
		// replacement, so an odd length throws at i + 1.
		for (int i = 0; i < patternsAndTexts.length; i += 2) {
			// Each pattern must match before it is replaced, so a config whose text has drifted
			// fails here, naming the pattern, instead of being left unedited.
			assertTrue(Pattern.compile(patternsAndTexts[i]).matcher(cfg).find(), patternsAndTexts[i]);
			// The text is a replaceAll replacement string, so a dollar sign or backslash in it
			// would be read specially.
			cfg = cfg.replaceAll(patternsAndTexts[i], patternsAndTexts[i + 1]);
		}
		Files.writeString(file, cfg);
	}

	private static List<String> lore(ItemStack stack) {
		// Expects the stack to carry lore, since the stream is built straight from lore().
		return stack.getItemMeta().lore().stream().map(PlainTextComponentSerializer.plainText()::serialize).toList();
	}

	private static String name(ItemStack stack) {
		return PlainTextComponentSerializer.plainText().serialize(stack.getItemMeta().displayName());
	}

	/**
	 * Returns the first getContents index holding a stack with that plugin id, or -1 if there is
	 * none; several checks use -1 to mean an item was deleted.
	 */
	private static int slotOf(Player player, String id) {
		ItemStack[] contents = player.getInventory().getContents();
		for (int i = 0; i < contents.length; i++)
			if (contents[i] != null && id.equals(ItemUtil.getId(contents[i])))
				return i;
		// The loop above skips null slots before reading an id.
		return -1;
	}

	@Test
	void reloadRewritesOnlineStacksAndDeletesRemovedIds() throws Exception {
		Player steve = server.join("Steve");
		PlayerInventory inv = steve.getInventory();
		ItemStack sword = give(steve, "sword");
		// Consuming 50 of 200 leaves 150, which appears in the first lore line.
		server.getPluginManager().callEvent(new ConsumeDurabilityEvent(steve, sword, 50, EquipmentSlot.HAND));
		assertEquals("§r§7Durability: 150/200", lore(inv.getItem(slotOf(steve, "sword"))).get(0));
		// Gives cloth with the silk variation, which EDIT removes.
		give(steve, "cloth silk");
		give(steve, "longbow");
		List<String> arbalestLore = lore(give(steve, "arbalest"));
		// The ranger variation in green brings its own dye, which is checked after the refresh.
		give(steve, "leather_chest ranger green");
		ItemStack stick = new ItemStack(Material.STICK, 3);
		inv.setItem(20, stick);
		// A clone, so the later comparison is made against slot 20 as it was before the reload.
		ItemStack stickBefore = stick.clone();

		editConfig(EDIT);
		console("mvndiutils reload equipment");

		// With the bows section cut, longbow is no longer a known id, the held one is deleted, and
		// a give reports that it does not exist.
		assertFalse(ItemManager.getItemIds().contains("longbow"));
		assertEquals(-1, slotOf(steve, "longbow"));
		server.dispatchCommand(steve, "mvndiutils give Steve longbow");
		assertEquals(-1, slotOf(steve, "longbow"));
		assertTrue(steve.getMessages().get(steve.getMessages().size() - 1).contains("\"§7longbow§c\" does not exist!"));

		// the worn sword: new model, stats and lore, durability kept at 3/4 of the new max
		ItemStack refreshed = inv.getItem(slotOf(steve, "sword"));
		assertEquals(5, refreshed.getItemMeta().getCustomModelData());
		// Durability keeps its fraction: 150 of 200 is three quarters, and three quarters of the
		// new 400 is 300.
		assertEquals(300, ItemUtil.getDurability(refreshed));
		assertEquals(400, ItemUtil.getMaxDurability(refreshed));
		Damageable bar = (Damageable) refreshed.getItemMeta();
		// The vanilla damage bar shows the same fraction, one quarter used, measured against the
		// diamond hoe's maximum and allowed to be off by one.
		assertEquals(Material.DIAMOND_HOE.getMaxDurability() / 4, bar.getDamage(), 1);
		List<String> refreshedLore = lore(refreshed);
		assertEquals("§r§7Durability: 300/400", refreshedLore.get(0));
		Player alex = server.join("Alex");
		List<String> freshLore = lore(give(alex, "sword"));
		// Apart from the durability line, the lore equals that of a freshly given sword, so the
		// refresh builds lore the same way a give does.
		assertEquals(freshLore.subList(1, freshLore.size()), refreshedLore.subList(1, refreshedLore.size()));
		assertTrue(refreshedLore.contains("§r§cAttack: 9.00"), refreshedLore.toString());
		List<AttributeModifier> damage = refreshed.getItemMeta().getAttributeModifiers(Attribute.GENERIC_ATTACK_DAMAGE);
		// The stack carries exactly one attack-damage modifier, with amount 8.0, while the lore
		// shows 9.00.
		assertEquals(List.of(8.0), damage.stream().map(AttributeModifier::getAmount).toList());

		// a variant no longer defined falls back to the base item, under its new name
		ItemStack cloth = inv.getItem(slotOf(steve, "cloth"));
		// With silk gone, the variant is empty and model data 1 is the base cloth's, named Linen
		// after the edit.
		assertEquals("", ItemUtil.getVariant(cloth.getItemMeta()));
		assertEquals(1, cloth.getItemMeta().getCustomModelData());
		assertEquals("§r§fLinen", name(cloth));

		// a variation's own dye is kept
		assertEquals(Color.fromRGB(40, 130, 40), ArmorItemUtil.getColor(inv.getItem(slotOf(steve, "leather_chest"))));

		// the rest untouched
		assertEquals(arbalestLore, lore(inv.getItem(slotOf(steve, "arbalest"))));
		// The vanilla stick is compared unchanged, amount included.
		assertEquals(stickBefore, inv.getItem(20));
	}

	@Test
	void clickedStacksAndAJoiningPlayersInventoryAreRefreshed() throws Exception {
		Player steve = server.join("Steve");
		PlayerInventory inv = steve.getInventory();
		ItemStack inChest = give(steve, "sword");
		// During the reload the sword is held only by the test and sits in no inventory.
		inv.setItem(slotOf(steve, "sword"), null);
		Player alex = server.join("Alex");
		give(alex, "sword");
		give(alex, "longbow");
		// After the quit, Alex's Player object is still readable, so his slots can be checked
		// before and after he rejoins.
		server.quit(alex);

		editConfig(EDIT);
		console("mvndiutils reload equipment");

		// taken out of a chest during the reload, the old sword is refreshed when clicked
		inv.setItem(9, inChest);
		// Put back without any event, the stack still has the old model 1.
		assertEquals(1, inv.getItem(9).getItemMeta().getCustomModelData());
		server.getPluginManager().callEvent(new InventoryClickEvent(steve, 9, ClickType.LEFT, -1, null));
		assertEquals(5, inv.getItem(9).getItemMeta().getCustomModelData());
		// The unworn sword reads full at the new maximum of 400.
		assertEquals("§r§7Durability: 400/400", lore(inv.getItem(9)).get(0));

		// the offline player's stacks wait for the join
		int alexSword = slotOf(alex, "sword");
		assertEquals(1, alex.getInventory().getItem(alexSword).getItemMeta().getCustomModelData());
		assertTrue(slotOf(alex, "longbow") >= 0);
		server.join("Alex");
		// The rejoin refreshes the sword in place, with the same lore as the clicked one.
		assertEquals(5, alex.getInventory().getItem(alexSword).getItemMeta().getCustomModelData());
		assertEquals(lore(inv.getItem(9)), lore(alex.getInventory().getItem(alexSword)));
		// The rejoin also deletes the removed longbow.
		assertEquals(-1, slotOf(alex, "longbow"));
	}

	@Test
	void aLoadedCrossbowKeepsItsAmmoIdWhenRefreshed() throws Exception {
		Player steve = server.join("Steve");
		PlayerInventory inv = steve.getInventory();
		give(steve, "arbalest");
		ItemStack bolt = give(steve, "bolt");
		inv.setItem(slotOf(steve, "bolt"), null);
		inv.setItemInOffHand(bolt);
		// Loading draws the bolt from the off hand and records bolt as the loaded ammo id.
		server.getPluginManager().callEvent(new EntityLoadCrossbowEvent(steve, inv.getItemInMainHand(), EquipmentSlot.HAND));
		assertEquals("bolt", CrossbowItemUtil.getLoadedAmmoId(inv.getItemInMainHand()));

		// Only the firing cooldown changes, to a value the lore shows as 2.00s.
		editConfig("firing_cooldown: 1500000000", "firing_cooldown: 2000000000");
		console("mvndiutils reload equipment");

		ItemStack crossbow = inv.getItemInMainHand();
		assertEquals("arbalest", ItemUtil.getId(crossbow));
		assertTrue(lore(crossbow).contains("§r§eFiring Speed: 2.00s"), lore(crossbow).toString());
		// The refresh keeps the load, the two-handed state and the ammo id.
		assertTrue(CrossbowItemUtil.isLoaded(crossbow));
		assertTrue(CrossbowItemUtil.isTwoHanded(crossbow));
		assertEquals("bolt", CrossbowItemUtil.getLoadedAmmoId(crossbow));
	}
}
