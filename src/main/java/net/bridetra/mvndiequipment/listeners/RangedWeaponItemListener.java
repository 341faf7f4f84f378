package net.bridetra.mvndiequipment.listeners;

import com.destroystokyo.paper.event.entity.EntityRemoveFromWorldEvent;
import com.destroystokyo.paper.event.player.PlayerReadyArrowEvent;

import io.papermc.paper.event.entity.EntityLoadCrossbowEvent;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.bridetra.mvndicore.MvndiCore;
import net.bridetra.mvndiequipment.AttackWeight;
import net.bridetra.mvndiequipment.EquipmentType;
import net.bridetra.mvndiequipment.WeaponType;
import net.bridetra.mvndiequipment.events.ConsumeDurabilityEvent;
import net.bridetra.mvndiequipment.events.RangedWeaponShootEvent;
import net.bridetra.mvndiequipment.tasks.ProjectileMoveTask;
import net.bridetra.mvndiequipment.tasks.UpdateInventoryLater;
import net.bridetra.mvndiequipment.util.AmmoItemUtil;
import net.bridetra.mvndiequipment.util.CrossbowItemUtil;
import net.bridetra.mvndiequipment.util.RangedWeaponItemUtil;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ArrowBodyCountChangeEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.CrossbowMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.util.Transformation;

/**
 * Applies weapon and ammo stats to bow and crossbow shots, and keeps loaded crossbows out of the
 * off hand.
 */
public class RangedWeaponItemListener implements Listener {
    private static PluginManager plugMan = Bukkit.getPluginManager();

    // Tracks which players are currently drawing a bow.
    private static ConcurrentHashMap<UUID, Boolean> drawBowMap = new ConcurrentHashMap<>();

    /**
     * A bow draw goes ahead only with ammo the bow accepts. Any other ammo cancels the draw.
     */
    @EventHandler
    public void onDrawBow(PlayerReadyArrowEvent e) {
        ItemStack ammo = e.getArrow();
        ItemStack bow = e.getBow();

        if (!RangedWeaponItemUtil.isRangedWeapon(bow)) {
            return;
        }

        if (!RangedWeaponItemUtil.isBow(bow)) {
            return;
        }

        Player player = e.getPlayer();

        if (RangedWeaponItemUtil.isLoadingAmmo(bow, ammo)) {
            setDrawingBow(player, true);
            return;
        }

        e.setCancelled(true);

        // Resync the client inventory shortly after cancelling.
        UpdateInventoryLater updateInvLaterTask = new UpdateInventoryLater(e.getPlayer());
        updateInvLaterTask.scheduleDelayedTask(2L);
    }

    @EventHandler
    public void onChangeSlot(PlayerItemHeldEvent e) {
        Player player = e.getPlayer();

        // Only players flagged as drawing are held to their slot. Everyone else switches freely.
        if (!isDrawingBow(player)) {
            return;
        }

        // Keep the held slot while a bow in the off hand is being drawn.
        ItemStack bow = player.getInventory().getItemInOffHand();
        if (!player.isHandRaised() || bow == null || !bow.hasItemMeta()
                || !RangedWeaponItemUtil.isRangedWeapon(bow) || !RangedWeaponItemUtil.isBow(bow)) {
            // The flag is stale once the draw is let go or the off hand no longer holds a bow, so
            // it is cleared and the slot change goes through.
            removeDrawingBow(player);
            return;
        }

        e.setCancelled(true);
    }

