/*
 * Adds the combat stats of a weapon (attack type, weight, power, handedness and weapon category)
 * on top of the Item state passed to super(item). The second constructor copies these values from
 * another Weapon, which is the constructor RangedWeapon reaches through super(weapon).
 */
package net.bridetra.mvndiequipment;

public class Weapon extends Item {
    // Universal Properties
    protected boolean twoHanded;
    protected AttackType attackType;
    protected AttackWeight attackWeight;
    protected double attackPower;
    protected WeaponType weaponType;

    public Weapon(
            Item item,
            AttackType attackType,
            AttackWeight attackWeight,
            boolean twoHanded,
            double attackPower,
            WeaponType weaponType) {
        super(item);
        this.attackType = attackType;
        this.attackPower = attackPower;
        this.attackWeight = attackWeight;
        this.weaponType = weaponType;
        this.twoHanded = twoHanded;
    }

    /**
     * Passes weapon itself as the Item argument, so its Item part is copied by the first
     * constructor's super(item).
     */
    public Weapon(Weapon weapon) {
        this(
                weapon,
                weapon.attackType,
                weapon.attackWeight,
                weapon.twoHanded,
                weapon.attackPower,
                weapon.weaponType);
    }

    public AttackType getAttackType() {
        return attackType;
    }

    public AttackWeight getAttackWeight() {
        return attackWeight;
    }

    public boolean isTwoHanded() {
        return twoHanded;
    }

    public double getAttackPower() {
        return attackPower;
    }

    public WeaponType getWeaponType() {
        return weaponType;
    }
}
