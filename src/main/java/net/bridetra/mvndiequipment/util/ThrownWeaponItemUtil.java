package net.bridetra.mvndiequipment.util;

import java.util.ArrayList;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.bridetra.mvndicore.util.PersistentDataUtil;
import net.bridetra.mvndicore.util.StringUtil;
import net.bridetra.mvndiequipment.AttackMode;
import net.bridetra.mvndiequipment.AttackType;
import net.bridetra.mvndiequipment.AttackWeight;
import net.bridetra.mvndiequipment.EquipmentType;
import net.bridetra.mvndiequipment.ThrownWeapon;
import net.bridetra.mvndiequipment.ThrownWeaponVariation;
import net.bridetra.mvndiequipment.WeaponType;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Projectile;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Handles common ItemMeta operations like setting values and adding lore for
 * thrown weapons.
 * 
 */
public final class ThrownWeaponItemUtil extends MeleeWeaponItemUtil {

    /**
     * These keys are null until init() runs. equipmentTypeKey, idKey and weaponTypeKey are
     * inherited, not declared here.
     */
    protected static NamespacedKey thrownAttackTypeKey;
    protected static NamespacedKey attackModeKey;
    protected static NamespacedKey throwCmdKey;
    protected static NamespacedKey thrownAttackWeightKey;
    protected static NamespacedKey thrownAttackPowerKey;
    protected static NamespacedKey throwingSpeedKey;
    protected static NamespacedKey thrownKnockbackKey;
    protected static NamespacedKey throwUsesKey;
    protected static NamespacedKey throwDurabilityCostKey;

    /**
     * @return Weapon's AttackMode. Signifies if weapon will be thrown or kept in
     *         hand.
     */
    public static AttackMode getAttackMode(ItemMeta meta) {
        // The mode is stored as its toString() text and parsed back by name. Any other string
        // makes valueOf throw.
        return AttackMode.valueOf(PersistentDataUtil.getString(meta, attackModeKey));
    }

    /**
     * @return Weapon's AttackMode. Signifies if weapon will be thrown or kept in
     *         hand.
     */
    public static AttackMode getAttackMode(ItemStack item) {
        return getAttackMode(item.getItemMeta());
    }

    /**
     * @return Weapon's thrown AttackType. Refer to {@link AttackType}.
     */
    public static AttackType getThrownAttackType(ItemMeta meta) {
        return AttackType.valueOf(PersistentDataUtil.getString(meta, thrownAttackTypeKey));
    }

    /**
     * @return Weapon's thrown AttackType. Refer to {@link AttackType}.
     */
    public static AttackType getThrownAttackType(ItemStack item) {
        return getThrownAttackType(item.getItemMeta());
    }

    /**
     * @return Weapon's thrown AttackType. Refer to {@link AttackType}.
     */
    public static AttackType getThrownAttackType(Projectile proj) {
        // The Projectile overloads read the entity's own data container, not the item's. The
        // values have to be copied onto the projectile with the Projectile setters once it exists.
        return AttackType.valueOf(PersistentDataUtil.getString(proj, thrownAttackTypeKey));
    }

    /**
     * @return Weapon's thrown AttackWeight. Refer to {@link AttackWeight}.
     */
    public static AttackWeight getThrownAttackWeight(ItemMeta meta) {
        return AttackWeight.valueOf(PersistentDataUtil.getString(meta, thrownAttackWeightKey));
    }

    /**
     * @return Weapon's thrown AttackWeight. Refer to {@link AttackWeight}.
     */
    public static AttackWeight getThrownAttackWeight(ItemStack item) {
        return getThrownAttackWeight(item.getItemMeta());
    }

    /**
     * @return Weapon's thrown AttackWeight. Refer to {@link AttackWeight}.
     */
    public static AttackWeight getThrownAttackWeight(Projectile proj) {
        return AttackWeight.valueOf(PersistentDataUtil.getString(proj, thrownAttackWeightKey));
    }

    /**
     * @return True if the item is a ThrownWeapon.
     */
    public static boolean isThrownWeapon(ItemStack item) {
        // A null item or an item without meta is reported as not a thrown weapon before any data
        // is read.
        return item != null && item.hasItemMeta()
                && getEquipmentType(item.getItemMeta()) == EquipmentType.THROWN_WEAPON;
    }

