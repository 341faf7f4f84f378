package net.bridetra.mvndiequipment.util;

import java.util.ArrayList;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.bridetra.mvndicore.util.PersistentDataUtil;
import net.bridetra.mvndicore.util.StringUtil;
import net.bridetra.mvndiequipment.EquipmentMain;
import net.bridetra.mvndiequipment.EquipmentType;
import net.bridetra.mvndiequipment.Item;
import net.bridetra.mvndiequipment.ItemManager;
import net.bridetra.mvndiequipment.ItemVariation;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

/**
 * Class used to manage the item meta of standard items.
 */
public class ItemUtil {
	/** The namespace used by the plugin. */
	protected static final String NAMESPACE = "mvndiutils-equipment";

	/** The durability of the equipment. */
	protected static NamespacedKey durabilityKey;
	/** The hash code of the item. */
	protected static NamespacedKey hashCodeKey;
	/** The id of the item. */
	protected static NamespacedKey idKey;
	/** The maximum durability of the equipment. */
	protected static NamespacedKey maxDurabilityKey;
	/** The weight of the equipment. */
	protected static NamespacedKey weightKey;

	/** The variation of the item. */
	protected static NamespacedKey variantKey;
	/** The custom model data of the equipment. */
	protected static NamespacedKey cmdKey;
	/** The equipment type of the equipment. */
	protected static NamespacedKey equipmentTypeKey;
	/** The UUID of the equipment. */
	protected static NamespacedKey uuidKey;

	/** The instance of the plugin. */
	protected static Plugin plugin;

	/**
	 * Create the formatted string for the durability lore of an item.
	 * 
	 * @param durability    The current durability of the item.
	 * @param maxDurability The maximum durability of the item.
	 * @return The durability lore.
	 */
	public static String durabilityLore(int durability, int maxDurability) {
		// "§r§7" resets formatting and sets gray. For example, (45, 100) gives "Durability:
		// 45/100". consumeDurability rewrites the first lore line with this text.
		return String.format("§r§7Durability: %d/%d", durability, maxDurability);
	}

	/**
	 * Create the formatted string for the weight lore of an item.
	 * 
	 * @param weight The weight of the item.
	 * @return The weight lore.
	 */
	public static String weightLore(double weight) {
		// Always two decimals, so 3.5 shows as "3.50". The separator follows the default locale.
		return String.format("§r§7Weight: %.2f", weight);
	}

	/**
	 * Format a string to be used in the lore of an item.
	 * 
	 * @param typeString The string to be formatted.
	 * @return The formatted string.
	 */
	public static String typeLoreFormat(String typeString) {
		// The same gray prefix as the other lore lines, applied to the display-cased text.
		return String.format("§r§7%s", StringUtil.toDisplayCase(typeString));
	}

	/**
	 * Initializes the namespaced keys used by the plugin.
	 */
	public static void init() {
		// Must run before any accessor, because every key is null until then. The plugin instance
		// must already exist when this is called.
		plugin = EquipmentMain.getInstance();

		// These key strings are stored on existing items, so renaming one makes values already
		// saved under it unreadable.
		durabilityKey = new NamespacedKey(NAMESPACE, "durability");
		hashCodeKey = new NamespacedKey(NAMESPACE, "hash_code");
		idKey = new NamespacedKey(NAMESPACE, "id");
		maxDurabilityKey = new NamespacedKey(NAMESPACE, "max_durability");
		weightKey = new NamespacedKey(NAMESPACE, "weight");

		variantKey = new NamespacedKey(NAMESPACE, "variant");
		cmdKey = new NamespacedKey(NAMESPACE, "cmd");
		equipmentTypeKey = new NamespacedKey(NAMESPACE, "equipment_type");
		uuidKey = new NamespacedKey(NAMESPACE, "uuid");
	}

