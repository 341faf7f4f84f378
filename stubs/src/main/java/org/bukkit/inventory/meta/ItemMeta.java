// Stand-in for Bukkit's ItemMeta: a persistent data container, display name, lore, custom model
// data, item flags and attribute modifiers, written from this plugin's callers. Every meta that
// ItemStack makes is Damageable here (ItemMeta.Plain and the typed metas).
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataHolder;

public abstract class ItemMeta implements PersistentDataHolder, Cloneable {
	/** The meta of an item with no meta of its own kind. */
	public static class Plain extends ItemMeta implements Damageable {
	}

	private PersistentDataContainer data = new PersistentDataContainer();
	private Component displayName;
	private List<Component> lore;
	private Integer customModelData;
	private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
	private Map<Attribute, List<AttributeModifier>> modifiers = new LinkedHashMap<>();
	private int damage;

	@Override
	public PersistentDataContainer getPersistentDataContainer() {
		return data;
	}

	public Component displayName() {
		return displayName;
	}

	public void displayName(Component displayName) {
		this.displayName = displayName;
	}

	public boolean hasDisplayName() {
		return displayName != null;
	}

	/** A copy of the lore, or null when none was set. */
	public List<Component> lore() {
		return lore == null ? null : new ArrayList<>(lore);
	}

	public void lore(List<? extends Component> lore) {
		this.lore = lore == null ? null : new ArrayList<>(lore);
	}

	public boolean hasLore() {
		return lore != null && !lore.isEmpty();
	}

	public boolean hasCustomModelData() {
		return customModelData != null;
	}

	public int getCustomModelData() {
		// Without custom model data, this stub returns 0, while Bukkit throws
		// IllegalStateException and asks callers to check hasCustomModelData first.
		return customModelData == null ? 0 : customModelData;
	}

	public void setCustomModelData(Integer customModelData) {
		this.customModelData = customModelData;
	}

	public void addItemFlags(ItemFlag... itemFlags) {
		flags.addAll(List.of(itemFlags));
	}

	public boolean hasItemFlag(ItemFlag flag) {
		return flags.contains(flag);
	}

	public boolean hasAttributeModifiers() {
		return modifiers.values().stream().anyMatch(l -> !l.isEmpty());
	}

	public List<AttributeModifier> getAttributeModifiers(Attribute attribute) {
		return new ArrayList<>(modifiers.getOrDefault(attribute, List.of()));
	}

	public boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier) {
		// The same modifier can be added twice here, but Bukkit throws IllegalArgumentException
		// when that modifier is already applied.
		return modifiers.computeIfAbsent(attribute, a -> new ArrayList<>()).add(modifier);
	}

	public boolean removeAttributeModifier(Attribute attribute) {
		return modifiers.remove(attribute) != null;
	}

	public int getDamage() {
		return damage;
	}

	public void setDamage(int damage) {
		this.damage = damage;
	}

	@Override
	public ItemMeta clone() {
		try {
			ItemMeta copy = (ItemMeta) super.clone();
			copy.data = data.copy();
			copy.lore = lore == null ? null : new ArrayList<>(lore);
			copy.flags = flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : EnumSet.copyOf(flags);
			copy.modifiers = new LinkedHashMap<>();
			modifiers.forEach((k, v) -> copy.modifiers.put(k, new ArrayList<>(v)));
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/** Copies this meta's data into a meta of another kind, as a change of material does. */
	public ItemMeta copyInto(ItemMeta other) {
		other.data = data.copy();
		other.displayName = displayName;
		other.lore = lore == null ? null : new ArrayList<>(lore);
		other.customModelData = customModelData;
		other.flags = flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : EnumSet.copyOf(flags);
		modifiers.forEach((k, v) -> other.modifiers.put(k, new ArrayList<>(v)));
		other.damage = damage;
		return other;
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && o instanceof ItemMeta m && m.data.equals(data)
				&& Objects.equals(m.displayName, displayName) && Objects.equals(m.lore, lore)
				&& Objects.equals(m.customModelData, customModelData) && m.flags.equals(flags)
				&& m.modifiers.equals(modifiers) && m.damage == damage;
	}

	@Override
	public int hashCode() {
		return Objects.hash(data, lore, customModelData, damage);
	}
}