    /**
     * This goes through the tolerant lookup below, so an untagged projectile gives false instead
     * of an exception.
     */
    public static boolean isThrownWeapon(Projectile projectile) {
        return getEquipmentType(projectile) == EquipmentType.THROWN_WEAPON;
    }

    /**
     * @return The EquipmentType of the given projectile.
     */
    public static EquipmentType getEquipmentType(Projectile projectile) {
        // Any projectile without a readable equipment type, such as a missing or unknown string,
        // maps to NONE. Callers can therefore test every projectile without guarding against an
        // exception.
        try {
            return EquipmentType.valueOf(PersistentDataUtil.getString(projectile, equipmentTypeKey));
        } catch (Exception e) {
            return EquipmentType.NONE;
        }

    }

    /**
     * @return Weapon's thrown knockback.
     */
    public static double getThrownKnockback(ItemMeta meta) {
        return PersistentDataUtil.getDouble(meta, thrownKnockbackKey);
    }

    /**
     * @return Weapon's thrown knockback.
     */
    public static double getThrownKnockback(ItemStack item) {
        return getThrownKnockback(item.getItemMeta());
    }

    /**
     * @return Weapon's thrown knockback.
     */
    public static double getThrownKnockback(Projectile proj) {
        return PersistentDataUtil.getDouble(proj, thrownKnockbackKey);
    }

    /**
     * @return Thrown weapon's power.
     */
    public static double getThrownAttackPower(ItemMeta meta) {
        return PersistentDataUtil.getDouble(meta, thrownAttackPowerKey);
    }

    /**
     * @return Thrown weapon's power.
     */
    public static double getThrownAttackPower(ItemStack item) {
        return getThrownAttackPower(item.getItemMeta());
    }

    /**
     * @return Thrown weapon's power.
     */
    public static double getThrownAttackPower(Projectile proj) {
        return PersistentDataUtil.getDouble(proj, thrownAttackPowerKey);
    }

    /**
     * @return Base projectile speed.
     */
    public static double getThrowingSpeed(ItemMeta meta) {
        return PersistentDataUtil.getDouble(meta, throwingSpeedKey);
    }

    /**
     * @return Base projectile speed.
     */
    public static double getThrowingSpeed(ItemStack item) {
        return getThrowingSpeed(item.getItemMeta());
    }

    /**
     * @return Thrown weapon's ItemMeta custom model data value.
     */
    public static int getThrowCmd(Projectile proj) {
        return PersistentDataUtil.getInt(proj, throwCmdKey);
    }

    /**
     * @return Thrown weapon's ItemMeta custom model data value.
     */
    public static int getThrowCmd(ItemMeta meta) {
        return PersistentDataUtil.getInt(meta, throwCmdKey);
    }

    /**
     * @return Thrown weapon's ItemMeta custom model data value.
     */
    public static int getThrowCmd(ItemStack item) {
        return getThrowCmd(item.getItemMeta());
    }

    /**
     * @return Thrown weapon's durability cost for each use.
     */
    public static int getThrowDurabilityCost(ItemMeta meta) {
        return PersistentDataUtil.getInt(meta, throwDurabilityCostKey);
    }

    /**
     * @return Thrown weapon's durability cost for each use.
     */
    public static int getThrowDurabilityCost(ItemStack item) {
        return getThrowDurabilityCost(item.getItemMeta());
    }

    /**
     * @return Amount of times weapon can be used.
     */
    public static int getThrowUses(ItemMeta meta) {
        return PersistentDataUtil.getInt(meta, throwUsesKey);
    }

    /**
     * @return Amount of times weapon can be used.
     */
    public static int getThrowUses(ItemStack item) {
        return getThrowUses(item.getItemMeta());
    }

    /**
     * @return Thrown weapon's uuid.
     */
    public static UUID getUUID(Projectile proj) {
        // UUID.fromString throws IllegalArgumentException when the stored text is not a
        // well-formed UUID.
        return UUID.fromString(PersistentDataUtil.getString(proj, uuidKey));
    }

    /**
     * @return Thrown weapon's plugin related id.
     */
    public static String getId(Projectile projectile) {
        return PersistentDataUtil.getString(projectile, idKey);
    }

    /**
     * @return Thrown weapon's weapon type. Refer to {@link WeaponType}.
     */
    public static WeaponType getWeaponType(Projectile proj) {
        return WeaponType.valueOf(PersistentDataUtil.getString(proj, weaponTypeKey));
    }

