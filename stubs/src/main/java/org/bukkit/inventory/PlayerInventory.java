// Stand-in for Bukkit's PlayerInventory: the game's 41 slots (0-8 hotbar, 9-35 main, 36-39 boots,
// leggings, chestplate, helmet, 40 off hand) and a held slot, written from this plugin's callers.
// Stacks handed out are the stored ones, so changing one changes its slot; a stack put into a
// slot is stored as a copy, as the server does.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public class PlayerInventory {
	public static final int SIZE = 41;
	public static final int OFF_HAND_SLOT = 40;

	private final HumanEntity holder;
	private final ItemStack[] slots = new ItemStack[SIZE];
	private int heldItemSlot;

	public PlayerInventory(HumanEntity holder) {
		this.holder = holder;
	}

	public HumanEntity getHolder() {
		return holder;
	}

	public int getSize() {
		return SIZE;
	}

	private static ItemStack orNull(ItemStack item) {
		return item == null || item.isEmpty() ? null : item;
	}

	private static ItemStack copyOrNull(ItemStack item) {
		return orNull(item) == null ? null : item.clone();
	}

	private ItemStack orAir(int slot) {
		ItemStack item = orNull(slots[slot]);
		if (item == null) {
			// An empty slot hands out an AIR stack that is stored, as the game's mirror is.
			slots[slot] = new ItemStack(Material.AIR, 0);
			return slots[slot];
		}
		return item;
	}

	public ItemStack getItem(int slot) {
		return orNull(slots[slot]);
	}

	public void setItem(int slot, ItemStack item) {
		slots[slot] = copyOrNull(item);
	}

	public static int slotOf(EquipmentSlot slot, int heldItemSlot) {
		return switch (slot) {
			case HAND -> heldItemSlot;
			case OFF_HAND -> OFF_HAND_SLOT;
			case FEET -> 36;
			case LEGS -> 37;
			case CHEST -> 38;
			case HEAD -> 39;
		};
	}

	public ItemStack getItem(EquipmentSlot slot) {
		return orAir(slotOf(slot, heldItemSlot));
	}

	public void setItem(EquipmentSlot slot, ItemStack item) {
		setItem(slotOf(slot, heldItemSlot), item);
	}

	public ItemStack[] getContents() {
		ItemStack[] contents = new ItemStack[SIZE];
		for (int i = 0; i < SIZE; i++)
			contents[i] = orNull(slots[i]);
		return contents;
	}

	public void setContents(ItemStack[] contents) {
		for (int i = 0; i < SIZE; i++)
			slots[i] = i < contents.length ? copyOrNull(contents[i]) : null;
	}

	public ItemStack[] getStorageContents() {
		ItemStack[] contents = new ItemStack[36];
		for (int i = 0; i < 36; i++)
			contents[i] = orNull(slots[i]);
		return contents;
	}

	public ItemStack getItemInMainHand() {
		return getItem(EquipmentSlot.HAND);
	}

	public void setItemInMainHand(ItemStack item) {
		setItem(EquipmentSlot.HAND, item);
	}

	public ItemStack getItemInOffHand() {
		return getItem(EquipmentSlot.OFF_HAND);
	}

	public void setItemInOffHand(ItemStack item) {
		setItem(EquipmentSlot.OFF_HAND, item);
	}

	public ItemStack getHelmet() {
		return getItem(39);
	}

	public void setHelmet(ItemStack item) {
		setItem(39, item);
	}

	public int getHeldItemSlot() {
		return heldItemSlot;
	}

	public void setHeldItemSlot(int slot) {
		this.heldItemSlot = slot;
	}

	/**
	 * Fills similar partial stacks in storage first, then the first empty storage slots. Returns
	 * what did not fit, by argument index.
	 */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> leftOver = new HashMap<>();
		for (int n = 0; n < items.length; n++) {
			ItemStack item = items[n];
			int left = item.getAmount();
			int max = item.getMaxStackSize();
			for (int i = 0; i < 36 && left > 0; i++) {
				ItemStack s = orNull(slots[i]);
				if (s != null && s.getAmount() < max && s.isSimilar(item)) {
					int moved = Math.min(left, max - s.getAmount());
					s.setAmount(s.getAmount() + moved);
					left -= moved;
				}
			}
			for (int i = 0; i < 36 && left > 0; i++) {
				if (orNull(slots[i]) == null) {
					int moved = Math.min(left, max);
					slots[i] = item.asQuantity(moved);
					left -= moved;
				}
			}
			if (left > 0)
				leftOver.put(n, item.asQuantity(left));
		}
		return leftOver;
	}
}