	/**
	 * Check if the given item has the item equipment type.
	 * 
	 * @param item The item to check.
	 * @return {@code true} if the item has the item equipment type, {@code false}
	 *         otherwise.
	 */
	public static boolean isItem(ItemStack item) {
		// Null items and items without meta count as not an item, and their meta is never read.
		if (item != null && item.hasItemMeta())
			return getEquipmentType(item.getItemMeta()) == EquipmentType.ITEM;
		return false;
	}

	/**
	 * Check if the given item meta is of a valid equipment type.
	 * 
	 * @param meta The item meta to check.
	 * @return {@code true} if the item meta has an equipment type, {@code false}
	 *         otherwise.
	 */
	public static boolean hasEquipmentType(ItemMeta meta) {
		EquipmentType type = getEquipmentType(meta);

		for (EquipmentType eType : EquipmentType.values()) {
			if (type == eType && eType != EquipmentType.NONE)
				return true;
		}
		return false;
	}

	/**
	 * Check if the given item is of a valid equipment type.
	 * 
	 * @param item The item to check.
	 * @return {@code true} if the item has an equipment type, {@code false}
	 *         otherwise.
	 */
	public static boolean hasEquipmentType(ItemStack item) {
		if (item != null && item.hasItemMeta())
			return hasEquipmentType(item.getItemMeta());
		return false;
	}

	/**
	 * Check if the given item meta has UUID.
	 * 
	 * @param meta The item meta to check.
	 * @return {@code true} if the item meta has a UUID, {@code false} otherwise.
	 */
	public static boolean hasUUID(ItemMeta meta) {
		return PersistentDataUtil.hasKey(meta, uuidKey);
	}

	/**
	 * Check if the given item has a UUID.
	 * 
	 * @param item The item to check.
	 * @return {@code true} if the item has a UUID, {@code false} otherwise.
	 */
	public static boolean hasUUID(ItemStack item) {
		return hasUUID(item.getItemMeta());
	}

	/**
	 * Get the weight from the given item meta.
	 * 
	 * @param meta The item meta to get data from.
	 * @return The weight of the equipment.
	 */
	public static double getWeight(ItemMeta meta) {
		return PersistentDataUtil.getDouble(meta, weightKey);
	}

	/**
	 * Get the weight from the given item.
	 * 
	 * @param item The item to get data from.
	 * @return The weight of the equipment.
	 */
	public static double getWeight(ItemStack item) {
		return getWeight(item.getItemMeta());
	}

	/**
	 * Get the equipment type from the given item meta.
	 * 
	 * @param meta The item meta to get data from.
	 * @return The equipment type of the equipment.
	 */
	public static EquipmentType getEquipmentType(ItemMeta meta) {
		try {
			// Any failure to read or parse, such as a stored name no longer in the enum, yields
			// NONE instead of throwing. The value is stored with toString, so parsing works only
			// while toString returns the constant's name.
			return EquipmentType.valueOf(PersistentDataUtil.getString(meta, equipmentTypeKey));
		} catch (Exception ex) {
			return EquipmentType.NONE;
		}
	}

	/**
	 * Get the equipment type from the given item.
	 * 
	 * @param item The item to get data from.
	 * @return The equipment type of the equipment.
	 */
	public static EquipmentType getEquipmentType(ItemStack item) {
		try {
			// Also turns a null item into NONE.
			return getEquipmentType(item.getItemMeta());
		} catch (Exception ex) {
			return EquipmentType.NONE;
		}
	}

	/**
	 * Get the custom model data from the given item meta.
	 * 
	 * @param meta The item meta to get data from.
	 * @return The custom model data of the equipment.
	 */
	public static int getCmd(ItemMeta meta) {
		return PersistentDataUtil.getInt(meta, cmdKey);
	}

	/**
	 * Get the custom model data from the given item.
	 * 
	 * @param item The item to get data from.
	 * @return The custom model data of the equipment.
	 */
	public static int getCmd(ItemStack item) {
		return getCmd(item.getItemMeta());
	}

