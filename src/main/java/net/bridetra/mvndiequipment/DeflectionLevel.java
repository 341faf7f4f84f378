package net.bridetra.mvndiequipment;

/**
 * Defines various levels of deflection a weapon can have.
 */
public enum DeflectionLevel {

	/**
	 * Declared from no deflection up to heavy, so compareTo ranks deflection strength.
	 */
	NONE,
	LIGHT,
	MEDIUM,
	HEAVY;
	
}
