/*
 * Turns registered item definitions into item stacks and keeps existing stacks current. createItem
 * and updateItemMeta look up the definition by id and dispatch on its equipment type to the
 * matching util class, casting to the subclass for that type. needsUpdate flags a stack when the
 * hash stored in its meta differs from the current definition's hashCode. updatePlayerInventory
 * refreshes flagged stacks and empties slots whose id is no longer registered. Everything reads
 * the shared itemMap, which reset empties before each config load.
 */
package net.bridetra.mvndiequipment;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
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

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Static registry of item definitions keyed by id. It is a concurrent map because
 * EquipmentConfigManager.loadEquipmentConfig adds the definitions from parallel stream threads.
 */
public final class ItemManager {

	protected static ConcurrentHashMap<String, Item> itemMap;

	static {
		itemMap = new ConcurrentHashMap<>();
	}
	
	protected static void addItem(Item item) {
		itemMap.put(item.id, item);
	}
	
	protected static void removeItem(Item item) {
		itemMap.remove(item.id);
	}
	
	protected static void removeItem(String id) {
		itemMap.remove(id);
	}
	
	protected static void reset() {
		itemMap.clear();
	}
	
	public static boolean exists(String id) {
		return itemMap.containsKey(id);
	}
	
	public static Item getItem(String id) {
		return itemMap.get(id);
	}
	
	/**
	 * Only ammo, generic weapons and the default case use amount; the other types build from the
	 * definition alone. A ranged weapon whose type is neither crossbow, bow nor greatbow leaves
	 * itemStack null and ends in the NullPointerException below.
	 */
	public static ItemStack createItem(String id, int amount) throws IllegalArgumentException, NullPointerException {

		if (amount < 1) {
			throw new IllegalArgumentException("Amount must be greater than 1");
		}
		
		if (!itemMap.containsKey(id)) {
			throw new IllegalArgumentException("Item not found.");
		}
		
		Item item = itemMap.get(id);
		ItemStack itemStack = null;

		switch(item.getType()) {
		case AMMO:				itemStack = AmmoItemUtil.createAmmo((Ammo) item, amount);
			break;
		case ARMOR:				itemStack = ArmorItemUtil.createArmor((Armor) item);
			break;
		case CAVALRY_WEAPON:	itemStack = CavalryWeaponItemUtil.createCavalryWeapon((CavalryWeapon) item);
			break;
		case FIREARM:			itemStack = FirearmItemUtil.createFirearm((Firearm) item);
			break;
		case MELEE_WEAPON:		itemStack = MeleeWeaponItemUtil.createMeleeWeapon((MeleeWeapon) item);
			break;
		case RANGED_WEAPON:
			RangedWeapon rangedWeapon = (RangedWeapon) item;
			switch(rangedWeapon.getWeaponType()) {
			case CROSSBOW:		itemStack = CrossbowItemUtil.createCrossbow(rangedWeapon);
				break;
			case BOW, GREATBOW:	itemStack = RangedWeaponItemUtil.createRangedWeapon(rangedWeapon);
				break;
			default:
				break;
			}
			break;
		case SHIELD:			itemStack = ShieldItemUtil.createShield((Shield) item);
			break;
		case THROWN_WEAPON:		itemStack = ThrownWeaponItemUtil.createThrownWeapon((ThrownWeapon) item);
			break;
		case WEAPON:			itemStack = WeaponItemUtil.createWeapon((Weapon) item, amount, Material.ARROW);
			break;
		default:				itemStack = ItemUtil.createItem(item, amount, Material.STICK);
			break;
		}
		
		if (itemStack == null)
			throw new NullPointerException("Item stack could not be created!");
		
		return itemStack;
	}
	
	public static void applyVariant(ItemMeta meta, ItemVariation variant) {
		
		// The handler is chosen from the type stored in the meta, not from the variant. Only
		// armor, cavalry weapons, firearms and thrown weapons have dedicated handlers, and the
		// variant must be that type's subclass or the cast fails.
		switch (ItemUtil.getEquipmentType(meta)) {
		case ARMOR:				ArmorItemUtil.applyArmorVariant(meta, (ArmorVariation) variant);
			break;
		case CAVALRY_WEAPON:	CavalryWeaponItemUtil.applyCavalryWeaponVariant(meta, (CavalryWeaponVariation) variant);
			break;
		case FIREARM:			FirearmItemUtil.applyFirearmVariant(meta, (FirearmVariation) variant);
			break;
		case THROWN_WEAPON:		ThrownWeaponItemUtil.applyThrownWeaponVariant(meta, (ThrownWeaponVariation) variant);
			break;
		default:				ItemUtil.applyVariant(meta, variant);
			break;
		}
	}
	