    /**
     * NamespacedKey initialization.
     */
    public static void init() {
        // Saved items and projectiles are looked up by these exact strings, so changing one cuts
        // off data that is already stored.
        attackModeKey = new NamespacedKey(NAMESPACE, "attack_mode");
        thrownAttackPowerKey = new NamespacedKey(NAMESPACE, "thrown_attack_power");
        thrownAttackTypeKey = new NamespacedKey(NAMESPACE, "thrown_attack_type");
        thrownAttackWeightKey = new NamespacedKey(NAMESPACE, "thrown_attack_weight");
        throwCmdKey = new NamespacedKey(NAMESPACE, "throw_cmd");
        throwDurabilityCostKey = new NamespacedKey(NAMESPACE, "throw_durability_cost");
        // The stored key text ends in "_key" and must stay that way for existing items.
        thrownKnockbackKey = new NamespacedKey(NAMESPACE, "thrown_knockback_key");
        throwUsesKey = new NamespacedKey(NAMESPACE, "throw_uses");
        throwingSpeedKey = new NamespacedKey(NAMESPACE, "throwing_speed");
        // uuidKey is assigned here because getUUID and setUUID for projectiles depend on it.
        uuidKey = new NamespacedKey(NAMESPACE, "uuid");
    }

    /**
     * Sets the projectile's equipment type.
     */
    public static void setEquipmentType(Projectile projectile, EquipmentType type) {
        PersistentDataUtil.setString(projectile, equipmentTypeKey, type.toString());
    }

    /**
     * Sets thrown weapon's ItemMeta custom model data value.
     * 
     * @param proj Projectile to edit.
     * @param cmd  Cmd to set.
     */
    public static void setThrowCmd(Projectile proj, int cmd) {
        PersistentDataUtil.setInt(proj, throwCmdKey, cmd);
    }

    /**
     * Sets thrown weapon's plugin related id.
     * 
     * @param projectile Projectile to process.
     * @param id         Identifier to set.
     */
    public static void setId(Projectile projectile, String id) {
        PersistentDataUtil.setString(projectile, idKey, id);
    }

    /**
     * Sets thrown weapon's uuid.
     * 
     * @param proj Projectile to process.
     * @param uuid Weapon's uuid.
     */
    public static void setUUID(Projectile proj, UUID uuid) {
        PersistentDataUtil.setString(proj, uuidKey, uuid.toString());
    }

    /**
     * Sets weapon's AttackMode. Signifies if weapon will be thrown or kept in hand.
     * 
     * @param meta ItemMeta to process.
     * @param mode Weapon's mode.
     */
    public static void setAttackMode(ItemMeta meta, AttackMode mode) {
        PersistentDataUtil.setString(meta, attackModeKey, mode.toString());
    }

    /**
     * Sets weapon's AttackMode. Signifies if weapon will be thrown or kept in hand.
     * 
     * @param item ItemStack to process.
     * @param mode Weapon's mode.
     */
    public static void setAttackMode(ItemStack item, AttackMode mode) {
        item.editMeta(meta -> setAttackMode(meta, mode));
    }

    /**
     * Sets thrown weapon's power.
     * 
     * @param meta  ItemMeta to process.
     * @param power Weapon's power.
     */
    public static void setThrownAttackPower(ItemMeta meta, double power) {
        PersistentDataUtil.setDouble(meta, thrownAttackPowerKey, power);
    }

    /**
     * Sets thrown weapon's power.
     * 
     * @param item  ItemStack to process.
     * @param power Weapon's power.
     */
    public static void setThrownAttackPower(ItemStack item, double power) {
        item.editMeta(meta -> setThrownAttackPower(meta, power));
    }

    /**
     * Sets thrown weapon's power.
     * 
     * @param proj  Projectile to process.
     * @param power Weapon's power.
     */
    public static void setThrownAttackPower(Projectile proj, double power) {
        PersistentDataUtil.setDouble(proj, thrownAttackPowerKey, power);
    }

    /**
     * Sets thrown attack type. Refer to {@link AttackType}.
     * 
     * @param meta Item's meta to apply to.
     * @param type Weapon's type.
     */
    public static void setThrownAttackType(ItemMeta meta, AttackType type) {
        PersistentDataUtil.setString(meta, thrownAttackTypeKey, type.toString());
    }