    @EventHandler
    public void onLoadCrossbow(EntityLoadCrossbowEvent e) {
        if (e.getEntityType() != EntityType.PLAYER) {
            return;
        }

        Player player = (Player) e.getEntity();
        PlayerInventory playerInv = player.getInventory();

        ItemStack crossbow = e.getCrossbow();
        // Crossbow ammo always comes from the off hand.
        ItemStack ammo = playerInv.getItemInOffHand();

        if (!CrossbowItemUtil.isRangedWeapon(crossbow)) {
            return;
        }

        if (!CrossbowItemUtil.isCrossbow(crossbow)) {
            return;
        }

        if (!CrossbowItemUtil.isLoadingAmmo(crossbow, ammo)) {
            e.setCancelled(true);
            return;
        }

        // Ammo without item meta cannot be loaded.
        if (!ammo.hasItemMeta()) {
            e.setCancelled(true);
            return;
        }

        // Add loading info to the meta.
        CrossbowMeta meta = (CrossbowMeta) crossbow.getItemMeta();
        CrossbowItemUtil.setLoadedAmmoId(meta, AmmoItemUtil.getId(ammo));

        // Only this single projectile is charged, replacing whatever the crossbow held before.
        ArrayList<ItemStack> chargedProj = new ArrayList<>();
        chargedProj.add(ammo);
        meta.setChargedProjectiles(chargedProj);

        // Mark the crossbow as two-handed and place it in the player's main hand.
        CrossbowItemUtil.setTwoHanded(meta, true);
        crossbow.setItemMeta(meta);
        // The updated crossbow is written back to the main hand, while the off hand keeps the
        // ammo.
        playerInv.setItemInMainHand(crossbow);
    }

    /**
     * onShootBow and onShootCrossbow both receive every shot. Each one returns early for the other
     * weapon type.
     */
    @EventHandler
    public void onShootBow(EntityShootBowEvent e) {
        if (e.getEntityType() != EntityType.PLAYER) {
            return;
        }

        Player player = (Player) e.getEntity();
        ItemStack bow = e.getBow();

        if (!RangedWeaponItemUtil.isBow(bow)) {
            return;
        }
        // The shot ends the draw.
        setDrawingBow(player, false);

        // The bow's draw force, from 0 to 1, scales the weight, power and speed in
        // shootRangedWeapon.
        shootRangedWeapon(
                RangedWeaponItemUtil.getWeaponType(bow),
                bow,
                player,
                e.getConsumable(),
                (Arrow) e.getProjectile(),
                e.getHand(),
                e.getForce());
    }

    @EventHandler
    public void onShootCrossbow(EntityShootBowEvent e) {
        if (e.getEntityType() != EntityType.PLAYER) {
            return;
        }
        Player player = (Player) e.getEntity();

        ItemStack crossbow = e.getBow();

        if (!CrossbowItemUtil.isCrossbow(crossbow)) {
            return;
        }

        // Clear the crossbow's loaded state; a crossbow fired from the
        // off hand is removed from that slot.
        CrossbowMeta meta = (CrossbowMeta) crossbow.getItemMeta();
        EquipmentSlot hand = e.getHand();

        // This undoes what onLoadCrossbow set, so the crossbow reads as unloaded again.
        CrossbowItemUtil.setLoadedAmmoId(meta, "");
        CrossbowItemUtil.setTwoHanded(meta, false);
        meta.setChargedProjectiles(null);
        crossbow.setItemMeta(meta);

        PlayerInventory pInv = player.getInventory();
        // The main hand gets the reset crossbow back. An off-hand shot empties the off hand slot
        // instead.
        pInv.setItem(hand, hand == EquipmentSlot.OFF_HAND ? null : crossbow);

        shootRangedWeapon(
                RangedWeaponItemUtil.getWeaponType(crossbow),
                crossbow,
                player,
                e.getConsumable(),
                (Arrow) e.getProjectile(),
                hand,
                1.0F); // Crossbows always fire at full force.
    }

