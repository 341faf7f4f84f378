// Stand-in for Bukkit's EntityDamageEvent: damage with its cause and its modifiers.
package org.bukkit.event.entity;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityDamageEvent extends EntityEvent implements Cancellable {
	public enum DamageCause {
		CONTACT, ENTITY_ATTACK, PROJECTILE, SUFFOCATION, FALL, FIRE, LAVA, DROWNING, BLOCK_EXPLOSION,
		ENTITY_EXPLOSION, VOID, SUICIDE, MAGIC, STARVATION, POISON, CUSTOM
	}

	public enum DamageModifier {
		BASE, HARD_HAT, BLOCKING, ARMOR, RESISTANCE, MAGIC, ABSORPTION
	}

	private final DamageCause cause;
	private final Map<DamageModifier, Double> modifiers = new EnumMap<>(DamageModifier.class);

	public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
		super(damagee);
		this.cause = cause;
		modifiers.put(DamageModifier.BASE, damage);
	}

	public DamageCause getCause() {
		return cause;
	}

	public double getDamage() {
		return getDamage(DamageModifier.BASE);
	}

	public double getDamage(DamageModifier modifier) {
		return modifiers.getOrDefault(modifier, 0.0);
	}

	/** Sets a modifier's share of the damage; a blocked hit has a negative BLOCKING share. */
	public void setDamage(DamageModifier modifier, double damage) {
		modifiers.put(modifier, damage);
	}
}
