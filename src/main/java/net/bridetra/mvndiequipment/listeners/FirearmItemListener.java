/*
 * Drives staged reloading and firing of firearm crossbows. Each load advances a loading stage kept
 * on the item meta, changing model data, reload cooldown and the last lore line, until the final
 * stage charges one round taken from the off hand. Shooting hands the arrow to
 * RangedWeaponItemListener.shootRangedWeapon, resets the meta to stage zero with an Empty lore
 * line and spawns smoke and flame. Projectiles fired from firearms are removed on impact with
 * their move task and passengers.
 */
package net.bridetra.mvndiequipment.listeners;

import static net.bridetra.mvndiequipment.EquipmentType.FIREARM;
import static net.bridetra.mvndiequipment.util.FirearmItemUtil.*;
import static org.bukkit.Particle.CAMPFIRE_COSY_SMOKE;
import static org.bukkit.Particle.FLAME;
import static org.bukkit.entity.EntityType.PLAYER;
import static org.bukkit.inventory.EquipmentSlot.OFF_HAND;

import io.papermc.paper.event.entity.EntityLoadCrossbowEvent;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.bridetra.mvndiequipment.ItemManager;
import net.bridetra.mvndiequipment.tasks.ProjectileMoveTask;
import net.bridetra.mvndiequipment.util.AmmoItemUtil;
import net.bridetra.mvndiequipment.util.FirearmItemUtil;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.CrossbowMeta;
import org.bukkit.util.Vector;

public final class FirearmItemListener implements Listener
{
	@EventHandler
	public void onLoadFirearm(EntityLoadCrossbowEvent e)
	{
		// Only players load firearms here; other entities are left alone.
		if (e.getEntityType() != PLAYER)
			return;
		
		Player player = (Player) e.getEntity();
		PlayerInventory playerInv = player.getInventory();
		ItemStack firearm = e.getCrossbow();
		ItemStack ammo = playerInv.getItemInOffHand();

		if (!isRangedWeapon(firearm))
			return;

		if (!isFirearm(firearm))
			return;

		// The off-hand item is the ammo; one without meta, or one isLoadingNextAmmo rejects,
		// cancels the load.
		if (!ammo.hasItemMeta()) {
			e.setCancelled(true);
			return;
		}

		if (!FirearmItemUtil.isLoadingNextAmmo(firearm, ammo)) {
			e.setCancelled(true);
			return;
		}

		long[] reloadCooldowns = getReloadCooldowns(firearm);
		int loadingStage = getLoadingStage(firearm);
		int numLoadingStages = getNumLoadingStages(firearm);
		// Cooldown for the current stage, read before the increment and scaled by 1e-9 and 20 into
		// ticks: 1,500,000,000 gives 30 ticks.
		int cooldown = (int) (reloadCooldowns[loadingStage] * 1e-9 * 20d);
		int[] cmdOrder = getCmdOrder(firearm);
		CrossbowMeta meta = (CrossbowMeta) firearm.getItemMeta();
		ArrayList<ItemStack> chargedProjectiles = new ArrayList<ItemStack>();
		// Copied so the last line, which shows the load state, can be replaced or removed.
		ArrayList<Component> lore = new ArrayList<>(meta.lore());

		loadingStage++;
		// With three stages, stage 0 or 1 steps to an intermediate stage; stage 2 steps to 3, past
		// the last index, and charges one round.
		if (loadingStage > numLoadingStages - 1) {
			chargedProjectiles.add(ammo.asOne());	
			setTwoHanded(meta, true);
			meta.setChargedProjectiles(chargedProjectiles);
			lore.remove(lore.size() - 1);
		} else {
			// Intermediate stages keep the charged list empty, so the crossbow stays unloaded
			// while model data and lore show progress.
			setCmd(meta, cmdOrder[loadingStage]);
			setReloadCooldown(meta, reloadCooldowns[loadingStage]);
			meta.setCustomModelData(cmdOrder[loadingStage]);
			meta.setChargedProjectiles(chargedProjectiles);
			lore.set(lore.size() - 1, Component.text(typeLoreFormat(FirearmItemUtil.getId(ammo))));
		}

		setLoadingStage(meta, loadingStage);
		meta.lore(lore);
		firearm.setItemMeta(meta);

		// The cooldown is keyed by material, so it covers every crossbow the player holds.
		player.setCooldown(Material.CROSSBOW, cooldown);
		player.getInventory().setItem(e.getHand(), firearm);
	}

