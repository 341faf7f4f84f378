/*
 * Names the weapon categories and maps category names read from configuration to them.
 */
package net.bridetra.mvndiequipment;

public enum WeaponType {

    AMMO,
    AXE,
    BOW,
    CROSSBOW,
    CURVED_GREATSWORD,
    CURVED_SWORD,
    DAGGER,
    FIREARM,
    GREAT_AXE,
    GREAT_HAMMER,
    GREATBOW,
    GREATSWORD,
    HALBERD,
    HAMMER,
    KATANA,
    PIERCING_SWORD,
    SPEAR,
    STRAIGHT_SWORD,
    ULTRA_GREATSWORD,
    NONE;

    /**
     * Matching ignores case and expects the plural config form, except for "ammo": "Axes" lowers
     * to "axes" and gives AXE, while "axe" matches nothing. NONE is never returned, and a null
     * configValue throws NullPointerException at toLowerCase.
     */
    public static WeaponType getWeaponTypeFromConfig(String configValue) {
        switch (configValue.toLowerCase()) {
            case "ammo":
                return AMMO;
            case "axes":
                return AXE;
            case "bows":
                return BOW;
            case "crossbows":
                return CROSSBOW;
            case "curved_greatswords":
                return CURVED_GREATSWORD;
            case "curved_swords":
                return CURVED_SWORD;
            case "daggers":
                return DAGGER;
            case "firearms":
                return FIREARM;
            case "great_axes":
                return GREAT_AXE;
            case "great_hammers":
                return GREAT_HAMMER;
            case "greatbows":
                return GREATBOW;
            case "greatswords":
                return GREATSWORD;
            case "halberds":
                return HALBERD;
            case "hammers":
                return HAMMER;
            case "katanas":
                return KATANA;
            case "piercing_swords":
                return PIERCING_SWORD;
            case "spears":
                return SPEAR;
            case "straight_swords":
                return STRAIGHT_SWORD;
            case "ultra_greatswords":
                return ULTRA_GREATSWORD;
        }
        // Any unrecognized name gives null, so callers must check for it.
        return null;
    }
}
