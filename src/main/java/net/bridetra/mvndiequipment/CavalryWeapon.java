package net.bridetra.mvndiequipment;

/**
 * This class allows a melee weapon to be used with a couch attack. 
 * It adds the couch attack power, the minimal couch speed, the couch time, 
 * the couch model and the number of couch uses.
 */
public final class CavalryWeapon extends MeleeWeapon {
    
    /**Damage of a couch attack.
     * 
     */
    protected double couchAttackPower;
    
    /**Speed that needs to be obtained to use a couch attack.
     * 
     */
    protected double minCouchSpeed;
    
    /**Duration of a couch attack.
     * 
     */
    protected long couchTime;
    
    /**Number of uses of a couch.
     * 
     */
    protected int couchUses;
    
    /**CMD of the weapon variation in which player is couching.
     * 
     */
    protected int couchCmd;

    /**
     * The two int parameters come as couchCmd then couchUses. Swapping them compiles and swaps the
     * model with the use count.
     */
    public CavalryWeapon(final MeleeWeapon clone, final double couchAttackPower, final double minCouchSpeed, final long couchTime, final int couchCmd, final int couchUses){
        // The superclass constructor copies every MeleeWeapon parameter from the clone.
        super(clone);
        this.couchAttackPower = couchAttackPower;
        this.couchTime = couchTime;
        this.minCouchSpeed = minCouchSpeed;
		this.couchCmd = couchCmd;
		this.couchUses = couchUses;
    }
    
    public CavalryWeapon(final CavalryWeapon clone){
    	// This copy delegates to the constructor above, passing the clone as a MeleeWeapon
    	// together with its own couch values.
    	this(clone, clone.couchAttackPower, clone.minCouchSpeed, clone.couchTime, clone.couchCmd, clone.couchUses);
    }

    public double getCouchAttackPower(){
        return this.couchAttackPower;
    }
    
    public double getMinCouchSpeed(){
    	return this.minCouchSpeed;
    }

    public long getCouchTime(){
    	return this.couchTime;
    }
    
    public int getCouchCmd(){
    	return this.couchCmd;
    }
    
    public int getCouchUses(){
    	return this.couchUses;
    }
    
    }
