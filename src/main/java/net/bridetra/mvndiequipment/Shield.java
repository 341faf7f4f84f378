/*
 * Describes a shield item: its size class, damage reduction, stability, deflection level and
 * chance to block bullets, on top of the Item state passed to super(item). The values are set once
 * in the constructor and only read back through getters.
 */
package net.bridetra.mvndiequipment;

public class Shield extends Item {
    // Universal Properties
    protected double stability;
    protected double damageReduction;
    protected double bulletBlockChance;
    protected DeflectionLevel deflectionLevel;
    protected ShieldType shieldType;

    public Shield(
            Item item,
            ShieldType shieldType,
            double damageReduction,
            double stability,
            DeflectionLevel deflectionLevel,
            double bulletBlockChance) {
        // Copies the base Item state before the shield-specific fields are set.
        super(item);
        this.shieldType = shieldType;
        this.damageReduction = damageReduction;
        this.stability = stability;
        this.deflectionLevel = deflectionLevel;
        this.bulletBlockChance = bulletBlockChance;
    }

    public double getStability() {
        return stability;
    }

    public double getDamageReduction() {
        return damageReduction;
    }

    public DeflectionLevel getDeflectionLevel() {
        return deflectionLevel;
    }

    public double getBulletBlockChance() {
        return bulletBlockChance;
    }

    public ShieldType getShieldType() {
        return shieldType;
    }
}
