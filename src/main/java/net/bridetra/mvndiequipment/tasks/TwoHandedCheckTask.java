/*
 * Runs after a delay and checks whether the main hand holds a two-handed item from one of the
 * weapon equipment types. If it does, the off-hand item goes to StackUtil.addItem, the off hand is
 * cleared, and PostGiveEvent fires. Any other main-hand item, or an item with no meta, leaves the
 * hands untouched.
 */
package net.bridetra.mvndiequipment.tasks;

import net.bridetra.mvndicore.universalScheduler.UniversalRunnable;
import net.bridetra.mvndiequipment.events.PostGiveEvent;
import net.bridetra.mvndiequipment.util.StackUtil;
import net.bridetra.mvndiequipment.util.WeaponItemUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class TwoHandedCheckTask extends UniversalRunnable {
	private Player player;

	public TwoHandedCheckTask(Player player) {
		this.player = player;
	}

	@Override
	public void run() {
		PlayerInventory pInv = player.getInventory();
		ItemStack mainHand = pInv.getItemInMainHand();
		// The off hand is read at run time, so the stack given back is whatever is held once the
		// delay has passed.
		ItemStack offHand = pInv.getItemInOffHand();
		if (mainHand == null || !mainHand.hasItemMeta())
			return;
		// Weapon types that are not two-handed return here, and so does every other equipment type.
		switch (WeaponItemUtil.getEquipmentType(mainHand)) {
			// Only these six weapon categories are checked for the two-handed flag.
			case WEAPON, MELEE_WEAPON, RANGED_WEAPON, FIREARM, THROWN_WEAPON, CAVALRY_WEAPON:
				if (!WeaponItemUtil.isTwoHanded(mainHand))
					return;
				break;
			default:
				return;
		}
		// The item is given back before the slot is cleared, so it is not lost.
		StackUtil.addItem(player, offHand);
		pInv.setItemInOffHand(null); // Clear offhand
		Bukkit.getPluginManager().callEvent(new PostGiveEvent(player));
	}
}
