package net.bridetra.mvndiequipment;

/**
 * Selects how a held weapon attacks: a normal hit or a throw.
 */
public enum AttackMode {
	
	/** When held in hand, the weapon is used with normal attack.
	 */
	MELEE,
	
	/** When held in hand, the weapon is used with throw attack.
	 */
	THROW;

}
