package net.bridetra.mvndiequipment.util;

import java.util.ArrayList;

import net.kyori.adventure.text.Component;
import net.bridetra.mvndicore.util.PersistentDataUtil;
import net.bridetra.mvndiequipment.DeflectionLevel;
import net.bridetra.mvndiequipment.EquipmentType;
import net.bridetra.mvndiequipment.Shield;
import net.bridetra.mvndiequipment.ShieldType;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Handles common ItemMeta operations like setting values and adding lore for
 * shields.
 * 
 */
public class ShieldItemUtil extends ItemUtil {
    /**
     * These keys stay null until init() runs, so init() must be called before any getter or setter
     * in this class is used.
     */
    private static NamespacedKey shieldTypeKey;
    private static NamespacedKey stabilityKey;
    private static NamespacedKey damageReductionKey;
    private static NamespacedKey deflectionLevelKey;
    private static NamespacedKey bulletBlockChanceKey;

    /**
     * Checks if given ItemStack is shield.
     * 
     * @param item the item to check.
     * @return true if the item is a shield.
     */
    public static boolean isShield(ItemStack item) {
        // An item with no meta cannot carry the equipment tag, so it is reported as not a shield
        // instead of being read.
        if (item == null || !item.hasItemMeta()) {
            return false;
        } else {
            return getEquipmentType(item.getItemMeta()) == EquipmentType.SHIELD;
        }
    }

    /**
     * Retrieves deflection level from ItemMeta's PersistentDataContainer.
     * 
     * @param meta ItemMeta to operate.
     * @return Shield's deflection level.
     */

    public static DeflectionLevel getDeflectionLevel(ItemMeta meta) {
        // The stored text is parsed by enum name, so it must be exactly what setDeflectionLevel
        // wrote. A string that names no constant makes valueOf throw IllegalArgumentException
        // rather than return a default.
        return DeflectionLevel.valueOf(PersistentDataUtil.getString(meta, deflectionLevelKey));

    }

    /**
     * Retrieves deflection level from ItemStack's PersistentDataContainer.
     * 
     * @param item ItemStack to operate.
     * @return Shield's deflection level.
     */

    public static DeflectionLevel getDeflectionLevel(ItemStack item) {
        return getDeflectionLevel(item.getItemMeta());
    }

    /**
     * Retrieves chance of blocking bullets from ItemMeta's PersistentDataContainer.
     * 
     * @param meta ItemMeta to operate.
     * @return Shield's bullet block percentage.
     */

    public static double getBulletBlockChance(ItemMeta meta) {
        return PersistentDataUtil.getDouble(meta, bulletBlockChanceKey);
    }

    /**
     * Retrieves chance of blocking bullets from ItemStack's PersistentDataContainer.
     * 
     * @param item ItemStack to operate.
     * @return Shield's bullet block percentage.
     */

    public static double getBulletBlockChance(ItemStack item) {
        return getBulletBlockChance(item.getItemMeta());
    }

    /**
     * Retrieves percentage of damage reduction from ItemMeta's
     * PersistentDataContainer.
     * 
     * @param meta ItemMeta to operate.
     * @return Shield's damage reduction percentage.
     */

    public static double getDamageReduction(ItemMeta meta) {
        return PersistentDataUtil.getDouble(meta, damageReductionKey);
    }

    /**
     * Retrieves percentage of damage reduction from ItemStack's
     * PersistentDataContainer.
     * 
     * @param item ItemStack to operate.
     * @return Shield's damage reduction percentage.
     */

    public static double getDamageReduction(ItemStack item) {
        return getDamageReduction(item.getItemMeta());
    }

    /**
     * Retrieves stability from ItemMeta's PersistentDataContainer.
     * 
     * @param meta ItemMeta to operate.
     * @return Item's stability.
     */

    public static double getStability(ItemMeta meta) {
        return PersistentDataUtil.getDouble(meta, stabilityKey);
    }

    /**
     * Retrieves stability from ItemStack's PersistentDataContainer.
     * 
     * @param item ItemStack to operate.
     * @return Item's stability.
     */

