// Stand-in for Paper's PlayerReadyArrowEvent: a player drawing a bow picks the arrow to use.
package com.destroystokyo.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerReadyArrowEvent extends PlayerEvent implements Cancellable {
	private final ItemStack bow;
	private final ItemStack arrow;

	public PlayerReadyArrowEvent(Player player, ItemStack bow, ItemStack arrow) {
		super(player);
		this.bow = bow;
		this.arrow = arrow;
	}

	public ItemStack getBow() {
		return bow;
	}

	public ItemStack getArrow() {
		return arrow;
	}
}
