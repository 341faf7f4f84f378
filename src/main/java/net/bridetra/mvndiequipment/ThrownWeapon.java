/*
 * Extends a melee weapon with the stats used when it is thrown: attack type, weight, power,
 * knockback, throwing speed, a throw cmd value, a use count and a default attack mode. Its
 * variants live in the inherited variations map as ThrownWeaponVariation objects, added by
 * putVariant and read back by getVariant, which casts each entry to that type.
 */
package net.bridetra.mvndiequipment;

public final class ThrownWeapon extends MeleeWeapon {
    protected AttackMode mode;
    protected AttackType thrownAttackType;
    protected AttackWeight thrownAttackWeight;
    protected double thrownAttackPower;
    protected double thrownKnockback;
    protected double throwingSpeed;
    protected int throwCmd;
    protected int throwUses;

    public ThrownWeapon(
            MeleeWeapon weapon,
            AttackMode mode,
            AttackType thrownAttackType,
            AttackWeight thrownAttackWeight,
            double thrownAttackPower,
            double thrownKnockback,
            double throwingSpeed,
            int throwCmd,
            int throwUses) {
        // Copies the melee stats before the thrown ones are set.
        super(weapon);
        this.mode = mode;
        this.throwCmd = throwCmd;
        this.throwingSpeed = throwingSpeed;
        this.thrownKnockback = thrownKnockback;
        this.thrownAttackPower = thrownAttackPower;
        this.thrownAttackType = thrownAttackType;
        this.thrownAttackWeight = thrownAttackWeight;
        this.throwUses = throwUses;
    }

    /**
     * Takes only ThrownWeaponVariation, so entries added here pass the cast in getVariant.
     */
    protected void putVariant(String variantId, ThrownWeaponVariation variant) {
        variations.put(variantId, variant);
    }

    public AttackMode getDefaultAttackMode() {
        return mode;
    }

    public AttackType getThrownAttackType() {
        return thrownAttackType;
    }

    public AttackWeight getThrownAttackWeight() {
        return thrownAttackWeight;
    }

    public double getThrownAttackPower() {
        return thrownAttackPower;
    }

    public double getThrownKnockback() {
        return thrownKnockback;
    }

    public double getThrowingSpeed() {
        return throwingSpeed;
    }

    public int getThrowCmd() {
        return throwCmd;
    }

    public int getThrowUses() {
        return throwUses;
    }

    /**
     * Narrows the inherited return type by a cast; an entry of any other ItemVariation type under
     * the id throws ClassCastException here.
     */
    @Override
    public ThrownWeaponVariation getVariant(String variantId) {
        return (ThrownWeaponVariation) variations.get(variantId);
    }
}
