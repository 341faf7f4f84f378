/*
 * Builds and maintains armor items whose stats live in the item's persistent data under namespaced
 * keys. init() must run first to create the keys. Each getter and setter reads or writes one key:
 * ItemMeta overloads change only the meta given, while ItemStack setter overloads write back
 * through editMeta. createArmor picks the material, applyArmorItemMeta stores the stats and
 * derives the vanilla armor attribute from them, and applyArmorItemLore appends the stat lines.
 * Leather pieces also carry a colour and an optional dye name, which applyDye, applyArmorVariant
 * and updateArmor keep in step.
 */
package net.bridetra.mvndiequipment.util;

import java.util.ArrayList;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.bridetra.mvndicore.util.PersistentDataUtil;
import net.bridetra.mvndiequipment.Armor;
import net.bridetra.mvndiequipment.ArmorType;
import net.bridetra.mvndiequipment.ArmorVariation;
import net.bridetra.mvndiequipment.EquipmentType;

import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public final class ArmorItemUtil extends ItemUtil {
    
    /**
     * Persistent-data keys, one per stored armor stat. Each stays null until init() runs, so every
     * getter and setter here depends on init() having been called.
     */
    protected static NamespacedKey armorTypeKey;
    protected static NamespacedKey bulletDeflectChanceKey;
    protected static NamespacedKey dyeKey;
    protected static NamespacedKey physDefKey;
    protected static NamespacedKey slashDefKey;
    protected static NamespacedKey staminaRegenPenaltyKey;
    protected static NamespacedKey strikeDefKey;
    protected static NamespacedKey thrustDefKey;
    protected static NamespacedKey drownKey;

    // GETTERS (Static)

    public static ArmorType getArmorType(ItemMeta meta) {
        // Parses the text that setArmorType stored back into the enum with valueOf, so the stored
        // string must match an ArmorType constant name exactly or valueOf throws.
        return ArmorType.valueOf(PersistentDataUtil.getString(meta, armorTypeKey));
    }

    /**
     * Returns null for anything isArmor rejects, including null stacks and stacks without meta,
     * instead of reading keys from them.
     */
    public static ArmorType getArmorType(ItemStack item) {
        return !isArmor(item) ? null : getArmorType(item.getItemMeta());
    }
    
    /**
     * The null check must come first so that item.hasItemMeta() is never called on null; only an
     * equipment type of ARMOR counts.
     */
    public static boolean isArmor(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return false;
        } else {
            return getEquipmentType(item.getItemMeta()) == EquipmentType.ARMOR;
        }
    }

    public static boolean canDrown(ItemMeta meta) {
        return PersistentDataUtil.getBoolean(meta, drownKey);
    }

    /**
     * The ItemStack getter overloads do no null or meta check, unlike getArmorType(ItemStack), so
     * pass only stacks known to be armor.
     */
    public static boolean canDrown(ItemStack item) {
        return canDrown(item.getItemMeta());
    }

    /**
     * True when a dye name has been stored; removeDye clears it, and updateArmor removes it when
     * the dye no longer fits.
     */
    public static boolean hasDyeColor(ItemMeta meta) {
        return PersistentDataUtil.hasKey(meta, dyeKey);
    }

    // Leather armor only

    public static Color getColor(LeatherArmorMeta meta) {
        // Reads the live leather colour, which is set separately from the stored dye name by
        // applyDye, applyArmorItemMeta and the variant code.
        return meta.getColor();
    }

    public static Color getColor(ItemStack item) {
        // The cast throws ClassCastException for non-leather items such as carved-pumpkin helmets.
        return getColor((LeatherArmorMeta)(item.getItemMeta()));
    }

    public static DyeColor getDyeColor(LeatherArmorMeta meta) {
        // valueOf throws when the key is absent or holds an unknown name; applyArmorVariant and
        // updateArmor catch that and treat it as no dye.
        return DyeColor.valueOf(PersistentDataUtil.getString(meta, dyeKey));
    }

    public static DyeColor getDyeColor(ItemStack item) {
        return getDyeColor((LeatherArmorMeta)(item.getItemMeta()));
    }

    public static double getPhysDef(ItemMeta meta) {
        return PersistentDataUtil.getDouble(meta, physDefKey);
    }

    public static double getPhysDef(ItemStack item) {
        return getPhysDef(item.getItemMeta());
    }

    public static double getSlashDef(ItemMeta meta) {
        return PersistentDataUtil.getDouble(meta, slashDefKey);
    }

    public static double getSlashDef(ItemStack item) {
        return getSlashDef(item.getItemMeta());
    }

    public static double getStaminaRegenPenalty(ItemMeta meta) {
        return PersistentDataUtil.getDouble(meta, staminaRegenPenaltyKey);
    }

    public static double getStaminaRegenPenalty(ItemStack item) {
        return getStaminaRegenPenalty(item.getItemMeta());
    }

    public static double getStrikeDef(ItemMeta meta) {
        return PersistentDataUtil.getDouble(meta, strikeDefKey);
    }

    public static double getStrikeDef(ItemStack item) {
        return getStrikeDef(item.getItemMeta());
    }

    public static double getThrustDef(ItemMeta meta) {
        return PersistentDataUtil.getDouble(meta, thrustDefKey);
    }

    public static double getThrustDef(ItemStack item) {
        return getThrustDef(item.getItemMeta());
    }

    public static double getBulletDeflectChance(ItemMeta meta) {
        return PersistentDataUtil.getDouble(meta, bulletDeflectChanceKey);
    }

    public static double getBulletDeflectChance(ItemStack item) {
        return getBulletDeflectChance(item.getItemMeta());
    }

    // SETTERS (Static)

    public static void init() {
        //KEYS
        armorTypeKey = new NamespacedKey(NAMESPACE, "armor_type");
        // Keys are created under the shared NAMESPACE, and these names are what stored item data
        // is keyed by, so renaming one leaves values already saved on existing items unread.
        bulletDeflectChanceKey = new NamespacedKey(NAMESPACE, "bullet_deflect_chance");
        drownKey = new NamespacedKey(NAMESPACE, "drown");
        dyeKey = new NamespacedKey(NAMESPACE, "dye");
        physDefKey = new NamespacedKey(NAMESPACE, "phys_def");
        slashDefKey = new NamespacedKey(NAMESPACE, "slash_def");
        staminaRegenPenaltyKey = new NamespacedKey(NAMESPACE, "stamina_regen_penalty");
        strikeDefKey = new NamespacedKey(NAMESPACE, "strike_def");
        thrustDefKey = new NamespacedKey(NAMESPACE, "thrust_def");
    }

    public static void removeDye(ItemMeta meta) {
        PersistentDataUtil.removeKey(meta, dyeKey);
    }

    public static void removeDye(ItemStack item) {
        // ItemStack setters go through editMeta so the change lands on the stack. The ItemMeta
        // overloads only alter the meta passed in, and the caller must apply it with setItemMeta.
        item.editMeta(meta -> removeDye(meta));
    }

    public static void setArmorType(ItemMeta meta, ArmorType armorType) {
        // Stored as armorType.toString(), which getArmorType parses with valueOf, so the two must
        // stay consistent.
        PersistentDataUtil.setString(meta, armorTypeKey, armorType.toString());
    }

    public static void setArmorType(ItemStack item, ArmorType armorType) {
        item.editMeta(meta -> setArmorType(meta, armorType));
    }

    public static void setBulletDeflectChance(ItemMeta meta, double bulletDeflectChance) {
        PersistentDataUtil.setDouble(meta, bulletDeflectChanceKey, bulletDeflectChance);
    }

    public static void setBulletDeflectChance(ItemStack item, double bulletDeflectChance) {
        item.editMeta(meta -> setBulletDeflectChance(meta, bulletDeflectChance));
    }

    public static void setDrown(ItemMeta meta, boolean drown) {
        PersistentDataUtil.setBoolean(meta, drownKey, drown);
    }

    public static void setDrown(ItemStack item, boolean drown) {
        item.editMeta(meta -> setDrown(meta, drown));
    }

    public static void setDye(LeatherArmorMeta meta, DyeColor dyeColor) {
        PersistentDataUtil.setString(meta, dyeKey, dyeColor.toString());
    }

    public static void setDye(ItemStack item, DyeColor dye) {
        // Casts inside editMeta, so this works only on leather armor, and it stores just the dye
        // name, not the colour; applyDye sets both.
        item.editMeta(meta -> setDye((LeatherArmorMeta) meta, dye));
    }

    public static void setPhysDef(ItemMeta meta, double physDef) {
        PersistentDataUtil.setDouble(meta, physDefKey, physDef);
    }

    public static void setPhysDef(ItemStack item, double physDef) {
        item.editMeta(meta -> setPhysDef(meta, physDef));
    }

    public static void setSlashDef(ItemMeta meta, double slashDef) {
        PersistentDataUtil.setDouble(meta, slashDefKey, slashDef);
    }

    public static void setSlashDef(ItemStack item, double slashDef) {
        item.editMeta(meta -> setSlashDef(meta, slashDef));
    }

    public static void setStaminaRegenPenalty(ItemMeta meta, double staminaRegenPenalty) {
        PersistentDataUtil.setDouble(meta, staminaRegenPenaltyKey, staminaRegenPenalty);
    }

    public static void setStaminaRegenPenalty(ItemStack item, double staminaRegenPenalty) {
        item.editMeta(meta -> setStaminaRegenPenalty(meta, staminaRegenPenalty));
    }

    public static void setStrikeDef(ItemMeta meta, double strikeDef) {
        PersistentDataUtil.setDouble(meta, strikeDefKey, strikeDef);
    }

    public static void setStrikeDef(ItemStack item, double strikeDef) {
        item.editMeta(meta -> setStrikeDef(meta, strikeDef));
    }

    public static void setThrustDef(ItemMeta meta, double thrustDef) {
        PersistentDataUtil.setDouble(meta, thrustDefKey, thrustDef);
    }

    public static void setThrustDef(ItemStack item, double thrustDef) {
        item.editMeta(meta -> setThrustDef(meta, thrustDef));
    }

    // Formats a single lore stat into a nice looking string with prefix and where the string handles up to two
    // decimal places properly.
    public static String statsLoreFormat(String prefix, double stat) {
        // §r resets inherited formatting and §9 selects blue. %.2f always prints two decimals, so
        // the prefix "Phys Def: " with 3.5 gives "Phys Def: 3.50", and with 7 gives "Phys Def:
        // 7.00".
        return String.format("§r§9%s%.2f", prefix, stat);
    }
    
    public static void setArmorAttribute(ItemMeta meta) {
        // Existing armor modifiers are removed first so that calling this again, as updateArmor
        // does, replaces the bonus instead of adding a second one.
        if (meta.hasAttributeModifiers()) {
            meta.removeAttributeModifier(Attribute.GENERIC_ARMOR);
        }

        // The modifier adds the physDef already stored in this meta, in the slot for the stored
        // armor type, so setPhysDef and setArmorType must run before this. A fresh random UUID is
        // used on each call.
        meta.addAttributeModifier(Attribute.GENERIC_ARMOR, new AttributeModifier(UUID.randomUUID(), "phys_def", getPhysDef(meta),
                AttributeModifier.Operation.ADD_NUMBER, ArmorType.getSlot(getArmorType(meta))));
    }

    public static ItemStack createArmor(Armor armor) {
        // determine material of the armor; non-dyeable helmets become carved pumpkins.
        Material type;
        // isLeather is cleared only in the pumpkin case, where there is no leather meta to colour
        // and the item gets its own UUID instead.
        boolean isLeather = true;

        switch(armor.getArmorType()) {
            case CHEST:
                type = Material.LEATHER_CHESTPLATE;
                break;
            case LEGS:
                type = Material.LEATHER_LEGGINGS;
                break;
            case BOOTS:
                type = Material.LEATHER_BOOTS;
                break;
            // Every type not listed above, helmets included, lands here: a dyeable armor becomes a
            // leather helmet, a non-dyeable one a carved pumpkin.
            default:
                if (armor.isDyeable()) {
                    type = Material.LEATHER_HELMET;
                } else {
                    type = Material.CARVED_PUMPKIN;
                    isLeather = false;
                }
        }

        ItemStack itemStack = createItem(armor, 1, type);

        // The meta is edited below and takes effect only once setItemMeta writes it back at the
        // end.
        ItemMeta meta = itemStack.getItemMeta();

        applyArmorItemMeta(meta, armor);
        applyArmorItemLore(meta, armor);

        // Only non-leather (pumpkin) pieces get a random UUID here; leather ones are left without
        // one.
        if (!isLeather) setUUID(meta, UUID.randomUUID());

        itemStack.setItemMeta(meta);

        return itemStack;
    }

    /**
     * Writes every stat to meta, then derives the armor attribute. That step reads physDef and the
     * armor type back from meta, so it has to come after those setters.
     */
    protected static void applyArmorItemMeta(ItemMeta meta, Armor armor) {
        setArmorType(meta, armor.getArmorType());
        setBulletDeflectChance(meta, armor.getBulletDeflectChance());
        setPhysDef(meta, armor.getPhysDef());
        setSlashDef(meta, armor.getSlashDef());
        setStrikeDef(meta, armor.getStrikeDef());
        setThrustDef(meta, armor.getThrustDef());
        setStaminaRegenPenalty(meta, armor.getStaminaRegenPenalty());
        setDrown(meta, armor.canDrown());

        setArmorAttribute(meta);

        // HIDE_DYE is added to every armor piece, pumpkins included.
        meta.addItemFlags(ItemFlag.HIDE_DYE);

        // Only leather meta can hold a colour, so carved-pumpkin helmets skip this and keep no
        // colour.
        if(meta instanceof LeatherArmorMeta){
            LeatherArmorMeta lMeta = (LeatherArmorMeta) meta;
            lMeta.setColor(armor.getColor());
        }
    }

    protected static void applyArmorItemLore(ItemMeta meta, Armor armor){
        // Copies the current lore and appends a type line and four defence lines. The meta must
        // already have lore, since the ArrayList copy constructor needs a non-null list.
        ArrayList<Component> lore = new ArrayList<>(meta.lore());

        lore.add(Component.text(typeLoreFormat(armor.getArmorType().toString())));
        lore.add(Component.text(statsLoreFormat("Phys Def: ", armor.getPhysDef())));
        lore.add(Component.text(statsLoreFormat("Slash Def: ", armor.getSlashDef())));
        lore.add(Component.text(statsLoreFormat("Strike Def: ", armor.getStrikeDef())));
        lore.add(Component.text(statsLoreFormat("Thrust Def: ", armor.getThrustDef())));

        // lore(...) replaces the whole list, so each call adds these five lines on top of whatever
        // lore the meta already held.
        meta.lore(lore);
    }



    /**
     * Sets both the stored dye name and the visible colour on a leather stack, then writes the
     * meta back. It returns the same stack it was given, and the cast throws for non-leather
     * items.
     */
    public static ItemStack applyDye(ItemStack itemStack, DyeColor dye, Color color) {
        LeatherArmorMeta lMeta = (LeatherArmorMeta)(itemStack.getItemMeta());
        setDye(lMeta, dye);
        lMeta.setColor(color);
        itemStack.setItemMeta(lMeta);
        return itemStack;
    }

    public static void applyArmorVariant(ItemMeta meta, ArmorVariation armorVariation) {
        // Common variant data is applied first; the colour step that follows applies only to
        // leather meta.
        applyVariant(meta, armorVariation);

        if(meta instanceof LeatherArmorMeta){
            LeatherArmorMeta lMeta = (LeatherArmorMeta)meta;
            
            DyeColor dye;
            // A missing or unparseable dye name throws inside getDyeColor and is turned into null
            // here.
            try{ dye = getDyeColor(lMeta); }
            catch(Exception e){ dye = null; }
          
            // With no dye the variation's default colour is used; otherwise the variation's colour
            // for that dye is used, e.g. a stored RED picks armorVariation.getColor(RED).
            if (dye == null){
                lMeta.setColor(armorVariation.getColor());
            }
            else{ lMeta.setColor(armorVariation.getColor(dye)); }
        }
    }

    /**
     * A stored dye survives only if the armor or the item's variation still lists it among its
     * dyes. Otherwise the colour resets to the armor default and the dye key is removed. Callers
     * must use the returned meta, which comes from updateItem.
     */
    public static ItemMeta updateArmor(ItemMeta meta, Armor armor){
        // Stats, the armor attribute and the lore are reapplied to the meta that updateItem
        // returns, not to the one passed in.
        meta = updateItem(meta, armor);

        applyArmorItemMeta(meta, armor);
        applyArmorItemLore(meta, armor);
    
        if(meta instanceof LeatherArmorMeta){
            LeatherArmorMeta lMeta = (LeatherArmorMeta) meta;
            DyeColor dye;
            try{ dye = getDyeColor(lMeta) ; }
            catch(Exception ex){ dye = null; }

            // The variant is looked up by the variant id stored on the item, and the check below
            // allows that lookup to give null.
            ArmorVariation variant = armor.getVariant(getVariant(lMeta));
            // && binds tighter than ||, so this reads: dye != null && (listed on the armor ||
            // (variant exists && variant lists it)). For example, a stored RED kept only by the
            // variant still passes.
            if(dye != null && (armor.getDyes().contains(dye) || variant != null && variant.hasDyeColor(dye))){
                // The colour comes from armor.getColor(dye), not from the variant, and the dye key
                // is rewritten with the same value.
                lMeta.setColor(armor.getColor(dye));
                setDye(lMeta, dye);
            }
            else{
                lMeta.setColor(armor.getColor());
                removeDye(lMeta);
            }
        }
        return meta;
    }
}
