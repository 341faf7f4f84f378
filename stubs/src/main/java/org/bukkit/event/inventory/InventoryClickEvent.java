// Stand-in for Bukkit's InventoryClickEvent: a click on a slot of the player's own inventory (slot
// numbers as PlayerInventory's), with the stack under the cursor.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.BaseEvent;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class InventoryClickEvent extends BaseEvent implements Cancellable {
	private final HumanEntity whoClicked;
	private final int slot;
	private final ClickType click;
	private final int hotbarButton;
	private ItemStack cursor;

	public InventoryClickEvent(HumanEntity whoClicked, int slot, ClickType click, int hotbarButton, ItemStack cursor) {
		this.whoClicked = whoClicked;
		this.slot = slot;
		this.click = click;
		this.hotbarButton = hotbarButton;
		this.cursor = cursor;
	}

	public HumanEntity getWhoClicked() {
		return whoClicked;
	}

	public int getSlot() {
		return slot;
	}

	public ClickType getClick() {
		return click;
	}

	/** The hotbar key pressed for a NUMBER_KEY click, else -1. */
	public int getHotbarButton() {
		return hotbarButton;
	}

	public ItemStack getCursor() {
		return cursor;
	}

	/** The inventory of the clicked slot: always the player's own here. */
	public PlayerInventory getClickedInventory() {
		return whoClicked.getInventory();
	}

	public ItemStack getCurrentItem() {
		return whoClicked.getInventory().getItem(slot);
	}

	public void setCurrentItem(ItemStack item) {
		whoClicked.getInventory().setItem(slot, item);
	}
}
