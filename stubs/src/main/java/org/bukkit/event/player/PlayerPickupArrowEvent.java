// Stand-in for Bukkit's PlayerPickupArrowEvent.
package org.bukkit.event.player;

import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerPickupArrowEvent extends PlayerEvent implements Cancellable {
	private final AbstractArrow arrow;

	public PlayerPickupArrowEvent(Player player, AbstractArrow arrow) {
		super(player);
		this.arrow = arrow;
	}

	public AbstractArrow getArrow() {
		return arrow;
	}
}
