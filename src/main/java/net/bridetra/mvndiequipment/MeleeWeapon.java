/*
 * Extends a weapon definition with melee settings: attack speed, knockback, an integer attack
 * reach and a flag for dynamic reach. The copy constructor reuses the main one, passing the source
 * both as the Weapon base and as the source of the melee values.
 */
package net.bridetra.mvndiequipment;

public class MeleeWeapon extends Weapon {

	protected boolean dynamicAttackReach;
	protected double attackSpeed, knockback;
	protected int attackReach;

	public MeleeWeapon(Weapon weapon, boolean dynamicAttackReach, double attackSpeed, double knockback, int attackReach) {
		super(weapon);
		this.attackSpeed = attackSpeed;
		this.knockback = knockback;
		this.attackReach = attackReach;
		this.dynamicAttackReach = dynamicAttackReach;
	}

	public MeleeWeapon(MeleeWeapon weapon) {
		// The source is passed as a plain Weapon, so super(weapon) copies only the Weapon part,
		// and the melee fields are then filled from the same object.
		this(weapon, weapon.dynamicAttackReach, weapon.attackSpeed, weapon.knockback, weapon.attackReach);
	}
	
	public boolean hasDynamicAttackReach() {
		return this.dynamicAttackReach;
	}
	
	public double getAttackSpeed() {
		return this.attackSpeed;
	}

	public double getKnockback() {
		return this.knockback;
	}

	public int getAttackReach() {
		return this.attackReach;
	}
}
