/*
 * An item variant that also carries a custom model data sequence for firearms. The three
 * constructors differ only in where the base cmd comes from: a copied variation, the first entry
 * of the sequence, or an explicit value.
 */
package net.bridetra.mvndiequipment;

public final class FirearmVariation extends ItemVariation {

	protected int[] cmdOrder;
	
	/**
	 * Takes id, cmd and name from the given variation; the cmdOrder array is stored by reference,
	 * not copied.
	 */
	public FirearmVariation(ItemVariation variation, int[] cmdOrder) {
		this.id = variation.id;
		this.cmd = variation.cmd;
		this.displayName = variation.displayName;
		this.cmdOrder = cmdOrder;
	}
	
	/**
	 * Uses cmdOrder[0] as the resting model, so an empty array throws
	 * ArrayIndexOutOfBoundsException and null throws NullPointerException.
	 */
	public FirearmVariation(String id, int[] cmdOrder, String displayName) {
		this.id = id;
		this.displayName = displayName;
		this.cmd = cmdOrder[0];
		this.cmdOrder = cmdOrder;
	}
	
	public FirearmVariation(String id, int cmd, int[] cmdOrder, String displayName) {
		this.id = id;
		this.displayName = displayName;
		this.cmd = cmd;
		this.cmdOrder = cmdOrder;
	}
	
	public int[] getCmdOrder() {
		return this.cmdOrder;
	}
}