	/**
	 * Get the durability from the given item meta.
	 * 
	 * @param meta The item meta to get data from.
	 * @return The current durability of the equipment.
	 */
	public static int getDurability(ItemMeta meta) {
		return PersistentDataUtil.getInt(meta, durabilityKey);
	}

	/**
	 * Get the durability from the given item.
	 * 
	 * @param item The item to get data from.
	 * @return The current durability of the equipment.
	 */
	public static int getDurability(ItemStack item) {
		return getDurability(item.getItemMeta());
	}

	/**
	 * Get the hash code from the given item meta.
	 * 
	 * @param meta The item meta to get data from.
	 * @return The hash code of the item.
	 */
	public static int getHashCode(ItemMeta meta) {
		return PersistentDataUtil.getInt(meta, hashCodeKey);
	}

	/**
	 * Get the hash code from the given item.
	 * 
	 * @param item The item to get data from.
	 * @return The hash code of the item.
	 */
	public static int getHashCode(ItemStack item) {
		return getHashCode(item.getItemMeta());
	}

	/**
	 * Get the maximum durability from the given item meta.
	 * 
	 * @param meta The item meta to get data from.
	 * @return The maximum durability of the equipment.
	 */
	public static int getMaxDurability(ItemMeta meta) {
		return PersistentDataUtil.getInt(meta, maxDurabilityKey);
	}

	/**
	 * Get the maximum durability from the given item.
	 * 
	 * @param item The item to get data from.
	 * @return The maximum durability of the equipment.
	 */
	public static int getMaxDurability(ItemStack item) {
		return getMaxDurability(item.getItemMeta());
	}

	/**
	 * Get the id from the given item meta.
	 * 
	 * @param meta The item meta to get data from.
	 * @return The id value of the item meta.
	 */
	public static String getId(ItemMeta meta) {
		return PersistentDataUtil.getString(meta, idKey);
	}

	/**
	 * Get the id from the given item.
	 * 
	 * @param item The item to get data from.
	 * @return The id value of the item.
	 */
	public static String getId(ItemStack item) {
		return getId(item.getItemMeta());
	}

	/**
	 * Get the variant from the given item meta.
	 * 
	 * @param meta The item meta to get data from.
	 * @return The variant of the equipment.
	 */
	public static String getVariant(ItemMeta meta) {
		return PersistentDataUtil.getString(meta, variantKey);
	}

	/**
	 * Get the variant from the given item.
	 * 
	 * @param item The item to get data from.
	 * @return The variant of the equipment.
	 */
	public static String getVariant(ItemStack item) {
		return getVariant(item.getItemMeta());
	}

	/**
	 * Get the UUID from the given item meta.
	 * 
	 * @param meta The item meta to get data from.
	 * @return The UUID of the equipment.
	 */
	public static UUID getUUID(ItemMeta meta) {
		// Throws if the stored text is not a valid UUID, so check hasUUID first.
		return UUID.fromString(PersistentDataUtil.getString(meta, uuidKey));
	}

	/**
	 * Get the UUID from the given item.
	 * 
	 * @param item The item to get data from.
	 * @return The UUID of the equipment.
	 */
	public static UUID getUUID(ItemStack item) {
		return getUUID(item.getItemMeta());
	}

	/**
	 * Consume durability from the given item meta.
	 * 
	 * @param type   The type of the item.
	 * @param meta   The item meta to consume durability from.
	 * @param amount The amount of durability to consume.
	 */
	public static void consumeDurability(Material type, ItemMeta meta, int amount) {
		// Lore line 0 is treated as the durability line, so the lore must be non-null and
		// non-empty. The stored durability is not clamped and can drop below zero: 10 minus 3
		// stores 7 and shows "Durability: 7/100" for a max of 100.
		ArrayList<Component> lore = new ArrayList<>(meta.lore());
		setDurability(type, meta, getDurability(meta) - amount);
		lore.set(0, Component.text(ItemUtil.durabilityLore(getDurability(meta), getMaxDurability(meta))));
		meta.lore(lore);
	}

