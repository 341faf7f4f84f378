package net.bridetra.mvndiequipment;

/**
 * Weight class of an attack. Possible values: LIGHT, MEDIUM, HEAVY
 */
public enum AttackWeight {

    /**
     * Declared lightest to heaviest, so ordinal and compareTo follow the weight.
     */
    LIGHT,
    MEDIUM,
    HEAVY;

}
