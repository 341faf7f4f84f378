package net.bridetra.mvndiequipment;

import java.util.HashMap;
import java.util.Set;

import org.bukkit.Color;
import org.bukkit.DyeColor;

/**
 * An Item worn in one ArmorType slot, with deflection values per damage type, a default color and
 * an optional map from dyes to colors.
 */
public class Armor extends Item {

    /**
     * Defines the type of armor this is (boots, legs, chest, or helm)
     */
    protected ArmorType armorType;

    /**
     * Defines whether or not this armor should be able to drown (i.e. a steel helmet should probably drown... maybe.)
     */
    protected boolean drown;

    /**
     * Maps each dye this item can take to the color it shows.
     */
    protected HashMap<DyeColor, Color> dyeColorMap;

    /**
     * Defines what color this item should default to if it isn't dyeable
     */
    protected Color color;

    /**
     * Defines how much damage this armor piece should deflect, in percent. Should be (0-1].
     */
    protected double physDef;

    /**
     * Defines how much slashing damage this armor piece should deflect, in percent. Should be (0-1].
     */
    protected double slashDef;

    /**
     * Defines the regeneration punishment for wearing this armor. Should be (-inf,1].
     */
    protected double staminaRegenPenalty;

    /**
     * Defines how much piercing damage this armor piece should deflect, in percent. Should be (0-1].
     */
    protected double thrustDef;

    /**
     * Defines how much striking damage this armor piece should deflect, in percent. Should be (0-1].
     */
    protected double strikeDef;

    /**
     * Defines the chance this piece will deflect a bullet. Should be [0-1].
     */
    protected double bulletDeflectChance;

    /**
     * Constructor for the Armor class
     * 
     * @param clone The Item whose parameters are copied
     * @param armorType Defines the type of armor this is (boots, legs, chest, or helm)
     * @param drown Defines whether or not this armor should be able to drown (i.e. a steel helmet should probably drown... maybe.)
     * @param color Defines what color this item should default to if it isn't dyeable
     * @param physDef Defines how much damage this armor piece should deflect, in percent. Should specifically be (0-1].
     * @param staminaRegenPenalty Defines the regeneration punishment for wearing this armor. Specifically (-inf,1].
     * @param slashDef Defines how much slashing damage this armor piece should deflect, in percent. Specifically (0-1]
     * @param strikeDef Defines how much striking damage this armor piece should deflect, in percent. Specifically (0-1]
     * @param thrustDef Defines how much piercing damage this armor piece should deflect, in percent. Specifically (0-1]
     * @param dyes Maps each dye to its color. If null, an empty map is used; the armor is dyeable if the map is non-empty.
     * @param bulletDeflectChance Defines the chance that this piece will deflect a bullet. Should be [0-1].
     */
    public Armor(final Item clone, final ArmorType armorType, final boolean drown, final Color color, final double physDef, final double staminaRegenPenalty, final double slashDef, final double strikeDef, final double thrustDef, final HashMap<DyeColor, Color> dyes, final double bulletDeflectChance) {
        // The superclass constructor copies the shared Item parameters from the clone before the
        // armor-specific fields are set.
        super(clone);
        this.armorType = armorType;
        this.color = color;
        this.drown = drown;
        this.physDef = physDef;
        this.staminaRegenPenalty = staminaRegenPenalty;
        // The parameter order is physDef, staminaRegenPenalty, slashDef, strikeDef, thrustDef.
        // These are adjacent doubles, so a swapped argument still compiles and silently changes a
        // defense value.
        this.strikeDef = strikeDef;
        this.slashDef = slashDef;
        this.thrustDef = thrustDef;
        // A null map becomes an empty one so that isDyeable, hasDyeColor, getColor(dye) and
        // getDyes never hit null. A non-null map is stored as given, so later changes the caller
        // makes to it show up here.
        this.dyeColorMap=(dyes==null?new HashMap<DyeColor, Color>():dyes);
        this.bulletDeflectChance = bulletDeflectChance;
    }

    /**
     * Adds an armor variation to the armor
     * @param key The identifier string for the variation
     * @param variant The ArmorVariation object to add
     */
    protected void putVariant(final String key, final ArmorVariation variant) {
        // getVariant casts every entry to ArmorVariation, so only ArmorVariation objects should go
        // into variations.
        this.variations.put(key, variant);
    }

    public ArmorType getArmorType() {
        return this.armorType;
    }

    /**
     * Returns the variation stored under the given key as an ArmorVariation.
     */
    @Override
    public ArmorVariation getVariant(final String key) {
        // A missing key yields null. An entry of another ItemVariation type throws
        // ClassCastException.
        return (ArmorVariation)this.variations.get(key);
    }

    public boolean canDrown() {
        return this.drown;
    }

    /**
     * Does this Armor's color change?
     * @return If there are any dyeColorMap keys, returns true. False otherwise. (if this returns false, use getColor)
     */
    public boolean isDyeable() {
        // Dyeability depends only on the map having entries. When it is empty, getColor() is the
        // color to use.
        return !this.dyeColorMap.isEmpty();
    }

    /**
     * If the dyeColorMap contains the given dye
     * @param dye The dye to check for
     * @return True if a match is found, false otherwise
     */
    public boolean hasDyeColor(final DyeColor dye) {
        return this.dyeColorMap.containsKey(dye);
    }

    /**
     * If the dyeColorMap contains the given dye
     * @param dye Stringified dye to check for
     * @return True if a match is found, false otherwise (also if dye does not match a DyeColor name)
     */
    public boolean hasDyeString(final String dye) {
        try {
			// Upper-casing makes the lookup case-insensitive, so "red" finds RED. Unknown names
			// make valueOf throw, which is caught below, but a null string throws
			// NullPointerException.
			return this.dyeColorMap.containsKey(DyeColor.valueOf(dye.toUpperCase()));
		} catch (final IllegalArgumentException e) {
			return false;
		}
    }

    /**
     * What color is this armor?
     * @return The default color of this armor
     */
    public Color getColor() {
        return this.color;
    }

    /**
     * What color does this dye map to?
     * @param dye The dye to get the color from
     * @return Null if the Armor has no color for this dye, non-null otherwise
     */
    public Color getColor(final DyeColor dye) {
        // Returns null for dyes not in the map, which covers every dye when the armor is not
        // dyeable.
        return this.dyeColorMap.get(dye);
    }

    public double getPhysDef() {
        return this.physDef;
    }

    public double getSlashDef() {
        return this.slashDef;
    }

    public double getStaminaRegenPenalty() {
        return this.staminaRegenPenalty;
    }

    public double getStrikeDef() {
        return this.strikeDef;
    }

    public double getThrustDef() {
        return this.thrustDef;
    }

    public double getBulletDeflectChance() {
        return this.bulletDeflectChance;
    }

    /**
     * Returns what colors this armor could possibly be.
     * @return A set of DyeColors
     */
    public Set<DyeColor> getDyes() {
        // This is the map's live key view, so removing entries through it also removes those dyes
        // from the armor.
        return this.dyeColorMap.keySet();
    }
}