    /**
     * Sets thrown attack type. Refer to {@link AttackType}.
     * 
     * @param item ItemStack to apply to.
     * @param type Weapon's type.
     */
    public static void setThrownAttackType(ItemStack item, AttackType type) {
        item.editMeta(meta -> setThrownAttackType(meta, type));
    }

    /**
     * Sets thrown attack type. Refer to {@link AttackType}.
     * 
     * @param proj Projectile to apply to.
     * @param type Weapon's type.
     */
    public static void setThrownAttackType(Projectile proj, AttackType type) {
        PersistentDataUtil.setString(proj, thrownAttackTypeKey, type.toString());
    }

    /**
     * Sets thrown attack weight. Refer to {@link AttackWeight}.
     * 
     * @param meta   ItemMeta to process.
     * @param weight Weapon's thrown weight.
     */
    public static void setThrownAttackWeight(ItemMeta meta, AttackWeight weight) {
        PersistentDataUtil.setString(meta, thrownAttackWeightKey, weight.toString());
    }

    /**
     * Sets thrown attack weight. Refer to {@link AttackWeight}.
     * 
     * @param item   ItemStack to process.
     * @param weight Weapon's thrown weight.
     */
    public static void setThrownAttackWeight(ItemStack item, AttackWeight weight) {
        item.editMeta(meta -> setThrownAttackWeight(meta, weight));
    }

    /**
     * Sets thrown attack weight. Refer to {@link AttackWeight}.
     * 
     * @param proj   Projectile to process.
     * @param weight Weapon's thrown weight.
     */
    public static void setThrownAttackWeight(Projectile proj, AttackWeight weight) {
        PersistentDataUtil.setString(proj, thrownAttackWeightKey, weight.toString());
    }

    /**
     * Sets thrown weapon's ItemMeta custom model data value.
     * 
     * @param meta ItemMeta to process.
     * @param cmd  Weapon's Cmd.
     */
    public static void setThrowCmd(ItemMeta meta, int cmd) {
        PersistentDataUtil.setInt(meta, throwCmdKey, cmd);
    }

    /**
     * Sets thrown weapon's ItemMeta custom model data value.
     * 
     * @param item ItemStack to process.
     * @param cmd  Weapon's Cmd.
     */
    public static void setThrowCmd(ItemStack item, int cmd) {
        item.editMeta(meta -> setThrowCmd(meta, cmd));
    }

    /**
     * Sets thrown weapon's durability cost for each use.
     * 
     * @param meta ItemMeta to process.
     * @param cost Weapon's durability cost for each use.
     */
    public static void setThrowDurabilityCost(ItemMeta meta, int cost) {
        PersistentDataUtil.setInt(meta, throwDurabilityCostKey, cost);
    }

    /**
     * Sets thrown weapon's durability cost for each use.
     * 
     * @param item ItemStack to process.
     * @param cost Weapon's durability cost for each use.
     */
    public static void setThrowDurabilityCost(ItemStack item, int cost) {
        item.editMeta(meta -> setThrowDurabilityCost(meta, cost));
    }

    /**
     * Sets thrown weapon's knockback.
     * 
     * @param meta      ItemMeta to process.
     * @param knockback Weapon's knockback.
     */

    public static void setThrownKnockback(ItemMeta meta, double knockback) {
        PersistentDataUtil.setDouble(meta, thrownKnockbackKey, knockback);
    }

    /**
     * Sets thrown weapon's knockback.
     * 
     * @param item      ItemStack to process.
     * @param knockback Weapon's knockback.
     */

    public static void setThrownKnockback(ItemStack item, double knockback) {
        item.editMeta(meta -> setThrownKnockback(meta, knockback));
    }

    /**
     * Sets thrown weapon's knockback.
     * 
     * @param proj      Projectile to process.
     * @param knockback Weapon's knockback.
     */
    public static void setThrownKnockback(Projectile proj, double knockback) {
        PersistentDataUtil.setDouble(proj, thrownKnockbackKey, knockback);
    }

    /**
     * Sets amount of times weapon can be used.
     * 
     * @param meta ItemMeta to process.
     * @param uses Weapon's amount of uses.
     */
    public static void setThrowUses(ItemMeta meta, int uses) {
        PersistentDataUtil.setInt(meta, throwUsesKey, uses);
    }

    /**
     * Sets amount of times weapon can be used.
     * 
     * @param item ItemStack to process.
     * @param uses Weapon's amount of uses.
     */
    public static void setThrowUses(ItemStack item, int uses) {
        item.editMeta(meta -> setThrowUses(meta, uses));
    }

