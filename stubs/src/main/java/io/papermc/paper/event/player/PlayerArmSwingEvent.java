// Stand-in for Paper's PlayerArmSwingEvent: a player swings an arm.
package io.papermc.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Paper's class extends PlayerAnimationEvent; this stub extends PlayerEvent directly.
 */
public class PlayerArmSwingEvent extends PlayerEvent implements Cancellable {
	private final EquipmentSlot hand;

	public PlayerArmSwingEvent(Player player, EquipmentSlot hand) {
		super(player);
		this.hand = hand;
	}

	public EquipmentSlot getHand() {
		return hand;
	}
}