	public static ItemStack updateItem(ItemStack item) {
		// Writes the refreshed meta back onto the same stack and returns it, so the caller's stack
		// is changed in place.
		item.setItemMeta(updateItemMeta(item.getItemMeta()));
		return item;
	}

	/**
	 * Dereferences the looked-up definition without a null check; updatePlayerInventory calls it
	 * only after needsUpdate has confirmed the id is registered.
	 */
	private static ItemMeta updateItemMeta(ItemMeta meta) {
		EquipmentType type = ItemUtil.getEquipmentType(meta);
		Item item = getItem(ItemUtil.getId(meta));
		
		switch(type) {
		case AMMO:				meta = AmmoItemUtil.updateAmmo(meta, (Ammo) item);
			break;
		case ARMOR:				meta = ArmorItemUtil.updateArmor(meta, (Armor) item);
			break;
		case CAVALRY_WEAPON:	meta = CavalryWeaponItemUtil.updateCavalryWeapon(meta, (CavalryWeapon) item);
			break;
		case FIREARM:			meta = FirearmItemUtil.updateFirearm(meta, (Firearm) item);
			break;
		case ITEM:				meta = ItemUtil.updateItem(meta, item);
			break;
		case MELEE_WEAPON:		meta = MeleeWeaponItemUtil.updateMeleeWeapon(meta, (MeleeWeapon) item);
			break;
		case RANGED_WEAPON:		meta = RangedWeaponItemUtil.updateRangedWeapon(meta, (RangedWeapon) item);
			break;
		case SHIELD:			meta = ShieldItemUtil.updateShield(meta, (Shield) item);
			break;
		case THROWN_WEAPON:		meta = ThrownWeaponItemUtil.updateThrownWeapon(meta, (ThrownWeapon) item);
			break;
		case WEAPON:			meta = WeaponItemUtil.updateWeapon(meta, (Weapon) item);
			break;
		default:
			break;
		}
		
		// an unknown variant falls back to the base item's model and name
		String variantId = ItemUtil.getVariant(meta);
		// An empty variant id marks a base item, so the base-specific update above is left
		// untouched.
		if (!variantId.isEmpty()) {
			if (item.hasVariant(variantId)) {
				ItemVariation variant = item.getVariant(variantId);
				applyVariant(meta, variant);
			} else {
				meta.setCustomModelData(item.cmd);
				// The §r§f prefix resets formatting and makes the name white, so no italic or
				// colour from the variant's name carries over.
				meta.displayName(Component.text("§r§f" + item.displayName));
				ItemUtil.setVariant(meta, "");
			}
		}
		return meta;
	}
	
	public static Set<String> getItemIds() {
		return itemMap.keySet();
	}
	
	public static boolean needsUpdate(ItemMeta meta) {
		String id = ItemUtil.getId(meta);
		// exists is checked before getItem, so an unregistered id returns false instead of
		// throwing; stacks without an equipment type are never flagged.
		return ItemUtil.hasEquipmentType(meta) && exists(id) && getItem(id).hashCode() != ItemUtil.getHashCode(meta);
	}
	
	public static boolean needsUpdate(ItemStack item) {
		return needsUpdate(item.getItemMeta());
	}
	
	
	// Inventory methods
	public static void updatePlayerInventory(Player player) {
		
		PlayerInventory pInv = player.getInventory();
		// Edits go into this array and only reach the inventory through setContents at the end.
		ItemStack[] contents = pInv.getContents(); 
		
		for (int i = 0; i < contents.length; i++) {
			if (contents[i] != null && contents[i].hasItemMeta()) {
				String id = ItemUtil.getId(contents[i]);
				if(needsUpdate(contents[i])) {
					contents[i] = updateItem(contents[i]);
				} else if (!id.isEmpty() && !itemMap.containsKey(id)) {
					// item no longer defined in the config
					contents[i].setAmount(0);
				}

			}
		}
		// Writes the whole array back in one call, including emptied slots and refreshed stacks.
		pInv.setContents(contents);
	}
}
