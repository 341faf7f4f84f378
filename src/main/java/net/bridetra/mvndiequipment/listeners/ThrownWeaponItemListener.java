/*
 * Sneak-right-clicking with a thrown weapon in the main hand switches its attack mode, with a
 * toggle cooldown in between. Any arm swing in throw mode launches an arrow that carries the
 * weapon's data, removes the item from the hand, and keeps it in thrownWeapons under the arrow's
 * UUID. When that arrow hits, the stored item loses durability if it struck a living entity and
 * the thrower is in survival or adventure mode. The item is then dropped at the point of impact
 * unless it is broken, and the arrow and its display are removed. Throws also honour the deadline
 * kept in MeleeWeaponItemListener.interactCooldownMap.
 */
package net.bridetra.mvndiequipment.listeners;

import io.papermc.paper.event.player.PlayerArmSwingEvent;

import java.util.HashMap;
import java.util.UUID;

import net.bridetra.mvndiequipment.AttackMode;
import net.bridetra.mvndiequipment.AttackWeight;
import net.bridetra.mvndiequipment.EquipmentType;
import net.bridetra.mvndiequipment.events.ConsumeDurabilityEvent;
import net.bridetra.mvndiequipment.events.ThrownWeaponShootEvent;
import net.bridetra.mvndiequipment.tasks.ProjectileMoveTask;
import net.bridetra.mvndiequipment.tasks.ThrownWeaponToggleTask;
import net.bridetra.mvndiequipment.util.ThrownWeaponItemUtil;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;

public final class ThrownWeaponItemListener implements Listener {
    /**
     * Maps each thrown arrow's UUID to the weapon stack it carries. throwWeapon adds the entry and
     * onThrownWeaponHit removes it.
     */
    private static HashMap<UUID, ItemStack> thrownWeapons = new HashMap<>();
    private static PluginManager plugMan = Bukkit.getPluginManager();