    public static double getStability(ItemStack item) {
        return getStability(item.getItemMeta());
    }

    /**
     * Retrieves item's type from ItemMeta's PersistentDataContainer.
     * 
     * @param meta ItemMeta to operate.
     * @return Item's type.
     */

    public static ShieldType getShieldType(ItemMeta meta) {
        // This has the same parsing rule as the deflection level. Reading works only while
        // ShieldType.toString() returns the constant's name.
        return ShieldType.valueOf(PersistentDataUtil.getString(meta, shieldTypeKey));
    }

    /**
     * Retrieves item's type from ItemStack's PersistentDataContainer.
     * 
     * @param item ItemStack to operate.
     * @return Item's type.
     */

    public static ShieldType getShieldType(ItemStack item) {
        return getShieldType(item.getItemMeta());
    }

    /**
     * NamespacedKey initialization.
     */

    public static void init() {
        // Every value already saved on items is found by these namespace and key strings. Renaming
        // either one leaves old items with data that no getter can read.
        damageReductionKey = new NamespacedKey(NAMESPACE, "damage_reduction");
        deflectionLevelKey = new NamespacedKey(NAMESPACE, "deflection_level");
        shieldTypeKey = new NamespacedKey(NAMESPACE, "shield_type");
        stabilityKey = new NamespacedKey(NAMESPACE, "stability");
        // The stored key is "block_bullet_chance", not the field name, and existing items depend
        // on this exact string.
        bulletBlockChanceKey = new NamespacedKey(NAMESPACE, "block_bullet_chance");
    }

    /**
     * Sets chance of block bullets to ItemMeta's PersistentDataContainer.
     * 
     * @param meta        ItemMeta to edit.
     * @param blockChance Shield's chance of blocking bullets.
     */

    public static void setBulletBlockChance(ItemMeta meta, double blockChance) {
        PersistentDataUtil.setDouble(meta, bulletBlockChanceKey, blockChance);
    }

    /**
     * Sets chance of block bullets to ItemStack's PersistentDataContainer.
     * 
     * @param item        ItemStack to edit.
     * @param blockChance Shield's chance of blocking bullets.
     */

    public static void setBulletBlockChance(ItemStack item, double blockChance) {
        item.editMeta(meta -> setBulletBlockChance(meta, blockChance));
    }

    /**
     * Sets percentage of damage reduction to ItemMeta's PersistentDataContainer.
     * 
     * @param meta            ItemMeta to operate.
     * @param damageReduction Shield's damage reduction percentage.
     */

    public static void setDamageReduction(ItemMeta meta, double damageReduction) {
        PersistentDataUtil.setDouble(meta, damageReductionKey, damageReduction);
    }

    /**
     * Sets percentage of damage reduction to ItemStack's PersistentDataContainer.
     * 
     * @param item            ItemStack to operate.
     * @param damageReduction Shield's damage reduction percentage.
     */
    public static void setDamageReduction(ItemStack item, double damageReduction) {
        item.editMeta(meta -> setDamageReduction(meta, damageReduction));
    }

    /**
     * Sets deflection level to ItemMeta's PersistentDataContainer.
     * 
     * @param meta            ItemMeta to operate.
     * @param deflectionLevel Shield's deflection level.
     */
    public static void setDeflectionLevel(ItemMeta meta, DeflectionLevel deflectionLevel) {
        PersistentDataUtil.setString(meta, deflectionLevelKey, deflectionLevel.toString());
    }

    /**
     * Sets deflection level to ItemStack's PersistentDataContainer.
     * 
     * @param item            ItemStack to operate.
     * @param deflectionLevel Shield's deflection level.
     */
    public static void setDeflectionLevel(ItemStack item, DeflectionLevel deflectionLevel) {
        item.editMeta(meta -> setDeflectionLevel(meta, deflectionLevel));
    }

    /**
     * Sets stability to ItemMeta's PersistentDataContainer.
     * 
     * @param meta      ItemMeta to operate.
     * @param stability Item's stability.
     */
    public static void setStability(ItemMeta meta, double stability) {
        PersistentDataUtil.setDouble(meta, stabilityKey, stability);
    }

