/*
 * Stops cavalry weapons from tilling soil: a player interaction with one is cancelled whenever
 * CavalryWeaponItemUtil.tillSoilCheck accepts its action and clicked block.
 */
package net.bridetra.mvndiequipment.listeners;

import net.bridetra.mvndiequipment.util.CavalryWeaponItemUtil;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;

public final class CavalryWeaponItemListener implements Listener
{
	@EventHandler
	public void onRightClickSoil(PlayerInteractEvent e)
	{
		if (!CavalryWeaponItemUtil.isCavalryWeapon(e.getItem()))
			return;

		if (CavalryWeaponItemUtil.tillSoilCheck(e.getAction(), e.getClickedBlock()))
			e.setCancelled(true);
	}
}
