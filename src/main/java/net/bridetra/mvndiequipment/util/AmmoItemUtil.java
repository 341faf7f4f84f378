/*
 * Reads and writes ammo data in persistent data containers on projectiles and item metas. It uses
 * keys inherited from WeaponItemUtil plus four of its own, which init creates. init must run
 * before any accessor that uses those four keys, since they stay null until then. createAmmo
 * builds an arrow through createWeapon, then stores the firing cooldown in the meta and appends it
 * to the lore. updateAmmo applies the same two steps to an existing meta after updateWeapon.
 */
package net.bridetra.mvndiequipment.util;

import java.util.ArrayList;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.bridetra.mvndicore.util.PersistentDataUtil;
import net.bridetra.mvndiequipment.Ammo;
import net.bridetra.mvndiequipment.AttackType;
import net.bridetra.mvndiequipment.AttackWeight;
import net.bridetra.mvndiequipment.EquipmentType;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Projectile;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class AmmoItemUtil extends WeaponItemUtil {
	/**
	 * This key and the next three are null until init runs.
	 */
	protected static NamespacedKey firingCooldownKey;
	protected static NamespacedKey forceKey;
	protected static NamespacedKey shotWithKey;
	protected static NamespacedKey itemDisplayUUIDKey;

	public static AttackType getAttackType(Projectile projectile) {
		// Unlike getEquipmentType there is no fallback here: a stored value that names no constant
		// makes valueOf throw.
		return AttackType.valueOf(PersistentDataUtil.getString(projectile, attackTypeKey));
	}

	public static AttackWeight getAttackWeight(Projectile projectile) {
		return AttackWeight.valueOf(PersistentDataUtil.getString(projectile, attackWeightKey));
	}

	public static EquipmentType getEquipmentType(Projectile projectile) {
		// Any failure, including a missing value or an unknown name, yields NONE rather than an
		// exception.
		try {
			return EquipmentType.valueOf(PersistentDataUtil.getString(projectile, equipmentTypeKey));
		}
		catch (Exception ex) {
			return EquipmentType.NONE;
		}
	}

	public static boolean isAmmo(Projectile projectile) {
		return getEquipmentType(projectile) == EquipmentType.AMMO;
	}

	/**
	 * Uses the inherited meta overload of getEquipmentType.
	 */
	public static boolean isAmmo(ItemMeta meta) {
		return getEquipmentType(meta) == EquipmentType.AMMO;
	}

	public static boolean isAmmo(ItemStack item) {
		// Checks for null and for meta first, so items with no meta simply count as not ammo.
		return item != null && item.hasItemMeta() && isAmmo(item.getItemMeta());
	}

	public static float getForce(Projectile projectile) {
		return PersistentDataUtil.getFloat(projectile, forceKey);
	}

	public static double getAttackPower(Projectile projectile) {
		return PersistentDataUtil.getDouble(projectile, attackPowerKey);
	}

	public static int getCmd(Projectile proj) {
		return PersistentDataUtil.getInt(proj, cmdKey);
	}

	public static long getFiringCooldown(ItemMeta meta) {
		return PersistentDataUtil.getLong(meta, firingCooldownKey);
	}

	public static long getFiringCooldown(ItemStack item) {
		return getFiringCooldown(item.getItemMeta());
	}

	public static String getId(Projectile projectile) {
		return PersistentDataUtil.getString(projectile, idKey);
	}

	public static String getShotWith(Projectile projectile) {
		return PersistentDataUtil.getString(projectile, shotWithKey);
	}

	public static UUID getItemDisplayUUID(Projectile projectile) {
		// Stays null when the stored text is missing or is not a valid UUID.
		UUID uuid = null;
		try {
			uuid = UUID.fromString(PersistentDataUtil.getString(projectile, itemDisplayUUIDKey));
		}
		catch (Exception ex) {
			// missing or malformed value, return null
		}
		return uuid;
	}

	public static UUID getUUID(Projectile projectile) {
		// No catch here: a missing or malformed value makes fromString throw.
		return UUID.fromString(PersistentDataUtil.getString(projectile, uuidKey));
	}

	public static void init() {
		// All four keys share the inherited NAMESPACE, so only their key names tell them apart.
		firingCooldownKey = new NamespacedKey(NAMESPACE, "firing_cooldown");
		forceKey = new NamespacedKey(NAMESPACE, "force");
		shotWithKey = new NamespacedKey(NAMESPACE, "shot_with");
		itemDisplayUUIDKey = new NamespacedKey(NAMESPACE, "item_display_uuid");
	}

	public static void setAttackPower(Projectile projectile, double attackPower) {
		PersistentDataUtil.setDouble(projectile, attackPowerKey, attackPower);
	}

	public static void setAttackType(Projectile projectile, AttackType attackType) {
		// Stored as toString text and read back by valueOf in getAttackType, so the two must
		// produce and accept the same names.
		PersistentDataUtil.setString(projectile, attackTypeKey, attackType.toString());
	}

	public static void setAttackWeight(Projectile projectile, AttackWeight attackWeight) {
		PersistentDataUtil.setString(projectile, attackWeightKey, attackWeight.toString());
	}

	public static void setCmd(Projectile proj, int cmd) {
		PersistentDataUtil.setInt(proj, cmdKey, cmd);
	}

	public static void setEquipmentType(Projectile proj, EquipmentType type) {
		PersistentDataUtil.setString(proj, equipmentTypeKey, type.toString());
	}

	public static void setFiringCooldown(ItemMeta meta, long firingCooldown) {
		PersistentDataUtil.setLong(meta, firingCooldownKey, firingCooldown);
	}

	public static void setFiringCooldown(ItemStack item, long firingCooldown) {
		// editMeta runs the change on the item's meta and writes it back to the item.
		item.editMeta(meta -> setFiringCooldown(meta, firingCooldown));
	}

	public static void setForce(Projectile projectile, float force) {
		PersistentDataUtil.setFloat(projectile, forceKey, force);
	}

	public static void setId(Projectile projectile, String id) {
		PersistentDataUtil.setString(projectile, idKey, id);
	}

	public static void setShotWith(Projectile projectile, String id) {
		PersistentDataUtil.setString(projectile, shotWithKey, id);
	}

	public static void setItemDisplayUUID(Projectile projectile, UUID uuid) {
		// Written as text; getItemDisplayUUID parses it back and returns null if the text is
		// malformed.
		PersistentDataUtil.setString(projectile, itemDisplayUUIDKey, uuid.toString());
	}

	public static void setUUID(Projectile projectile, UUID uuid) {
		// Read back by getUUID, which throws if this value is missing or malformed.
		PersistentDataUtil.setString(projectile, uuidKey, uuid.toString());
	}

	
	public static ItemStack createAmmo(Ammo ammo, int quantity) {
		// createWeapon supplies the base arrow item, weapon data and lore; the ammo steps below
		// add to that.
		ItemStack itemStack = createWeapon(ammo, quantity, Material.ARROW);
		ItemMeta meta = itemStack.getItemMeta();
		applyAmmoItemMeta(meta, ammo);
		applyAmmoItemLore(meta, ammo);
		// The edited meta has to be set back on the stack, since getItemMeta returns a copy.
		itemStack.setItemMeta(meta);
		itemStack.setAmount(quantity);
		return itemStack;
	}
	
	protected static void applyAmmoItemMeta(ItemMeta meta, Ammo ammo) {
		// The cooldown is kept as a long, in the nanoseconds that the lore step divides down.
		setFiringCooldown(meta, ammo.getFiringCooldown());
	}
	
	protected static void applyAmmoItemLore(ItemMeta meta, Ammo ammo) {
		// The existing lore is copied and appended to; for example, a stored cooldown of
		// 1500000000 is scaled by 1e-9 to 1.5 before statsLoreFormat formats it with the s suffix,
		// and a cooldown of zero adds no line.
		ArrayList<Component> lore = new ArrayList<>(meta.lore());
		// cooldown is stored in nanoseconds, shown in seconds
		if (ammo.getFiringCooldown() > 0L)
			lore.add(Component.text(statsLoreFormat("Firing Cooldown: ", ammo.getFiringCooldown() * 1e-9d, "s")));
		meta.lore(lore);
	}
	
	public static ItemMeta updateAmmo(ItemMeta meta, Ammo ammo) {
		// The meta returned by updateWeapon is the one used from here on.
		meta = updateWeapon(meta, ammo);
		// The ammo data and lore come after updateWeapon, so the cooldown line follows whatever
		// lore that call leaves.
		applyAmmoItemMeta(meta, ammo);
		applyAmmoItemLore(meta, ammo);
		return meta;
	}
}
