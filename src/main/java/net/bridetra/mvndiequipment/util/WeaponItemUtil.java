/*
 * Reads and writes weapon stats kept as persistent data on Bukkit item metadata, and builds or
 * refreshes weapon items. init must run before any getter or setter, because every key field stays
 * null until it assigns them under the inherited NAMESPACE. createWeapon and updateWeapon follow
 * one path: createItem or updateItem first, then applyWeaponItemMeta stores the stats, then
 * applyWeaponItemLore appends lore lines and records where two of them landed. The ItemStack
 * overloads call the ItemMeta versions, and the setters do so through editMeta so the change
 * reaches the stack.
 */
package net.bridetra.mvndiequipment.util;

import java.util.ArrayList;

import net.kyori.adventure.text.Component;
import net.bridetra.mvndicore.util.PersistentDataUtil;
import net.bridetra.mvndiequipment.AttackType;
import net.bridetra.mvndiequipment.AttackWeight;
import net.bridetra.mvndiequipment.EquipmentType;
import net.bridetra.mvndiequipment.Weapon;
import net.bridetra.mvndiequipment.WeaponType;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class WeaponItemUtil extends ItemUtil {
    /**
     * Keys that name each stored stat; all are null until init assigns them.
     */
    protected static NamespacedKey attackPowerKey;
    protected static NamespacedKey attackTypeKey;
    protected static NamespacedKey attackWeightKey;
    protected static NamespacedKey twoHandedKey;
    protected static NamespacedKey weaponTypeKey;
    protected static NamespacedKey attackPowerLoreIndexKey;
    protected static NamespacedKey attackTypeLoreIndexKey;

    public static AttackType getAttackType(ItemMeta meta) {
        // Any exception from the read or from valueOf, such as a stored name that matches no
        // constant, falls back to REGULAR.
        try {
            return AttackType.valueOf(PersistentDataUtil.getString(meta, attackTypeKey));
        } catch (Exception ex) {
            return AttackType.REGULAR;
        }
    }

    public static AttackType getAttackType(ItemStack item) {
        return getAttackType(item.getItemMeta());
    }

    /**
     * Position in the lore list of the attack type line, as recorded by applyWeaponItemLore.
     */
    public static int getAttackTypeLoreIndex(ItemMeta meta) {
        return PersistentDataUtil.getInt(meta, attackTypeLoreIndexKey);
    }

    public static int getAttackTypeLoreIndex(ItemStack item) {
        return getAttackTypeLoreIndex(item.getItemMeta());
    }

    /**
     * Unlike getAttackType and getWeaponType, there is no fallback here, so a name valueOf rejects
     * propagates its exception to the caller.
     */
    public static AttackWeight getAttackWeight(ItemMeta meta) {
        return AttackWeight.valueOf(PersistentDataUtil.getString(meta, attackWeightKey));
    }

    public static AttackWeight getAttackWeight(ItemStack item) {
        return getAttackWeight(item.getItemMeta());
    }

    public static boolean isTwoHanded(ItemMeta meta) {
        return PersistentDataUtil.getBoolean(meta, twoHandedKey);
    }

    public static boolean isTwoHanded(ItemStack item) {
        return isTwoHanded(item.getItemMeta());
    }

    public static double getAttackPower(ItemMeta meta) {
        return PersistentDataUtil.getDouble(meta, attackPowerKey);
    }

    public static double getAttackPower(ItemStack item) {
        return getAttackPower(item.getItemMeta());
    }

    /**
     * Position in the lore list of the attack power line, recorded when the lore is built.
     */
    public static int getAttackPowerLoreIndex(ItemMeta meta) {
        return PersistentDataUtil.getInt(meta, attackPowerLoreIndexKey);
    }

    public static int getAttackPowerLoreIndex(ItemStack item) {
        return getAttackPowerLoreIndex(item.getItemMeta());
    }

    public static WeaponType getWeaponType(ItemMeta meta) {
        // Any failure in reading or parsing the stored name yields NONE rather than an exception.
        try {
            return WeaponType.valueOf(PersistentDataUtil.getString(meta, weaponTypeKey));
        } catch (Exception ex) {
            return WeaponType.NONE;
        }
    }

    public static WeaponType getWeaponType(ItemStack item) {
        return getWeaponType(item.getItemMeta());
    }

    public static void init() {
        attackPowerKey = new NamespacedKey(NAMESPACE, "attack_power");
        attackTypeKey = new NamespacedKey(NAMESPACE, "attack_type");
        attackWeightKey = new NamespacedKey(NAMESPACE, "attack_weight");
        twoHandedKey = new NamespacedKey(NAMESPACE, "two_handed");
        weaponTypeKey = new NamespacedKey(NAMESPACE, "weapon_type");
        attackPowerLoreIndexKey = new NamespacedKey(NAMESPACE, "attack_power_lore_index");
        attackTypeLoreIndexKey = new NamespacedKey(NAMESPACE, "attack_type_lore_index");
    }

    public static boolean isWeapon(ItemStack item) {
        // A null stack or one without metadata counts as no weapon, and the check also keeps
        // getItemMeta from being reached on such a stack.
        if (item == null || !item.hasItemMeta()) {
            return false;
        }
        return getEquipmentType(item.getItemMeta()) == EquipmentType.WEAPON;
    }

    public static String attackPowerLore(double attackPower) {
        // The codes reset formatting and turn the text red; an attack power of 12.5 renders as
        // "Attack: 12.50".
        return String.format("§r§cAttack: %.2f", attackPower);
    }

    public static String statsLoreFormat(String prefix, double stat, String suffix) {
        // Yellow stat line; the three overloads differ only in how the stat prints: two decimals,
        // a plain integer, or the string as given.
        return String.format("§r§e%s%.2f%s", prefix, stat, suffix);
    }

    public static String statsLoreFormat(String prefix, int stat, String suffix) {
        return String.format("§r§e%s%d%s", prefix, stat, suffix);
    }

    public static String statsLoreFormat(String prefix, String stat, String suffix) {
        return String.format("§r§e%s%s%s", prefix, stat, suffix);
    }

    public static void setAttackPower(ItemMeta meta, double power) {
        PersistentDataUtil.setDouble(meta, attackPowerKey, power);
    }

    public static void setAttackPower(ItemStack item, double power) {
        // editMeta hands the stack's metadata to the lambda and writes the result back, so no
        // separate setItemMeta call is needed.
        item.editMeta(meta -> setAttackPower(meta, power));
    }

    public static void setAttackPowerLoreIndex(ItemMeta meta, int index) {
        PersistentDataUtil.setInt(meta, attackPowerLoreIndexKey, index);
    }

    public static void setAttackType(ItemMeta meta, AttackType type) {
        // Stores the constant's name, which getAttackType later parses back with valueOf.
        PersistentDataUtil.setString(meta, attackTypeKey, type.toString());
    }

    public static void setAttackType(ItemStack item, AttackType type) {
        item.editMeta(meta -> setAttackType(meta, type));
    }

    public static void setAttackTypeLoreIndex(ItemMeta meta, int index) {
        PersistentDataUtil.setInt(meta, attackTypeLoreIndexKey, index);
    }

    public static void setAttackTypeLoreIndex(ItemStack item, int index) {
        item.editMeta(meta -> setAttackTypeLoreIndex(meta, index));
    }

    public static void setAttackWeight(ItemMeta meta, AttackWeight weight) {
        PersistentDataUtil.setString(meta, attackWeightKey, weight.toString());
    }

    public static void setAttackWeight(ItemStack item, AttackWeight weight) {
        item.editMeta(meta -> setAttackWeight(meta, weight));
    }

    public static void setTwoHanded(ItemMeta meta, boolean twoHanded) {
        PersistentDataUtil.setBoolean(meta, twoHandedKey, twoHanded);
    }

    public static void setTwoHanded(ItemStack item, boolean twoHanded) {
        item.editMeta(meta -> setTwoHanded(meta, twoHanded));
    }

    public static void setWeaponType(ItemMeta meta, WeaponType type) {
        PersistentDataUtil.setString(meta, weaponTypeKey, type.toString());
    }

    public static void setWeaponType(ItemStack item, WeaponType type) {
        item.editMeta(meta -> setWeaponType(meta, type));
    }

    public static ItemStack createWeapon(Weapon weapon, int amount, Material type) {
        ItemStack itemStack = createItem(weapon, amount, type);
        // getItemMeta returns a copy, so the edits below only reach the stack through the
        // setItemMeta call that follows them.
        ItemMeta meta = itemStack.getItemMeta();

        applyWeaponItemMeta(meta, weapon);
        applyWeaponItemLore(meta, weapon);

        itemStack.setItemMeta(meta);

        return itemStack;
    }

    protected static void applyWeaponItemMeta(ItemMeta meta, Weapon weapon) {
        // Each setter overwrites whatever value is already stored under its key, so repeating this
        // on an existing item replaces the stats.
        setAttackPower(meta , weapon.getAttackPower());
        setAttackType(meta , weapon.getAttackType());
        setAttackWeight(meta, weapon.getAttackWeight());
        setTwoHanded(meta, weapon.isTwoHanded());
        setWeaponType(meta, weapon.getWeaponType());
    }

    protected static void applyWeaponItemLore(ItemMeta meta, Weapon weapon) {
        // Copies the current lore so the weapon lines go after whatever createItem or updateItem
        // already placed there.
        ArrayList<Component> lore = new ArrayList<Component>(meta.lore());

        lore.add(Component.text(typeLoreFormat(weapon.getWeaponType().toString())));
        lore.add(Component.text(typeLoreFormat(weapon.getAttackType().toString())));
        // The index is taken right after the attack type line is added: with two existing lines,
        // weapon type lands at 2 and attack type at 3, so 3 is stored, and attack power then lands
        // at 4.
        setAttackTypeLoreIndex(meta,lore.size() - 1);

        lore.add(Component.text(attackPowerLore(weapon.getAttackPower())));
        setAttackPowerLoreIndex(meta,lore.size() - 1);

        meta.lore(lore);
    }

    public static ItemMeta updateWeapon(ItemMeta meta, Weapon weapon) {
        // The meta returned by updateItem is the one edited and returned, and the lore indices are
        // recomputed from the length of its lore.
        meta = updateItem(meta, weapon);
        
        applyWeaponItemMeta(meta, weapon);
        applyWeaponItemLore(meta, weapon);

        return meta;
    }

    
}