    /**
     * Applies the ranged weapon's and ammo's properties to a fired projectile.
     *
     * @param arrow the projectile to launch.
     * @param hand  the EquipmentSlot taken from the EntityShootBowEvent.
     */
    protected static void shootRangedWeapon(WeaponType weaponType, ItemStack rangedWeapon, Player player, ItemStack ammo,
            Arrow arrow, EquipmentSlot hand, float force) {
        // Copy the ammo's properties onto the arrow entity.
        AmmoItemUtil.setId(arrow, AmmoItemUtil.getId(ammo));
        AmmoItemUtil.setCmd(arrow, AmmoItemUtil.getCmd(ammo));
        AmmoItemUtil.setAttackType(arrow, AmmoItemUtil.getAttackType(ammo));
        AmmoItemUtil.setShotWith(arrow, RangedWeaponItemUtil.getId(rangedWeapon));
        AmmoItemUtil.setEquipmentType(arrow, EquipmentType.AMMO);

        // The weight never exceeds the lighter of the weapon and ammo weights, and MEDIUM or HEAVY
        // needs full force. The one exception is a HEAVY weapon with HEAVY ammo, which still
        // reaches MEDIUM at a force of 0.5 or more.
        AttackWeight attackWeight = AttackWeight.LIGHT;
        switch (RangedWeaponItemUtil.getAttackWeight(rangedWeapon)) {
            case MEDIUM:
                switch (AmmoItemUtil.getAttackWeight(ammo)) {
                    case MEDIUM:
                    case HEAVY:
                        // Force is exactly 1.0 only on a full draw. Crossbows always pass 1.0.
                        if (force == 1.0) {
                            attackWeight = AttackWeight.MEDIUM;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case HEAVY:
                switch (AmmoItemUtil.getAttackWeight(ammo)) {
                    case MEDIUM:
                        if (force == 1.0F) {
                            attackWeight = AttackWeight.MEDIUM;
                        }
                        break;
                    case HEAVY:
                        if (force == 1.0F) {
                            attackWeight = AttackWeight.HEAVY;
                        } else if (force >= 0.5) {
                            attackWeight = AttackWeight.MEDIUM;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // LIGHT case triggered by the default value of the attackWeight variable set above.
            default:
                break;
        }
        // Apply updated attack weight.
        AmmoItemUtil.setAttackWeight(arrow, attackWeight);
        // Power from the ammo and the bow stack together.
        AmmoItemUtil.setAttackPower(arrow, RangedWeaponItemUtil.getAttackPower(rangedWeapon)
                + AmmoItemUtil.getAttackPower(ammo) * force);

        // The power set just above scales only the ammo part by force. For example, weapon 2 and
        // ammo 4 at force 0.5 give 2 + 4 × 0.5 = 4.
        arrow.setCritical(false); // Taken care of by this plugin.
        // Speed scales linearly with force, so a half draw launches at half the weapon's
        // projectile speed.
        arrow.setVelocity(player.getEyeLocation().getDirection().clone()
                .multiply(RangedWeaponItemUtil.getProjectileSpeed(rangedWeapon) * force));

        // Add cooldown to prevent fast firing of the bow/crossbow.
        // NANOSECONDS -> SECONDS -> TICKS.
        int cooldown = (int) ((RangedWeaponItemUtil.getFiringCooldown(rangedWeapon)
                + AmmoItemUtil.getFiringCooldown(ammo)) * 1e-9 * 20);
        // Weapon and ammo cooldowns are summed before conversion. For example,
        // 1,500,000,000 ns gives 1.5 s, which is 30 ticks, and the cast drops any fraction. The
        // cooldown is set per material, so it covers every bow or every crossbow the player holds.
        Material type = weaponType == WeaponType.BOW ? Material.BOW : Material.CROSSBOW;
        player.setCooldown(type, cooldown);


        // This fires for every shot, creative included, before durability is handled.
        RangedWeaponShootEvent rWeaponShootEvent = new RangedWeaponShootEvent(player, hand, arrow);
        plugMan.callEvent(rWeaponShootEvent);

        // Creative shots neither wear the weapon nor get an item display.
        if (player.getGameMode() != GameMode.CREATIVE) {
            ConsumeDurabilityEvent cde =
                    new ConsumeDurabilityEvent(player, rangedWeapon, 1, hand);
            plugMan.callEvent(cde);

            // Add visual effects to the projectile
            applyProjectileItemDisplay(arrow, ammo);
        }
    }

    /**
     * When a loaded crossbow is selected, its firing cooldown is applied again.
     */
    @EventHandler
    public void onSwitchToLoadedWeapon(PlayerItemHeldEvent e) {
        // The held item is still the old one here, so look up the new slot.
        Player player = e.getPlayer();
        ItemStack loadedWeapon = player.getInventory().getItem(e.getNewSlot());

        if (loadedWeapon == null || !loadedWeapon.hasItemMeta()) {
            return;
        }

        if (!CrossbowItemUtil.isRangedWeapon(loadedWeapon)) {
            return;
        }

        if (CrossbowItemUtil.isBow(loadedWeapon)) {
            return;
        }

        if (!CrossbowItemUtil.isLoaded(loadedWeapon)) {
            return;
        }

        // Only the weapon's cooldown counts here, without the ammo part that is added at firing.
        int cooldown = (int) (RangedWeaponItemUtil.getFiringCooldown(loadedWeapon) * 1e-9 * 20);
        player.setCooldown(Material.CROSSBOW, cooldown);
    }

    /**
     * A loaded crossbow cannot be swapped into the off hand with the swap key.
     */
    @EventHandler
    public void onOffHandSwapLoadedWeapon(PlayerSwapHandItemsEvent e) {
        ItemStack rangedWeapon = e.getOffHandItem();

        if (!CrossbowItemUtil.isRangedWeapon(rangedWeapon)) {
            return;
        }

        if (CrossbowItemUtil.isBow(rangedWeapon)) {
            return;
        }

        if (CrossbowItemUtil.isLoaded(rangedWeapon)) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlaceLoadedWeaponInOffHand(InventoryClickEvent e) {
        // Prevent a loaded crossbow from being placed in the off hand slot.
        ItemStack crossbow = null;

        // SWAP_OFFHAND moves the clicked slot's item into the off hand. Otherwise only clicks on
        // slot 40, the off hand slot of the player inventory, matter, and the cursor item is the
        // one being placed.
        if (e.getClick() == ClickType.SWAP_OFFHAND) {
            // Handle non-held slot swap to offhand.
            crossbow = e.getCurrentItem();
        } else if (e.getSlot() != 40 || !(e.getClickedInventory() instanceof PlayerInventory)) {
            return;
        } else {
            crossbow = e.getCursor();
        }

        if (crossbow == null || !crossbow.hasItemMeta()) {
            return;
        }

        if (!CrossbowItemUtil.isRangedWeapon(crossbow)) {
            return;
        }

        if (CrossbowItemUtil.isBow(crossbow)) {
            return;
        }

        if (!CrossbowItemUtil.isLoaded(crossbow)) {
            return;
        }

        e.setCancelled(true);
    }

    /**
     * Gives a loaded crossbow its firing cooldown when the inventory puts it into the held hotbar
     * slot.
     */
    @EventHandler
    public void onChangeToCrossbowInInventory(InventoryClickEvent e) {
        if (e.getWhoClicked().getType() != EntityType.PLAYER) {
            return;
        }

        Player player = (Player) e.getWhoClicked();
        ItemStack crossbow = null;
        int heldItemSlot = player.getInventory().getHeldItemSlot();

        // A number key aimed at the held slot brings in the clicked item. A click on the held slot
        // itself places the cursor item.
        if (e.getClick() == ClickType.NUMBER_KEY && e.getHotbarButton() == heldItemSlot) {
            // Moving item to your current slot via number key.
            crossbow = e.getCurrentItem();
        } else if (heldItemSlot == e.getSlot() && e.getClickedInventory() instanceof PlayerInventory) {
            crossbow = e.getCursor();
        }

        if (crossbow == null || !crossbow.hasItemMeta()) {
            return;
        }

        if (!CrossbowItemUtil.isRangedWeapon(crossbow)) {
            return;
        }

        if (CrossbowItemUtil.isBow(crossbow)) {
            return;
        }

        if (!CrossbowItemUtil.isLoaded(crossbow)) {
            return;
        }

        int cooldown = (int) (RangedWeaponItemUtil.getFiringCooldown(crossbow) * 1e-9 * 20);
        player.setCooldown(Material.CROSSBOW, cooldown);
    }

    @EventHandler
    public void onArrowHit(ProjectileHitEvent e) {
        Projectile proj = e.getEntity();
        if (!AmmoItemUtil.isAmmo(proj)) {
            return;
        }

        // The move task stops on any hit, block or entity.
        ProjectileMoveTask.removeTask(proj.getUniqueId());
        // Arrows stuck in a block keep their item display until onArrowDespawn removes it.
        if (e.getHitBlock() != null) {
            return;
        }
        // On an entity hit, the display passengers are removed right away.
        proj.getPassengers().forEach(passenger -> passenger.remove());

    }

    /**
     * Stops drawBowMap from keeping entries for players who left.
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        drawBowMap.remove(e.getPlayer().getUniqueId());
    }

    /*
     * Special arrow effects
     */

    // Removes the item display attached to an arrow once the arrow leaves the world.
    @EventHandler
    public void onArrowDespawn(EntityRemoveFromWorldEvent e) {
        if (e.getEntityType() != EntityType.ARROW) {
            return;
        }
        // An arrow that leaves the world without a hit stops its move task here.
        ProjectileMoveTask.removeTask(e.getEntity().getUniqueId());
        // The arrow may carry no item display.
        UUID uuid = AmmoItemUtil.getItemDisplayUUID((Arrow) e.getEntity());
        if (uuid == null) {
            return;
        }

        // The display may already be gone, for example after an entity hit.
        Entity ent = Bukkit.getEntity(uuid);
        if (ent == null) {
            return;
        }

        // Remove the display one tick later.
        MvndiCore.getInstance().getScheduler().runTaskLater(() -> ent.remove(), 1L);
    }

    @EventHandler
    public void onArrowBodyCountChange(ArrowBodyCountChangeEvent e) {
        // Stop the client-side graphics of arrows stuck in players.
        e.setNewAmount(0);
    }

    public static void setDrawingBow(Player player, boolean drawing) {
        drawBowMap.put(player.getUniqueId(), drawing);
    }

    public static void removeDrawingBow(Player player) {
        drawBowMap.remove(player.getUniqueId());
    }

    /**
     * A player with no entry counts as not drawing.
     */
    public static boolean isDrawingBow(Player player) {
        UUID uuid = player.getUniqueId();
        return drawBowMap.containsKey(uuid)
                ? drawBowMap.get(uuid)
                : false;
    }

    /**
     * Spawns a display of a single item from the stack, rides it on the arrow, and starts a
     * per-tick move task for it.
     */
    protected static void applyProjectileItemDisplay(Arrow arrow, ItemStack item) {
        ItemDisplay itemDisplay = (ItemDisplay) arrow.getWorld().spawnEntity(
                arrow.getLocation(),
                EntityType.ITEM_DISPLAY);

        Transformation transform = itemDisplay.getTransformation();
        itemDisplay.setTransformation(new Transformation(
                transform.getTranslation(),
                transform.getLeftRotation(),
                transform.getScale(),
                transform.getRightRotation()
        ));

        itemDisplay.setItemStack(item.asOne());

        // Attach this item display ID to the projectile,
        // used by onArrowDespawn to remove the item display.
        AmmoItemUtil.setItemDisplayUUID(arrow, itemDisplay.getUniqueId());
        arrow.addPassenger(itemDisplay);

        ProjectileMoveTask pmt = new ProjectileMoveTask(arrow);
        // Runs every tick, starting next tick, until a hit or the despawn stops it through removeTask.
        ProjectileMoveTask.addTask(arrow.getUniqueId(),
                MvndiCore.getInstance().getScheduler().runTaskTimer(arrow.getLocation(), pmt, 1L, 1L));
    }
}