	/**
	 * Consume durability from the given item meta by 1.
	 * 
	 * @param type The type of the item.
	 * @param meta The item meta to consume durability from.
	 */
	public static void consumeDurability(Material type, ItemMeta meta) {
		consumeDurability(type, meta, 1);
	}

	/**
	 * Consume durability from the given item by the given amount.
	 * 
	 * @param item   The item to consume durability from.
	 * @param amount The amount of durability to consume.
	 */
	public static void consumeDurability(ItemStack item, int amount) {
		item.editMeta(meta -> consumeDurability(item.getType(), meta, amount));
	}

	/**
	 * Consume durability from the given item by 1.
	 * 
	 * @param item The item to consume durability from.
	 */
	public static void consumeDurability(ItemStack item) {
		item.editMeta(meta -> consumeDurability(item.getType(), meta, 1));

	}

	/**
	 * Set the custom model data of the given item meta.
	 * 
	 * @param meta The item meta to set data to.
	 * @param cmd  The new custom model data.
	 */
	public static void setCmd(ItemMeta meta, int cmd) {
		PersistentDataUtil.setInt(meta, cmdKey, cmd);
	}

	/**
	 * Set the custom model data of the given item.
	 * 
	 * @param item The item to set data to.
	 * @param cmd  The new custom model data.
	 */
	public static void setCmd(ItemStack item, int cmd) {
		item.editMeta(meta -> setCmd(meta, cmd));
	}

	/**
	 * Set the durability of the given item meta.
	 * 
	 * @param type       The type of the item.
	 * @param meta       The item meta to set data to.
	 * @param durability The new durability.
	 */
	public static void setDurability(Material type, ItemMeta meta, int durability) {
		PersistentDataUtil.setInt(meta, durabilityKey, durability);
		// The custom durability is mapped onto the material's vanilla bar. At 50 of 200 and a
		// material max of 250, the ratio is 0.25, (int)62.5 is 62, and the damage is 188.
		// Truncation rounds the damage up, so only full durability shows 0 damage. This needs the
		// max durability already stored.
		float durPerc = (float) durability / getMaxDurability(meta);
		int maxDur = type.getMaxDurability();
		int damage = maxDur - (int) (maxDur * durPerc);

		// Only damageable metas get the bar; others keep just the stored value.
		if (meta instanceof Damageable damageable) {
			damageable.setDamage(damage);
		}
	}

	/**
	 * Set the durability of the given item.
	 * 
	 * @param item       The item to set data to.
	 * @param durability The new durability.
	 */
	public static void setDurability(ItemStack item, int durability) {
		item.editMeta(meta -> setDurability(item.getType(), meta, durability));
	}

	/**
	 * Set the hash code of the given item meta.
	 * 
	 * @param meta     The item meta to set data to.
	 * @param hashCode The new hash code.
	 */
	public static void setHashCode(ItemMeta meta, int hashCode) {
		PersistentDataUtil.setInt(meta, hashCodeKey, hashCode);
	}

	/**
	 * Set the hash code of the given item.
	 * 
	 * @param item     The item to set data to.
	 * @param hashCode The new hash code.
	 */
	public static void setHashCode(ItemStack item, int hashCode) {
		item.editMeta(meta -> setHashCode(meta, hashCode));
	}

	/**
	 * Set the id of the given item meta.
	 * 
	 * @param meta The item meta to set data to.
	 * @param id   The new id.
	 */
	public static void setId(ItemMeta meta, String id) {
		PersistentDataUtil.setString(meta, idKey, id);
	}

	/**
	 * Set the id of the given item.
	 * 
	 * @param item The item to set data to.
	 * @param id   The new id.
	 */
	public static void setId(ItemStack item, String id) {
		item.editMeta(meta -> setId(meta, id));
	}

