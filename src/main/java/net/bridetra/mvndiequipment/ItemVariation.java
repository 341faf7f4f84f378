/*
 * A named variant of an item. It holds an id, the custom model data that replaces the base item's,
 * and an optional display name. The no-argument and two-argument constructors both set the name to
 * "", so such variants report no display name.
 */
package net.bridetra.mvndiequipment;

public class ItemVariation {
	protected int cmd;
	protected String id, displayName;

	public ItemVariation() {
		this.cmd = 0;
		this.displayName = "";
		this.id = "";
	}
	
	/**
	 * Copies the three fields; the strings are shared, which is harmless since strings are
	 * immutable.
	 */
	public ItemVariation(ItemVariation variant) {
		this.id = variant.id;
		this.cmd = variant.cmd;
		this.displayName = variant.displayName;
	}
	
	public ItemVariation(String id, int cmd) {
		this.id = id;
		this.cmd = cmd;
		this.displayName = "";
	}
	
	public ItemVariation(String id, int cmd, String displayName) {
		this.id = id;
		this.cmd = cmd;
		this.displayName = displayName;
	}
	
	public boolean hasDisplayName() {
		// Only null or "" count as having no name, so a whitespace-only name returns true.
		return this.displayName != null && !this.displayName.isEmpty();
	}
	
	public int getCmd() {
		return this.cmd;
	}
	
	public String getId() {
		return this.id;
	}
	
	public String getDisplayName() {
		return this.displayName;
	}
}