    /**
     * Sets base projectile speed.
     * 
     * @param meta  ItemMeta to process.
     * @param speed Weapon's projectile speed.
     */
    public static void setThrowingSpeed(ItemMeta meta, double speed) {
        PersistentDataUtil.setDouble(meta, throwingSpeedKey, speed);
    }

    /**
     * Sets base projectile speed.
     * 
     * @param item  ItemStack to process.
     * @param speed Weapon's projectile speed.
     */
    public static void setThrowingSpeed(ItemStack item, double speed) {
        item.editMeta(meta -> setThrowingSpeed(meta, speed));
    }

    /**
     * Sets thrown weapon's weapon type. Refer to {@link WeaponType}.
     * 
     * @param proj Projectile to process.
     * @param type Weapon's type.
     */
    public static void setWeaponType(Projectile proj, WeaponType type) {
        PersistentDataUtil.setString(proj, weaponTypeKey, type.toString());
    }

    /**
     * Toggle between AttackMode values.
     * 
     * @param meta ItemMeta to process.
     * @return Meta with changed mode.
     */
    public static ItemMeta toggleMode(ItemMeta meta) {
        // The mode flips from MELEE to THROW, and any other stored mode becomes MELEE.
        AttackMode mode = getAttackMode(meta) == AttackMode.MELEE ? AttackMode.THROW : AttackMode.MELEE;

        switch (mode) {
            case MELEE:
                // Custom model data is switched so the held item shows the model for the new mode.
                // The melee value comes from the inherited cmd and the throw value from
                // throwCmdKey.
                meta.setCustomModelData(getCmd(meta));
                break;
            case THROW:
                meta.setCustomModelData(getThrowCmd(meta));
                break;
            // This branch is unreachable, since the mode above can only be MELEE or THROW.
            default:
                break;
        }

        // The new mode has to be stored before updateModeLore, because that method reads the mode
        // back from the meta.
        setAttackMode(meta, mode);
        updateModeLore(meta);
        return meta;

    }

    /**
     * Toggle between AttackMode values.
     * 
     * @param tWeap ItemStack to process.
     * @return Modified ItemStack.
     */
    public static ItemStack toggleMode(ItemStack tWeap) {
        // The meta is a copy, so the toggled state only reaches the stack when it is set back
        // here.
        tWeap.setItemMeta(toggleMode(tWeap.getItemMeta()));
        return tWeap;
    }

    /**
     * Updates lore values which are related to attack mode.
     * 
     * @param meta ItemMeta to process.
     */
    public static void updateModeLore(ItemMeta meta) {
        AttackMode mode = getAttackMode(meta);
        // Any mode other than MELEE selects the thrown stats. The attack type, power and knockback
        // lines all follow the same choice.
        double attackPower = mode != AttackMode.MELEE ? getThrownAttackPower(meta) : getAttackPower(meta);
        double knockback = mode != AttackMode.MELEE ? getThrownKnockback(meta) : getKnockback(meta);
        AttackType attackType = mode != AttackMode.MELEE ? getThrownAttackType(meta) : getAttackType(meta);

        ArrayList<Component> lore = new ArrayList<>(meta.lore());
        // The inherited index getters must point at existing lore lines. List.set throws
        // IndexOutOfBoundsException for a position the lore does not have.
        lore.set(getAttackTypeLoreIndex(meta),
                Component.text(typeLoreFormat(StringUtil.toDisplayCase(attackType.toString()))));
        lore.set(getAttackPowerLoreIndex(meta), Component.text(attackPowerLore(attackPower)));
        lore.set(getKnockbackLoreIndex(meta), Component.text(statsLoreFormat("Knockback: ", knockback, "")));

        // The mode line is always the last lore line.
        Component modeComponent = Component.text(typeLoreFormat(mode.toString()));
        // This overwrites the line that applyThrownWeaponItemLore appended last. Empty lore would
        // give index -1 and throw.
        lore.set(lore.size() - 1, modeComponent);
        meta.lore(lore);
    }

    /**
     * Updates lore values which are related to attack mode.
     * 
     * @param item ItemStack to process.
     */
    public static void updateModeLore(ItemStack item) {
        item.editMeta(meta -> updateModeLore(meta));
    }

