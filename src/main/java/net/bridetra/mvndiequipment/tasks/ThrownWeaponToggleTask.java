/*
 * Counts down a per-player toggle cooldown held in a static map. addToggleCooldown stores 2, and
 * each run decrements the entries of online players, removing an entry once it has reached 0.
 * Traced: 2 becomes 1, then 0, and is removed on the third run, so hasToggleCooldown stays true
 * until that third run.
 */
package net.bridetra.mvndiequipment.tasks;

import java.util.HashMap;
import java.util.UUID;

import net.bridetra.mvndicore.universalScheduler.UniversalRunnable;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class ThrownWeaponToggleTask extends UniversalRunnable {
	private static HashMap<UUID, Integer> toggleCooldownMap = new HashMap<>();
	
	public static boolean hasToggleCooldown(Player player) {
		return toggleCooldownMap.containsKey(player.getUniqueId());
	}

	public static void addToggleCooldown(Player player) {
		// Re-adding resets any running countdown back to 2.
		toggleCooldownMap.put(player.getUniqueId(), 2);
	}

	public static void removeToggleCooldown(Player player) {
		toggleCooldownMap.remove(player.getUniqueId());
	}

	@Override
	public void run() {
		// Only online players are counted down; an offline player's entry stays until
		// removeToggleCooldown is called.
		Bukkit.getOnlinePlayers().forEach(player -> {
			UUID uuid = player.getUniqueId();
			if (!toggleCooldownMap.containsKey(uuid))
				return;
			int ticksLeft = toggleCooldownMap.get(uuid);
			if (ticksLeft > 0) {
				--ticksLeft;
				toggleCooldownMap.put(uuid, ticksLeft);
			}
			else
				toggleCooldownMap.remove(player.getUniqueId());
		});
	}
}
