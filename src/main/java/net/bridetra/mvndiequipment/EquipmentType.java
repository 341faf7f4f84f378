/*
 * Lists the equipment categories and maps two inputs onto them. fromWeaponType maps a weapon type
 * and fromConfigStr maps a config section key. Both fall back to a catch-all constant, ITEM for
 * weapon types and NONE for strings.
 */
package net.bridetra.mvndiequipment;

public enum EquipmentType {
	ITEM,
	ARMOR,
	SHIELD,
	WEAPON,
	MELEE_WEAPON,
	RANGED_WEAPON,
	THROWN_WEAPON,
	CAVALRY_WEAPON,
	FIREARM,
	AMMO,
	NONE;
	
	/**
	 * Only MELEE_WEAPON, RANGED_WEAPON, FIREARM, AMMO and ITEM can come out of this switch; any
	 * weapon type not listed, for example a thrown one, lands on ITEM. A null argument throws
	 * NullPointerException from the switch.
	 */
	public static EquipmentType fromWeaponType(WeaponType weaponType) {
		switch (weaponType) {
		case AXE, CURVED_GREATSWORD, CURVED_SWORD, DAGGER, GREAT_AXE,
		GREAT_HAMMER, GREATBOW, GREATSWORD, HALBERD, HAMMER, KATANA,
		PIERCING_SWORD, SPEAR, STRAIGHT_SWORD, ULTRA_GREATSWORD:
			return EquipmentType.MELEE_WEAPON;
		case BOW, CROSSBOW:
			return EquipmentType.RANGED_WEAPON;
		case FIREARM:
			return EquipmentType.FIREARM;
		case AMMO:
			return EquipmentType.AMMO;
		default:
			return EquipmentType.ITEM;
		}
	}
	
	/**
	 * Matches exact lowercase plural keys, so "armour" and "armor" both give ARMOR while "Armor"
	 * or "sword" give NONE. THROWN_WEAPON and CAVALRY_WEAPON are never returned, and a null string
	 * throws NullPointerException.
	 */
	public static EquipmentType fromConfigStr(String configStr) {
		switch (configStr) {
		case "armor", "armour":
			return EquipmentType.ARMOR;
		case "shields":
			return EquipmentType.SHIELD;
		case "weapons":
			return EquipmentType.WEAPON;
		case "bows", "crossbows":
			return EquipmentType.RANGED_WEAPON;
		case "firearms":
			return EquipmentType.FIREARM;
		case "axes", "curved_greatswords", "curved_swords", "daggers",
		"great_axes", "great_hammers", "greatbows", "greatswords", "halberds",
		"hammers", "katanas", "piercing_swords", "spears", "straight_swords",
		"ultra_greatswords":
			return EquipmentType.MELEE_WEAPON;
		case "ammo":
			return EquipmentType.AMMO;
		case "items":
			return EquipmentType.ITEM;
		default:
			return EquipmentType.NONE;
		}
	}
}