	@EventHandler
	public void onShootFirearm(EntityShootBowEvent e)
	{
		if (e.getEntityType() != PLAYER)
			return;

		ItemStack firearm = e.getBow();

		if (!isFirearm(firearm))
			return;

		Player player = (Player) e.getEntity();
		EquipmentSlot hand = e.getHand();

		// Off-hand shots are refused and the round is given back.
		if (hand == OFF_HAND) {
			player.getInventory().addItem(e.getConsumable());
			e.setCancelled(true);
			return;
		}

		// The arrow is silenced, then firing is delegated with the firearm's weapon type.
		Arrow arrow = (Arrow) e.getProjectile();
		arrow.setSilent(true);
		RangedWeaponItemListener.shootRangedWeapon(getWeaponType(firearm), firearm, player, e.getConsumable(),
			arrow, hand, 1f);
	
		CrossbowMeta meta = (CrossbowMeta) firearm.getItemMeta();
		if (meta == null)
			return;
		
		// Resets to stage zero: first model data in the order, first reload cooldown, one-handed,
		// uncharged, and an Empty line appended where full loading removed the ammo line.
		int cmd = getCmdOrder(meta)[0];
		setCmd(meta, cmd);
		setLoadingStage(meta, 0);
		setTwoHanded(meta, false);
		setReloadCooldown(meta, getReloadCooldowns(meta)[0]);
		meta.setCustomModelData(cmd);
		meta.setChargedProjectiles(null);
		List<Component> lore = new ArrayList<Component>(meta.lore());
		lore.add(Component.text(typeLoreFormat("Empty")));
		meta.lore(lore);
		
		firearm.setItemMeta(meta);
		player.getInventory().setItem(hand, hand == OFF_HAND? null : firearm);

		// Smoke spawns one block ahead of the eyes along the look direction and flame at the eyes,
		// with counts read from the firearm.
		Location loc = player.getEyeLocation();
		World world = loc.getWorld();
		Vector dir = loc.getDirection();
		double xDir = dir.getX(), yDir = dir.getY(), zDir = dir.getZ();
		double xPos = loc.getX(), yPos = loc.getY(), zPos = loc.getZ();
		world.spawnParticle(CAMPFIRE_COSY_SMOKE, xPos + xDir, yPos + yDir, zPos + zDir,
			FirearmItemUtil.getNumSmokeParticles(firearm), 0.5d, 0.25d, 0.5d, 0);
		world.spawnParticle(FLAME, xPos, yPos, zPos, FirearmItemUtil.getNumFlameParticles(firearm),
			0.25d, 0.0d, 0.25d, 0);
	}
	
	/**
	 * Only projectiles whose shot-with id names a known FIREARM item are removed; an empty id
	 * means none was recorded.
	 */
	@EventHandler(priority = EventPriority.LOW)
	public void removeBullet(ProjectileHitEvent e) {
	
		Projectile projectile = e.getEntity();
		String shotWithId = AmmoItemUtil.getShotWith(projectile);
		if (shotWithId.isEmpty())
			return;
		
		if (!ItemManager.exists(shotWithId))
			return;
		
		if (ItemManager.getItem(shotWithId).getType() != FIREARM)
			return;
		
		// Stops the projectile's move task, then removes anything riding it and the projectile
		// itself.
		ProjectileMoveTask.removeTask(projectile.getUniqueId());
		projectile.getPassengers().forEach(passenger -> passenger.remove());
		projectile.remove();
	}
}