    @EventHandler
    public void toggleAttackMode(PlayerInteractEvent e) {
        Player player = e.getPlayer();

        // Remove all useless event triggers
        if (!player.isSneaking()) {
            return;
        }
        Action action = e.getAction();

        if (!action.isRightClick()) {
            return;
        }

        ItemStack item = player.getInventory().getItemInMainHand();

        if (!ThrownWeaponItemUtil.isThrownWeapon(item)) {
            return;
        }

        // While the cooldown is active, further toggles are ignored, so one held right-click
        // cannot flip the mode back and forth.
        if (ThrownWeaponToggleTask.hasToggleCooldown(player)) {
            return;
        }

        ThrownWeaponToggleTask.addToggleCooldown(player);

        // The stack returned by toggleMode replaces the held one, so the new mode only takes
        // effect through this set.
        player.getInventory().setItemInMainHand(
                ThrownWeaponItemUtil.toggleMode(item));
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerThrowWeapon(PlayerArmSwingEvent e) {
        // This runs on every swing; throwWeapon returns early unless the main hand holds a thrown
        // weapon set to THROW.
        throwWeapon(e.getPlayer());
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onThrownWeaponHit(ProjectileHitEvent e) {
        Projectile projectile = e.getEntity();

        if (!ThrownWeaponItemUtil.isThrownWeapon(projectile)) {
            return;
        }
        // The move task stops on any hit, as an arrow's does.
        ProjectileMoveTask.removeTask(projectile.getUniqueId());

        Location poi = null; // Point of impact

        // The UUID stored on the projectile at throw time is the arrow's own UUID, which is the
        // key into thrownWeapons.
        UUID uuid = ThrownWeaponItemUtil.getUUID(projectile);
        ItemStack item = thrownWeapons.get(uuid);

        // Without a stored item the projectile is left untouched.
        if (item == null) {
            return;
        }

        if (e.getHitBlock() == null) {
            // No block was hit, so an entity was, and its location becomes the drop point.
            poi = e.getHitEntity().getLocation();

            if (uuid != null && e.getHitEntity() instanceof LivingEntity
                    && projectile.getShooter() instanceof Player) {
                Player player = (Player) projectile.getShooter();

                // Do not consume item for creative/spectator.
                GameMode gameMode = player.getGameMode();
                if (gameMode == GameMode.SURVIVAL || gameMode == GameMode.ADVENTURE) {
                    // Only the item and the cost are passed; the player and hand are null.
                    ConsumeDurabilityEvent cde =
                            new ConsumeDurabilityEvent(null, item, ThrownWeaponItemUtil.getThrowDurabilityCost(item),
                                    null);
                    plugMan.callEvent(cde);
                }

            }
        } else {
            poi = e.getHitBlock().getLocation();
        }

        // The entry is removed before the drop, so a later hit event for the same UUID returns at
        // the null check above.
        thrownWeapons.remove(uuid);

        // Durability is read after the event handlers have run, so a throw that brings it to zero
        // or below drops nothing.
        if (ThrownWeaponItemUtil.getDurability(item) <= 0) {
            // Weapon is broken, so nothing is dropped.
            projectile.getPassengers().get(0).remove();
            projectile.remove();
            return;
        }

        // Drop weapon at location.
        try {
            // Any exception from dropping is swallowed, so the removals below still run.
            poi.getWorld().dropItem(poi, item);
        } catch (Exception ex) {
        }

        // The first passenger is the item display attached by applyProjectileItemDisplay.
        projectile.getPassengers().get(0).remove();
        projectile.remove();
    }

    @EventHandler
    public void onRightClickSoil(PlayerInteractEvent e) {
        if (!ThrownWeaponItemUtil.isThrownWeapon(e.getItem())) {
            return;
        }

        // The interaction is cancelled whenever tillSoilCheck reports true for this action and
        // block.
        if (ThrownWeaponItemUtil.tillSoilCheck(e.getAction(), e.getClickedBlock())) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        ThrownWeaponToggleTask.removeToggleCooldown(e.getPlayer());
    }

    private static void throwWeapon(Player player) {
        UUID uuid = player.getUniqueId();
        ItemStack item = player.getInventory().getItemInMainHand();

        if (!ThrownWeaponItemUtil.isThrownWeapon(item)) {
            return;
        }

        if (ThrownWeaponItemUtil.getAttackMode(item) != AttackMode.THROW) {
            return;
        }

        // Cancel the throw if cooldown still exists.
        if (MeleeWeaponItemListener.interactCooldownMap.containsKey(uuid)) {
            // interactCooldownMap holds a System.nanoTime deadline. A deadline still ahead blocks
            // the throw, and one that has passed is cleared.
            if (MeleeWeaponItemListener.interactCooldownMap.get(uuid) - System.nanoTime() > 0) {
                return;
            }
            MeleeWeaponItemListener.interactCooldownMap.remove(uuid);
        }

        // Attack charge from 0 to 1 scales the power and speed and selects the weight. For
        // example, a HEAVY weapon gives HEAVY at 1.0, MEDIUM at 0.7 and LIGHT at 0.4, while a
        // MEDIUM weapon gives MEDIUM only at full charge.
        float force = player.getAttackCooldown();

        // Setup projectile
        Arrow arrow = player.launchProjectile(Arrow.class);

        ThrownWeaponItemUtil.setId(arrow,
                ThrownWeaponItemUtil.getId(item));

        ThrownWeaponItemUtil.setThrowCmd(arrow, ThrownWeaponItemUtil.getThrowCmd(item));

        ThrownWeaponItemUtil.setWeaponType(arrow, ThrownWeaponItemUtil.getWeaponType(item));

        ThrownWeaponItemUtil.setThrownAttackType(arrow, ThrownWeaponItemUtil.getThrownAttackType(item));

        ThrownWeaponItemUtil.setEquipmentType(arrow, EquipmentType.THROWN_WEAPON);

        AttackWeight attackWeight = AttackWeight.LIGHT;
        switch (ThrownWeaponItemUtil.getThrownAttackWeight(item)) {
            case MEDIUM:
                if (force == 1.0) {
                    attackWeight = AttackWeight.MEDIUM;
                }
                break;
            case HEAVY:
                if (force == 1.0) {
                    attackWeight = AttackWeight.HEAVY;
                } else if (force >= 0.5) {
                    attackWeight = AttackWeight.MEDIUM;
                }
                break;
            // LIGHT case triggered by the default value of the attackWeight variable set above.
            default:
                break;
        }
        // Apply updated attack weight.
        ThrownWeaponItemUtil.setThrownAttackWeight(arrow, attackWeight);

        // Power
        ThrownWeaponItemUtil.setThrownAttackPower(arrow, ThrownWeaponItemUtil.getThrownAttackPower(item) * force);

        // UUID matches thrown weapon to calculate item durability hit
        UUID arrowUUID = arrow.getUniqueId();
        // The arrow stores its own UUID so that the hit handler can find the item through getUUID.
        ThrownWeaponItemUtil.setUUID(arrow, arrowUUID);

        thrownWeapons.put(arrowUUID, item);

        arrow.setSilent(true);

        // Do not allow the arrow itself to be picked up.
        arrow.setPickupStatus(AbstractArrow.PickupStatus.DISALLOWED);

        arrow.setVelocity(player.getEyeLocation().getDirection().clone()
                .multiply(force * ThrownWeaponItemUtil.getThrowingSpeed(item)));

        // From here the item exists only in thrownWeapons until it is dropped on a hit.
        player.getInventory().setItemInMainHand(null);

        ThrownWeaponShootEvent event = new ThrownWeaponShootEvent(arrow, item, player);

        // Unlike a bow or crossbow shot, this display and its move task are added in every game
        // mode.
        RangedWeaponItemListener.applyProjectileItemDisplay(arrow, item);

        // Listeners receive the event after the item has left the hand and the arrow is already
        // flying.
        Bukkit.getPluginManager().callEvent(event);
    }
}
