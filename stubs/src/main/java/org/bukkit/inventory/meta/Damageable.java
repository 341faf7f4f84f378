// Stand-in for Bukkit's Damageable item meta: the damage shown by an item's durability bar.
package org.bukkit.inventory.meta;

public interface Damageable {
	int getDamage();

	void setDamage(int damage);
}
