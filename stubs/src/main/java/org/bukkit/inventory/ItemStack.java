// Stand-in for Bukkit's ItemStack: a material, an amount and a meta typed by the material, written
// from this plugin's callers. An amount of 0 or less, or AIR, is an empty stack.
package org.bukkit.inventory;

import java.util.Objects;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.inventory.meta.CrossbowMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class ItemStack implements Cloneable {
	private Material type;
	private int amount;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public static ItemStack empty() {
		return new ItemStack(Material.AIR, 0);
	}

	/** A new, empty meta of the kind that the material takes, or null for AIR. */
	public static ItemMeta newMeta(Material type) {
		if (type == Material.AIR)
			return null;
		if (type.name().startsWith("LEATHER_"))
			return new LeatherArmorMeta();
		if (type == Material.CROSSBOW)
			return new CrossbowMeta();
		return new ItemMeta.Plain();
	}

	public Material getType() {
		return type;
	}

	/** Changes the material, converting the meta to the new material's kind and keeping its data. */
	public void setType(Material type) {
		this.type = type;
		if (meta != null) {
			ItemMeta converted = newMeta(type);
			meta = converted == null ? null : meta.getClass() == converted.getClass() ? meta : meta.copyInto(converted);
		}
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public boolean isEmpty() {
		return type == Material.AIR || amount <= 0;
	}

	public int getMaxStackSize() {
		return type.getMaxStackSize();
	}

	public boolean hasItemMeta() {
		return meta != null && !meta.equals(newMeta(type));
	}

	/** A copy of this stack's meta. */
	public ItemMeta getItemMeta() {
		return meta != null ? meta.clone() : newMeta(type);
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		meta = itemMeta == null ? null : itemMeta.clone();
		return true;
	}

	/** Edits a copy of the meta and stores it back; false when the stack takes no meta (AIR). */
	public boolean editMeta(Consumer<? super ItemMeta> consumer) {
		ItemMeta itemMeta = getItemMeta();
		if (itemMeta == null)
			return false;
		consumer.accept(itemMeta);
		return setItemMeta(itemMeta);
	}

	public ItemStack asOne() {
		return asQuantity(1);
	}

	public ItemStack asQuantity(int quantity) {
		ItemStack copy = clone();
		copy.amount = quantity;
		return copy;
	}

	/** The same material and meta; the amount is not compared. */
	public boolean isSimilar(ItemStack other) {
		return other != null && other.type == type && Objects.equals(other.getItemMeta(), getItemMeta());
	}

	@Override
	public ItemStack clone() {
		try {
			ItemStack copy = (ItemStack) super.clone();
			copy.meta = meta == null ? null : meta.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemStack s && s.amount == amount && isSimilar(s);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, amount, getItemMeta());
	}

	@Override
	public String toString() {
		return "ItemStack{" + type + " x " + amount + "}";
	}
}
