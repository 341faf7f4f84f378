// Stand-in for Bukkit's PlayerSwapHandItemsEvent: the items each hand will hold after the swap.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

public class PlayerSwapHandItemsEvent extends PlayerEvent implements Cancellable {
	private ItemStack mainHandItem;
	private ItemStack offHandItem;

	public PlayerSwapHandItemsEvent(Player player, ItemStack mainHandItem, ItemStack offHandItem) {
		super(player);
		this.mainHandItem = mainHandItem;
		this.offHandItem = offHandItem;
	}

	public ItemStack getMainHandItem() {
		return mainHandItem;
	}

	public void setMainHandItem(ItemStack mainHandItem) {
		this.mainHandItem = mainHandItem;
	}

	public ItemStack getOffHandItem() {
		return offHandItem;
	}

	public void setOffHandItem(ItemStack offHandItem) {
		this.offHandItem = offHandItem;
	}
}