    /**
     * Sets stability to ItemStack's PersistentDataContainer.
     * 
     * @param item      ItemStack to operate.
     * @param stability Item's stability.
     */
    public static void setStability(ItemStack item, double stability) {
        item.editMeta(meta -> setStability(meta, stability));
    }

    /**
     * Sets shield type to ItemMeta's PersistentDataContainer.
     * 
     * @param meta ItemMeta to operate.
     * @param type Shield's type.
     */

    public static void setShieldType(ItemMeta meta, ShieldType type) {
        PersistentDataUtil.setString(meta, shieldTypeKey, type.toString());
    }

    /**
     * Sets shield type to ItemStack's PersistentDataContainer.
     * 
     * @param item ItemStack to operate.
     * @param type Shield's type.
     */

    public static void setShieldType(ItemStack item, ShieldType type) {
        item.editMeta(meta -> setShieldType(meta, type));
    }

    /**
     * @return Damage reduction formatted value.
     */
    public static String damageReductionLore(double damageReduction) {
        // The stored value is a fraction shown as a percentage, and %% prints a literal percent
        // sign. For example, 0.25 becomes "Damage Reduction: 25.00%". The §r and §9 prefix uses
        // legacy chat codes to reset formatting before the colour.
        return String.format("§r§9Damage Reduction: %.2f%%", damageReduction * 100);
    }

    /**
     * @return Stability formatted value.
     */
    public static String stabilityLore(double stability) {
        // Stability is also scaled by 100 but has no percent sign. For example, 0.8 becomes
        // "Stability: 80.00".
        return String.format("§r§9Stability: %.2f", stability * 100);
    }

    /**
     * Creates new shield item.
     * 
     * @param shield the shield to create.
     * @return the created shield.
     */
    public static ItemStack createShield(Shield shield) {
        // Each shield is created as a single item on the vanilla shield material, with the shared
        // data and lore written by createItem.
        ItemStack itemStack = ItemUtil.createItem(shield, 1, Material.SHIELD);
        ItemMeta meta = itemStack.getItemMeta();
        // The data is written before the lore, and both go onto the same meta copy.
        applyShieldItemMeta(meta, shield);
        applyShieldItemLore(meta, shield);
        // getItemMeta hands out a copy, so none of the edits above reach the stack until it is set
        // back here.
        itemStack.setItemMeta(meta);
        return itemStack;
    }

    /**
     * Updates existing shield to match the new one.
     * 
     * @param meta   the current shield item meta to update.
     * @param shield the new shield.
     * @return the updated item meta of the shield.
     */
    public static ItemMeta updateShield(ItemMeta meta, Shield shield) {
        // The meta returned by updateItem is the one kept, so the shield fields are written to it
        // and not to the argument.
        meta = ItemUtil.updateItem(meta, shield);
        applyShieldItemMeta(meta, shield);
        // The two stat lines are appended after whatever lore updateItem leaves, so their position
        // depends on that earlier lore.
        applyShieldItemLore(meta, shield);
        return meta;
    }

    /**
     * Applies Shield specific metadata to ItemMeta's PersistentDataContainer.
     * 
     * @param meta   Item's meta to be applied.
     * @param shield Shield to create.
     */
    protected static void applyShieldItemMeta(ItemMeta meta, Shield shield) {
        setDeflectionLevel(meta, shield.getDeflectionLevel());
        setShieldType(meta, shield.getShieldType());
        setDamageReduction(meta, shield.getDamageReduction());
        setStability(meta, shield.getStability());
    }

    /**
     * Applies Shield specific lore.
     * 
     * @param meta   Item's meta to be applied.
     * @param shield Shield to create.
     */
    protected static void applyShieldItemLore(ItemMeta meta, Shield shield) {
        // The current lore is copied into a mutable list, so the damage and stability lines always
        // come after the base item's lines.
        ArrayList<Component> lore = new ArrayList<>(meta.lore());
        lore.add(Component.text(damageReductionLore(shield.getDamageReduction())));
        lore.add(Component.text(stabilityLore(shield.getStability())));
        meta.lore(lore);
    }
}