	/**
	 * Set the equipment type of the given item meta.
	 * 
	 * @param meta The item meta to set data to.
	 * @param type The new equipment type.
	 */
	public static void setEquipmentType(ItemMeta meta, EquipmentType type) {
		PersistentDataUtil.setString(meta, equipmentTypeKey, type.toString());
	}

	/**
	 * Set the equipment type of the given item.
	 * 
	 * @param item The item to set data to.
	 * @param type The new equipment type.
	 */
	public static void setEquipmentType(ItemStack item, EquipmentType type) {
		item.editMeta(meta -> setEquipmentType(meta, type));
	}

	/**
	 * Set the maximum durability of the given item meta.
	 * 
	 * @param meta The item meta to set data to.
	 * @param max  The new maximum durability.
	 */
	public static void setMaxDurability(ItemMeta meta, int max) {
		PersistentDataUtil.setInt(meta, maxDurabilityKey, max);
	}

	/**
	 * Set the maximum durability of the given item.
	 * 
	 * @param item The item to set data to.
	 * @param max  The new maximum durability.
	 */
	public static void setMaxDurability(ItemStack item, int max) {
		item.editMeta(meta -> setMaxDurability(meta, max));
	}

	/**
	 * Set the UUID of the given item meta.
	 * 
	 * @param meta The item meta to set data to.
	 * @param uuid The new UUID.
	 */
	public static void setUUID(ItemMeta meta, UUID uuid) {
		PersistentDataUtil.setString(meta, uuidKey, uuid.toString());
	}

	/**
	 * Set the variant of the given item meta.
	 * 
	 * @param meta      The item meta to set data to.
	 * @param variantId The variant id to set.
	 */
	public static void setVariant(ItemMeta meta, String variantId) {
		PersistentDataUtil.setString(meta, variantKey, variantId);
	}

	/**
	 * Set the variant of the given item.
	 * 
	 * @param item      The item to set data to.
	 * @param variantId The variant id to set.
	 */
	public static void setVariant(ItemStack item, String variantId) {
		item.editMeta(meta -> setVariant(meta, variantId));
	}

	/**
	 * Set the weight of the given item meta.
	 * 
	 * @param meta   The item meta to set data to.
	 * @param weight The new weight.
	 */
	public static void setWeight(ItemMeta meta, double weight) {
		PersistentDataUtil.setDouble(meta, weightKey, weight);
	}

	/**
	 * Set the weight of the given item.
	 * 
	 * @param item   The item to set data to.
	 * @param weight The new weight.
	 */
	public static void setWeight(ItemStack item, double weight) {
		item.editMeta(meta -> setWeight(meta, weight));
	}

	/**
	 * Create a new registered item with the given parameters.
	 * 
	 * @param item   The item to create.
	 * @param amount The amount of the item.
	 * @param type   The type of the item.
	 * @return The created item.
	 */
	public static ItemStack createItem(Item item, int amount, Material type) {
		// The amount and material come from the caller. All stored data comes from the item
		// definition.
		ItemStack itemStack = new ItemStack(type, amount);
		ItemMeta meta = itemStack.getItemMeta();
		applyItemMeta(meta, item);
		applyItemLore(meta, item);
		itemStack.setItemMeta(meta);
		return itemStack;
	}

