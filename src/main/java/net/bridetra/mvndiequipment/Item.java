package net.bridetra.mvndiequipment;

import java.util.HashMap;
import java.util.Set;

import org.bukkit.Material;

/**
 * Base definition of a configured item: id, display name, custom model data, durability, weight
 * and a map of variants keyed by variant id. The shown constructors never set type or material, so
 * both stay null here; getType returns that null and getMaterial substitutes AIR.
 */
public class Item{

	protected double weight;
	
	protected EquipmentType type;
	
	protected HashMap<String, ItemVariation> variations;
	
	protected int cmd, durability;
	protected Material material = null;
	protected String id, displayName;
	
	
	public Item(String id, String displayName, int cmd, int durability, double weight) {
		
		this.id = id;
		this.displayName = displayName;
		this.weight = weight;
		this.cmd = cmd;
		this.durability = durability;
		
		this.variations = new HashMap<>();
	}
	
	/**
	 * Shares the source's variations map when it is non-empty, so variants added to either object
	 * later show up in both. An empty source leaves the copy with its own fresh map.
	 */
	public Item(Item item) {
		this(item.id, item.displayName, item.cmd, item.durability, item.weight);
		if (item.hasVariations()) {
			this.variations = item.variations;
		}
	}
	
	/**
	 * Makes a shallow copy of the given map, so the entries are separate but the variant objects
	 * themselves are shared.
	 */
	public Item (Item item, HashMap<String, ItemVariation> variations) {
		this(item);
		this.variations = new HashMap<String, ItemVariation>(variations);
	}
	
	protected void putVariant(String variantId, ItemVariation variant) {
		this.variations.put(variantId, variant);
	}
	
	/**
	 * Stores the caller's map itself, so later changes the caller makes to it are visible here.
	 */
	protected void setVariations(HashMap<String, ItemVariation> variations) {
		this.variations = variations;
	}
	
	public boolean hasVariant(String variantId) {
		return this.variations.containsKey(variantId);
	}
	
	public boolean hasVariations() {
		return !this.variations.isEmpty();
	}
	
	public EquipmentType getType() {
		return this.type;
	}
	
	public double getWeight() {
		return this.weight;
	}

	public ItemVariation getVariant(String variantId) {
		return this.variations.get(variantId);
	}
	
	public Material getMaterial() {
		// A null material is reported as AIR, so callers never receive null.
		return material != null ? this.material : Material.AIR;
	}
	
	public int getCmd() {
		return this.cmd;
	}
	
	public int getDurability() {
		return this.durability;
	}
	
	/**
	 * Returns the map's live key view, which changes with later putVariant calls.
	 */
	public Set<String> getVariations() {
		return this.variations.keySet();
	}
	
	public String getId(){
		return this.id;
	}
	
	public String getDisplayName() {
		return this.displayName;
	}
}