    /**
     * Creates ThrownWeapon. Lore and ItemMeta are set based on ThrownWeapon
     * configuration values.
     * 
     * @param thrownWeapon ThrownWeapon to create.
     * @return ItemStack with set item meta and lore.
     */
    public static ItemStack createThrownWeapon(ThrownWeapon thrownWeapon) {
        // The melee weapon is built first, so its data and lore lines already exist before the
        // thrown fields and the final mode line are added.
        ItemStack itemStack = createMeleeWeapon(thrownWeapon);
        ItemMeta meta = itemStack.getItemMeta();

        applyThrownWeaponItemMeta(meta, thrownWeapon);
        applyThrownWeaponItemLore(meta, thrownWeapon);
        itemStack.setItemMeta(meta);
        return itemStack;
    }

    /**
     * Applies ThrownWeapon specific metadata to ItemMeta's
     * PersistentDataContainer.
     * 
     * @param meta         ItemMeta to be applied.
     * @param thrownWeapon ThrownWeapon to create.
     */
    protected static void applyThrownWeaponItemMeta(ItemMeta meta, ThrownWeapon thrownWeapon) {
        // Both creation and update reset the stored mode to the weapon's default.
        setAttackMode(meta, thrownWeapon.getDefaultAttackMode());
        setThrownAttackPower(meta, thrownWeapon.getThrownAttackPower());
        setThrownAttackType(meta, thrownWeapon.getThrownAttackType());
        setThrownAttackWeight(meta, thrownWeapon.getThrownAttackWeight());
        setThrowCmd(meta, thrownWeapon.getThrowCmd());
        // Integer division drops the remainder. For example, durability 250 with 3 throw uses
        // gives a cost of 83 per throw. Zero throw uses throws ArithmeticException.
        setThrowDurabilityCost(meta, thrownWeapon.getDurability() / thrownWeapon.getThrowUses());
        setThrownKnockback(meta, thrownWeapon.getThrownKnockback());
        setThrowingSpeed(meta, thrownWeapon.getThrowingSpeed());
        setThrowUses(meta, thrownWeapon.getThrowUses());

        // Only a weapon that starts in THROW mode switches to the throw model here. Otherwise the
        // custom model data set earlier stays in place.
        if (thrownWeapon.getDefaultAttackMode() == AttackMode.THROW) {
            meta.setCustomModelData(thrownWeapon.getThrowCmd());
        }
    }

    /**
     * Applies ThrownWeapon specific lore.
     * 
     * @param meta         ItemMeta to be applied.
     * @param thrownWeapon ThrownWeapon to create.
     */
    protected static void applyThrownWeaponItemLore(ItemMeta meta, ThrownWeapon thrownWeapon) {
        ArrayList<Component> lore = new ArrayList<>(meta.lore());
        // The mode line is appended last, which is the position updateModeLore rewrites.
        lore.add(Component.text(typeLoreFormat(thrownWeapon.getDefaultAttackMode().toString())));
        meta.lore(lore);
    }

    /**
     * Applies ThrownWeaponVariation related properties to ItemMeta.
     * 
     * @param meta    ItemMeta to apply to.
     * @param variant ThrownWeaponVariation to pick the values from.
     */
    public static void applyThrownWeaponVariant(ItemMeta meta, ThrownWeaponVariation variant) {
        applyVariant(meta, variant);
        // The variant's throw model overrides the one written by applyThrownWeaponItemMeta, so
        // this must run after it.
        setThrowCmd(meta, variant.getThrowCmd());
    }

    /**
     * Updates existing ThrownWeapon to match the new one.
     * 
     * @param meta         the current ThrownWeapon to update.
     * @param thrownWeapon the new ThrownWeapon.
     * @return the updated ThrownWeapon.
     */
    public static ItemMeta updateThrownWeapon(ItemMeta meta, ThrownWeapon thrownWeapon) {
        // The order matters here. The melee data and lore come first, then the thrown data with
        // the mode reset to the default, then the appended mode line. Only after that can
        // updateModeLore rewrite the stat lines for that mode.
        updateMeleeWeapon(meta, thrownWeapon);
        applyThrownWeaponItemMeta(meta, thrownWeapon);
        applyThrownWeaponItemLore(meta, thrownWeapon);
        // This runs after the mode line is appended, so the last lore line it overwrites is the
        // mode line and not a melee stat.
        updateModeLore(meta);

        return meta;
    }
}
