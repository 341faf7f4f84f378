package net.bridetra.mvndiequipment;

import java.util.HashMap;
import java.util.Set;

import org.bukkit.Color;
import org.bukkit.DyeColor;

/**
 * A ArmorVariation is an ItemVariation for an Armor. 
 * <br>It provides all info of an ItemVariation and 
 * <br>can additionally be associated to a color and a dye map. 
 */
public final class ArmorVariation extends ItemVariation {
    
    /** 
     * The default color to use if none specified
     */
    protected static final Color DEFAULT = Color.BLACK;

    /**
     * What color should this armor be, if this variation is used?
     */
    protected Color color;

    /**
     * Maps each dye this variation can take to the color it shows.
     */
    protected HashMap<DyeColor, Color> dyeColorMap;

    /**
     * Creates a basic ArmorVariation
     * @param clone The ItemVariation whose info is copied over. Defaults to DEFAULT color and an empty dye map.
     */
    public ArmorVariation(final ItemVariation clone) {
        // Only id, cmd and displayName are copied from the clone. The color starts as DEFAULT and
        // the dye map starts empty, so the variation is not dyeable.
        super(clone.id,clone.cmd,clone.displayName);
        this.color=DEFAULT;
        this.dyeColorMap=new HashMap<DyeColor,Color>();
    }

    /**
     * Creates an ArmorVariation as an extension of an ItemVariation
     * @param clone The ItemVariation whose info is copied over.
     * @param color The color to use.
     * @param dyeColorMap A DyeColor : Color map of all possible armor colors for this armor.
     */
    public ArmorVariation(final ItemVariation clone, final Color color, final HashMap<DyeColor,Color> dyeColorMap){
        // With no explicit super call, ItemVariation's no-argument constructor runs first and the
        // fields are then assigned directly.
        this.id=clone.id;
        this.displayName=clone.displayName;
        this.cmd=clone.cmd;
        this.color=color;
        // The map is stored as passed and must not be null. A null map would make isDyeable,
        // hasDyeColor, getColor(dye) and getDyes throw NullPointerException.
        this.dyeColorMap=dyeColorMap;
    }

    /**
     * Creates an ArmorVariation 
     * @param id refers to the unique id of the item, and must match the id of the Item it's based on in order to apply stat effects.
     * @param cmd The ArmorVariation's cmd
     * @param color the color for this armor
     * @param dyeColorMap A DyeColor : Color map of all possible armor colors for this armor.
     * @param displayName name for the item
     */
    public ArmorVariation(final String id,final int cmd,final Color color, final HashMap<DyeColor,Color> dyeColorMap, final String displayName) {
        this.id=id;
        this.displayName=displayName;
        this.cmd=cmd;
        this.color=color;
        // The same non-null requirement applies to this map.
        this.dyeColorMap=dyeColorMap;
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
			// Upper-casing makes the lookup case-insensitive. Unknown names are caught and give
			// false, but a null string throws.
			return this.dyeColorMap.containsKey(DyeColor.valueOf(dye.toUpperCase()));
		} catch (final IllegalArgumentException e) {
			return false;
		}
    }

    /**
     * Does this ArmorVariation override the color? 
     * @return If there are any dyeColorMap keys, returns true. False otherwise
     */
    public boolean isDyeable() {
        return !this.dyeColorMap.isEmpty();
    }

    /**
     * To be used if this ArmorVariation sets a non-dyeable color
     * @return The color of this variation
     */
    public Color getColor() {
        return this.color;
    }

    /**
     * To be used if this ArmorVariation sets a dyeable color
     * @return Null if the variation has no color for this dye, non-null otherwise
     */
    public Color getColor(final DyeColor dye) {
        return this.dyeColorMap.get(dye);
    }

    /**
     * Return all possible dyes this ArmorVariation can be
     * @return A set of possible dyes
     */
    public Set<DyeColor> getDyes() {
        // This is a live view, so removing a key through it changes this variation's dyes.
        return this.dyeColorMap.keySet();
    }
}
