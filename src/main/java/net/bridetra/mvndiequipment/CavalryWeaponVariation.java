package net.bridetra.mvndiequipment;

/** 
 * The class provides a weapon variation with an additional model used when couching.<br>
 * This variation only holds the additional parameters and cannot standalone.
 */
public final class CavalryWeaponVariation extends ItemVariation {

	/** CMD of the weapon variation in which player is couching.
	 * 
	 */
	int couchCmd;
	
	/**
     * Constructor to create a CavalryWeaponVariation
     * @param clone The ItemVariation whose info is copied over.
	 * @param couchCmd refers to the CMD of this item in the texture file when player is couching. Defines what it looks like.
     */	
	public CavalryWeaponVariation(final ItemVariation clone, final int couchCmd) {
		// All ItemVariation fields are copied from the clone. This class adds only the model cmd
		// shown while couching.
		super(clone);
		this.couchCmd = couchCmd;
	}
	
	/** Get couch cmd
	 * 
	 */
	public int getCouchCmd(){
		return this.couchCmd;
	}
	
}
