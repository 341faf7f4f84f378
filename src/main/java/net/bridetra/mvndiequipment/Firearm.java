/*
 * Extends a ranged weapon definition with firearm settings: flame and smoke particle counts, a
 * number of loading stages, a custom model data sequence, reload cooldowns and an ordered list of
 * ammo ids. Its variants live in the inherited variations map as FirearmVariation objects.
 */
package net.bridetra.mvndiequipment;

public final class Firearm extends RangedWeapon {

	// configuration
	int flameParticles;
	/**
	 * The constructor stores the three arrays by reference, and the getters return those same
	 * arrays, so a caller that edits one changes the firearm's definition.
	 */
	int numLoadingStages;
	int smokeParticles;

	int[] cmdOrder;
	long[] reloadCooldowns;
	String[] ammoOrder;
	
	public Firearm(RangedWeapon weapon, int flameParticles,
			int numLoadingStages, int smokeParticles, 
			int[] cmdOrder, long[] reloadCooldowns, String[] ammoOrder) {
		
		super(weapon);

		this.flameParticles = flameParticles;
		this.numLoadingStages = numLoadingStages;
		this.smokeParticles = smokeParticles;
		this.cmdOrder = cmdOrder;
		this.ammoOrder = ammoOrder;
		this.reloadCooldowns = reloadCooldowns;
	}
	
	/**
	 * Overloads Item.putVariant with a narrower parameter; getVariant casts every entry, so a
	 * plain ItemVariation stored through the inherited method would make getVariant throw
	 * ClassCastException.
	 */
	protected void putVariant(String variantId, FirearmVariation variant) {
		this.variations.put(variantId, variant);
	}
	
	@Override
	public FirearmVariation getVariant(String variantId) {
		// Returns null for an unknown variant id, since casting null succeeds.
		return (FirearmVariation) this.variations.get(variantId);
	}
	
	public int[] getCmdOrder() {
		return this.cmdOrder;
	}
	
	/**
	 * Builds a new array on each call, turning each ammo id into its String.hashCode at the same
	 * index. For example, {"a", "b"} gives {97, 98}. A null id in the array throws
	 * NullPointerException.
	 */
	public int[] getAmmoOrder() {
		int[] order = new int[ammoOrder.length];
		for (int i = 0; i < ammoOrder.length; i++) {
			order[i] = ammoOrder[i].hashCode();
		}
		return order;
	}
	
	public int getNumFlameParticles() {
		return this.flameParticles;
	}
	
	public int getNumLoadingStages() {
		return this.numLoadingStages;
	}
	
	public int getNumSmokeParticles() {
		return this.smokeParticles;
	}
	
	public long[] getReloadCooldowns() {
		return this.reloadCooldowns;
	}
}
