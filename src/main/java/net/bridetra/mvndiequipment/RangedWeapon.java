/*
 * Holds the stats of a weapon that fires projectiles: accurate ranges for standing and crouching,
 * an inaccuracy value for each movement state, projectile speed, firing cooldown and the set of
 * ammo ids it accepts. It builds on Weapon, whose stats the constructors pass up through
 * super(weapon), and the ranged values are fixed at construction and read back through getters.
 * The ammo set is held by reference, so a copied weapon, getAmmoSet callers and the original all
 * share one HashSet.
 */
package net.bridetra.mvndiequipment;

import java.util.HashSet;
import java.util.Set;

public class RangedWeapon extends Weapon {
    protected double accurateRangeStanding;
    protected double accurateRangeCrouching;
    protected double crouchingInaccuracy;
    protected double fallingInaccuracy;
    protected double jumpingInaccuracy;
    protected double ladderInaccuracy;
    protected double projectileSpeed;
    protected double runningInaccuracy;
    protected double standingInaccuracy;
    /**
     * Must be non-null, since canUseAmmo, getUsableAmmo and getAmmoSet all use it directly.
     */
    protected HashSet<String> ammo;
    protected long firingCooldown;

    /**
     * The ammo argument is the same HashSet reference, not a new set, so a change to either
     * weapon's ammo shows in both.
     */
    public RangedWeapon(RangedWeapon weapon) {
        this(weapon, weapon.accurateRangeCrouching, weapon.accurateRangeStanding, weapon.crouchingInaccuracy,
                weapon.fallingInaccuracy, weapon.jumpingInaccuracy, weapon.ladderInaccuracy, weapon.projectileSpeed,
                weapon.runningInaccuracy, weapon.standingInaccuracy, weapon.ammo, weapon.firingCooldown);
    }

    /**
     * Crouching range comes before standing range here, and the copy constructor passes them in
     * that order; swapping either side would quietly exchange the two ranges.
     */
    public RangedWeapon(
            Weapon weapon,
            double accurateRangeCrouching,
            double accurateRangeStanding,
            double crouchingInaccuracy,
            double fallingInaccuracy,
            double jumpingInaccuracy,
            double ladderInaccuracy,
            double projectileSpeed,
            double runningInaccuracy,
            double standingInaccuracy,
            HashSet<String> ammo,
            long firingCooldown) {
        // Copies the base Weapon stats before the ranged fields are set.
        super(weapon);
        this.accurateRangeStanding = accurateRangeStanding;
        this.accurateRangeCrouching = accurateRangeCrouching;
        this.ammo = ammo;
        this.jumpingInaccuracy = jumpingInaccuracy;
        this.fallingInaccuracy = fallingInaccuracy;
        this.standingInaccuracy = standingInaccuracy;
        this.crouchingInaccuracy = crouchingInaccuracy;
        this.runningInaccuracy = runningInaccuracy;
        this.ladderInaccuracy = ladderInaccuracy;
        this.firingCooldown = firingCooldown;
        this.projectileSpeed = projectileSpeed;
    }

    public boolean canUseAmmo(String ammoId) {
        return ammo.contains(ammoId);
    }

    public double getAccurateRangeStanding() {
        return accurateRangeStanding;
    }

    public double getAccurateRangeCrouching() {
        return accurateRangeCrouching;
    }

    public double getCrouchingInaccuracy() {
        return crouchingInaccuracy;
    }

    public double getFallingInaccuracy() {
        return fallingInaccuracy;
    }

    public double getLadderInaccuracy() {
        return ladderInaccuracy;
    }

    public double getJumpingInaccuracy() {
        return jumpingInaccuracy;
    }

    public double getProjectileSpeed() {
        return projectileSpeed;
    }

    public double getRunningInaccuracy() {
        return runningInaccuracy;
    }

    public double getStandingInaccuracy() {
        return standingInaccuracy;
    }

    /**
     * Builds one int per ammo id from String.hashCode, in the set's iteration order, which HashSet
     * does not define; a set of two ids gives an array of length two. Distinct ids can share a
     * hash code, so the array may hold repeated values.
     */
    public int[] getUsableAmmo() {
        int[] usableAmmo = new int[ammo.size()];
        int count = 0;
        for (String ammoId : ammo) {
            usableAmmo[count++] = ammoId.hashCode();
        }
        return usableAmmo;
    }

    public long getFiringCooldown() {
        return firingCooldown;
    }

    /**
     * Returns the live set, so adding or removing ids through it changes what canUseAmmo accepts.
     */
    public Set<String> getAmmoSet() {
        return ammo;
    }
}