	/**
	 * Apply data from an item to an item meta.
	 * 
	 * @param meta The item meta to apply data to.
	 * @param item The item to get data from.
	 */
	protected static void applyItemMeta(ItemMeta meta, Item item) {
		// Persistent data
		setCmd(meta, item.getCmd());
		setEquipmentType(meta, item.getType());
		setWeight(meta, item.getWeight());

		// Standard meta
		meta.setCustomModelData(item.getCmd());

		// The hash code is refreshed on every apply, while id, name and starting durability are
		// set only once.
		setHashCode(meta, item.hashCode());
		// An empty id marks a meta that has never been applied. Name, flags and durability are set
		// only then, so updates keep a renamed name and the current wear. getId must return
		// non-null here.
		if (getId(meta).isEmpty()) {
			setMaxDurability(meta, item.getDurability());
			setDurability(item.getMaterial(), meta, item.getDurability());
			setId(meta, item.getId());
			meta.displayName(Component.text("§r§f" + item.getDisplayName()));
			meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
		} else if (item.getDurability() != getMaxDurability(meta)) {
			// When the definition's max changes, current durability keeps its ratio: 30 of 60 with
			// a new max of 100 becomes 50 of 100. A ratio above 1 is capped, so durability never
			// exceeds the new max.
			float durabilityRatio = (float) getDurability(meta) / getMaxDurability(meta);
			if (durabilityRatio > 1)
				durabilityRatio = 1;
			// The max is stored before the durability so the damage bar is scaled against the new
			// max.
			setMaxDurability(meta, item.getDurability());
			setDurability(item.getMaterial(), meta, (int) (item.getDurability() * durabilityRatio));
		}
	}

	/**
	 * Apply lore to an item meta based on the given item.
	 * 
	 * @param meta The item meta to apply lore to.
	 * @param item The item to get data from.
	 */
	protected static void applyItemLore(ItemMeta meta, Item item) {
		// Lore is rebuilt from scratch each time. The durability line goes first because
		// consumeDurability overwrites index 0. Zero durability or zero weight omits that line.
		ArrayList<Component> lore = new ArrayList<>();

		if (item.getDurability() > 0)
			lore.add(Component.text(durabilityLore(getDurability(meta), getMaxDurability(meta))));
		if (item.getWeight() > 0)
			lore.add(Component.text(weightLore(item.getWeight())));

		meta.lore(lore);
	}

	/**
	 * Update the item meta based on the given item.
	 * 
	 * @param meta The item meta to update.
	 * @param item The item to get data from.
	 * @return The updated item meta.
	 */
	public static ItemMeta updateItem(ItemMeta meta, Item item) {
		applyItemMeta(meta, item);
		applyItemLore(meta, item);
		return meta;
	}

	/**
	 * Apply data to an item from an item variation.
	 * 
	 * @param item    The item to apply data to.
	 * @param variant The item variation to get data from.
	 * @return The updated item.
	 */
	public static ItemStack applyVariant(ItemStack item, ItemVariation variant) {
		ItemMeta meta = item.getItemMeta();
		// The meta is edited and then written back onto the stack.
		applyVariant(meta, variant);
		item.setItemMeta(meta);
		return item;
	}

	/**
	 * Apply data to an item meta from an item variation.
	 * 
	 * @param meta    The item meta to apply data to.
	 * @param variant The item variation to get data from.
	 */
	public static void applyVariant(ItemMeta meta, ItemVariation variant) {
		setVariant(meta, variant.getId());
		setCmd(meta, variant.getCmd());

		// The variant's model data replaces the stored and visible model even when the name is
		// left alone.
		meta.setCustomModelData(variant.getCmd());

		String variantDisplayName = variant.getDisplayName();
		// A null or empty variant name leaves the display name unchanged.
		if (variantDisplayName == null || variantDisplayName.isEmpty())
			return;

		// § codes are stripped so a stored "§r§fName" compares equal to the plain "Name".
		String metaDisplayName = PlainTextComponentSerializer.plainText().serialize(meta.displayName())
				.replaceAll("§.", "");

		// Check if the display name already is the variant's display name
		if (metaDisplayName.equals(variantDisplayName))
			return;

		// Renames only when the item still carries the base item's name, so names set by other
		// means are kept.
		String originalDisplayName = ItemManager.getItem(getId(meta)).getDisplayName();

		// Check if the display name is the same as the original display name
		if (metaDisplayName.equals(originalDisplayName))
			meta.displayName(Component.text("§r§f" + variantDisplayName));
	}
}
