/*
 * Extends melee weapon items with couch-attack data, stored in persistent data under five keys
 * that init() must create first. createCavalryWeapon builds the melee item, then stores the couch
 * stats and appends a couch-time lore line. updateCavalryWeapon repeats that on an existing meta
 * after updateMeleeWeapon. Setters take only ItemMeta, so callers must write the meta back to the
 * stack themselves.
 */
package net.bridetra.mvndiequipment.util;

import java.util.ArrayList;

import net.kyori.adventure.text.Component;
import net.bridetra.mvndicore.util.PersistentDataUtil;
import net.bridetra.mvndiequipment.CavalryWeapon;
import net.bridetra.mvndiequipment.CavalryWeaponVariation;
import net.bridetra.mvndiequipment.EquipmentType;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class CavalryWeaponItemUtil extends MeleeWeaponItemUtil {
    /**
     * These keys stay null until init() runs, and every getter and setter below uses one of them.
     */
    private static NamespacedKey couchAttackPowerKey;
    private static NamespacedKey minCouchSpeedKey;
    private static NamespacedKey couchTimeKey;
    private static NamespacedKey couchCmdKey;
    private static NamespacedKey couchDurabilityCostKey;

    // GETTERS (Static)
    
    public static boolean isCavalryWeapon(ItemStack item) {
        // Null stacks and stacks without meta are rejected before the equipment type is read.
        if (item == null || !item.hasItemMeta()) return false;

        return getEquipmentType(item.getItemMeta()) == EquipmentType.CAVALRY_WEAPON;
    }

    public static double getCouchAttackPower(ItemMeta meta) {
        return PersistentDataUtil.getDouble(meta, couchAttackPowerKey);
    }

    public static double getCouchAttackPower(ItemStack item) {
        return getCouchAttackPower(item.getItemMeta());
    }

    public static double getMinCouchSpeed(ItemMeta meta) {
        return PersistentDataUtil.getDouble(meta, minCouchSpeedKey);
    }

    public static double getMinCouchSpeed(ItemStack item) {
        return getMinCouchSpeed(item.getItemMeta());
    }

    public static long getCouchTime(ItemMeta meta) {
        return PersistentDataUtil.getLong(meta, couchTimeKey);
    }

    public static long getCouchTime(ItemStack item) {
        return getCouchTime(item.getItemMeta());
    }

    /**
     * Read as an int; applyCavalryWeaponVariant and updateCavalryWeaponVariant replace it with the
     * variant's value.
     */
    public static int getCouchCmd(ItemMeta meta) {
        return PersistentDataUtil.getInt(meta, couchCmdKey);
    }

    public static int getCouchCmd(ItemStack item) {
        return getCouchCmd(item.getItemMeta());
    }

    public static int getCouchDurabilityCost(ItemMeta meta) {
        return PersistentDataUtil.getInt(meta, couchDurabilityCostKey);
    }

    public static int getCouchDurabilityCost(ItemStack item) {
        return getCouchDurabilityCost(item.getItemMeta());
    }

    // SETTERS
    
    public static void init() {
        // KEYS
        couchAttackPowerKey = new NamespacedKey(NAMESPACE, "couch_attack_power");
        minCouchSpeedKey = new NamespacedKey(NAMESPACE, "min_couch_speed_key");
        couchTimeKey = new NamespacedKey(NAMESPACE, "couch_time_key");
        couchCmdKey = new NamespacedKey(NAMESPACE, "couch_cmd");
        couchDurabilityCostKey = new NamespacedKey(NAMESPACE, "couch_durability_cost");
    }

    public static void setCouchAttackPower(ItemMeta meta, double couchAttackPower) {
        PersistentDataUtil.setDouble(meta, couchAttackPowerKey, couchAttackPower);
    }

    public static void setCouchCmd(ItemMeta meta, int cmd) {
        PersistentDataUtil.setInt(meta, couchCmdKey, cmd);
    }

    public static void setMinCouchSpeed(ItemMeta meta, double minCouchSpeed) {
        PersistentDataUtil.setDouble(meta, minCouchSpeedKey, minCouchSpeed);
    }

    public static void setCouchTime(ItemMeta meta, long couchTime) {
        PersistentDataUtil.setLong(meta, couchTimeKey, couchTime);
    }

    public static void setCouchDurabilityCost(ItemMeta meta, int cost) {
        PersistentDataUtil.setInt(meta, couchDurabilityCostKey, cost);
    }

    public static ItemStack createCavalryWeapon(CavalryWeapon cavalryWeapon) {
        // Starts from the full melee item, then layers couch data and lore onto its meta before
        // writing the meta back.
        ItemStack itemStack = createMeleeWeapon(cavalryWeapon);

        ItemMeta meta = itemStack.getItemMeta();

        applyCavalryWeaponItemMeta(meta, cavalryWeapon);
        applyCavalryWeaponItemLore(meta, cavalryWeapon);
    
        itemStack.setItemMeta(meta);

        return itemStack;
    }

    protected static void applyCavalryWeaponItemMeta(ItemMeta meta, CavalryWeapon cavalryWeapon) {
        // Integer division: durability 250 over 10 couch uses costs 25 per couch. 255 over 10 also
        // costs 25 because the remainder is dropped, and zero couch uses throws
        // ArithmeticException.
        final int couchDurabilityCost = cavalryWeapon.getDurability() / cavalryWeapon.getCouchUses();

        setCouchAttackPower(meta, cavalryWeapon.getCouchAttackPower());
        setMinCouchSpeed(meta, cavalryWeapon.getMinCouchSpeed());
        setCouchTime(meta, cavalryWeapon.getCouchTime());
        setCouchDurabilityCost(meta, couchDurabilityCost);
        setCouchCmd(meta, cavalryWeapon.getCouchCmd());
    }

    protected static void applyCavalryWeaponItemLore(ItemMeta meta, CavalryWeapon cavalryWeapon) {
        ArrayList<Component> lore = new ArrayList<>(meta.lore());

        // The couch time is multiplied by 1e-9 for display, so a stored 1,500,000,000 is passed as
        // 1.5 with the suffix "s".
        lore.add(Component.text(statsLoreFormat("Couch Time: ", cavalryWeapon.getCouchTime() * 1e-9, "s")));

        meta.lore(lore);
    }

    public static void applyCavalryWeaponVariant(ItemMeta meta, CavalryWeaponVariation variant) {
        // Generic variant data goes first, then the variant's couch cmd overwrites the one taken
        // from the base weapon.
        applyVariant(meta, variant);

        setCouchCmd(meta, variant.getCouchCmd());
    }

    public static ItemMeta updateCavalryWeapon(ItemMeta meta, CavalryWeapon cavalryWeapon) {
        // The meta returned by updateMeleeWeapon is the one updated and returned, so callers must
        // use the return value.
        meta = updateMeleeWeapon(meta, cavalryWeapon);

        applyCavalryWeaponItemMeta(meta, cavalryWeapon);
        applyCavalryWeaponItemLore(meta, cavalryWeapon);

        return meta;
    }

    /**
     * Runs the same steps as applyCavalryWeaponVariant.
     */
    public static void updateCavalryWeaponVariant(ItemMeta meta, CavalryWeaponVariation variant) {
        applyVariant(meta, variant);

        setCouchCmd(meta, variant.getCouchCmd());
    }
}
