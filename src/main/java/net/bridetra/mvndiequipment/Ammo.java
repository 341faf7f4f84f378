package net.bridetra.mvndiequipment;

/**
 * Ammo is an item that can be used as a projectile. Ammo are composed as normal weapons 
 * with an additional firing cooldown.
 */
public final class Ammo extends Weapon {

    /**
     * This long defines the recovery time for the ammo after a firing cycle.
     */
    protected long firingCooldown;
    
    /**
     * Constructs an Ammo object from the given Weapon, which provides the main parameters of the ammo.
     * @param weapon that defines main parameters of the ammo. Only Weapon can be used as references.
     * @param firingCooldown that defines the recovery time for the ammo after a firing cycle.
     */
    public Ammo(Weapon weapon, long firingCooldown){
        // The superclass constructor copies every Weapon parameter from the given weapon, and this
        // class only adds the cooldown on top of them.
        super(weapon);
        this.firingCooldown = firingCooldown;
    }

    /**
     * Getter for firingCooldown
     * @return the firing cooldown
     */
    public long getFiringCooldown(){
        return firingCooldown;
    }
}
