// Stand-in for Bukkit's CrossbowMeta: an item meta with charged projectiles.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class CrossbowMeta extends ItemMeta implements Damageable {
	private List<ItemStack> chargedProjectiles = new ArrayList<>();

	public boolean hasChargedProjectiles() {
		return !chargedProjectiles.isEmpty();
	}

	public List<ItemStack> getChargedProjectiles() {
		List<ItemStack> copy = new ArrayList<>();
		chargedProjectiles.forEach(s -> copy.add(s.clone()));
		return copy;
	}

	/** Null or an empty list clears the charged projectiles. */
	public void setChargedProjectiles(List<ItemStack> projectiles) {
		chargedProjectiles = new ArrayList<>();
		// Any item is stored here, but Bukkit rejects items other than arrows and firework rockets
		// with IllegalArgumentException.
		if (projectiles != null)
			projectiles.forEach(s -> chargedProjectiles.add(s.clone()));
	}

	@Override
	public CrossbowMeta clone() {
		CrossbowMeta copy = (CrossbowMeta) super.clone();
		copy.setChargedProjectiles(chargedProjectiles);
		return copy;
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o) && ((CrossbowMeta) o).chargedProjectiles.equals(chargedProjectiles);
	}

	@Override
	public int hashCode() {
		return super.hashCode() * 31 + chargedProjectiles.size();
	}
}
