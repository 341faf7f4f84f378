/*
 * Turns each main-hand arm swing into a MeleeWeaponItemAttackEvent, except for swings within 150
 * ms after a right-click, an entity interaction or an item drop. Those interactions write a
 * deadline into a shared static cooldown map keyed by player UUID, and the swing handler reads it.
 * An entry is cleared when a later swing finds it expired, when the player quits, or through
 * removeInteractCooldown. A thrown weapon in the main hand produces the event only in melee mode.
 */
package net.bridetra.mvndiequipment.listeners;

import io.papermc.paper.event.player.PlayerArmSwingEvent;

import java.util.HashMap;
import java.util.UUID;

import net.bridetra.mvndiequipment.AttackMode;
import net.bridetra.mvndiequipment.events.MeleeWeaponItemAttackEvent;
import net.bridetra.mvndiequipment.util.MeleeWeaponItemUtil;
import net.bridetra.mvndiequipment.util.ThrownWeaponItemUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;

public final class MeleeWeaponItemListener implements Listener {
  private static PluginManager plugMan = Bukkit.getPluginManager();
  /**
   * Maps a player's UUID to a System.nanoTime deadline. Being protected and static, the one map is
   * shared with code in the same package.
   */
  protected static HashMap<UUID, Long> interactCooldownMap = new HashMap<>();

  /**
   * LOWEST priority makes this handler record the cooldown before other handlers of the interact
   * event run.
   */
  @EventHandler(priority = EventPriority.LOWEST)
  public void onInteract(PlayerInteractEvent e) {
    if (!e.getAction().isRightClick()) return;
    preventInteractAttack(e.getPlayer());
  }

  @EventHandler
  public void onInteractAtEntity(PlayerInteractEntityEvent e) {
    preventInteractAttack(e.getPlayer());
  }

  @EventHandler
  public void onDropItem(PlayerDropItemEvent e) {
    preventInteractAttack(e.getPlayer());
  }

  private void preventInteractAttack(Player player) {
    UUID uuid = player.getUniqueId();
    // Suppress arm-swing attacks for 150 ms after an interaction
    interactCooldownMap.put(uuid, System.nanoTime() + 150000000); 
  }

  @EventHandler(priority = EventPriority.HIGH)
  public void onMeleeWeaponAttack(PlayerArmSwingEvent e) {
    Player player = e.getPlayer();
    UUID uuid = player.getUniqueId();
    
    if (interactCooldownMap.containsKey(uuid)) {
      // Subtracting before comparing keeps the check correct across nanoTime wrap-around. For
      // example, a deadline set 100 ms ago still has 50 ms left, so the swing is ignored. One set
      // 200 ms ago gives a negative result, so the entry is dropped and the attack goes ahead.
      if (interactCooldownMap.get(uuid) - System.nanoTime() > 0) {
        return;
      }
      interactCooldownMap.remove(uuid);
    }

    ItemStack item = player.getInventory().getItemInMainHand();

    // Items that are not thrown weapons go straight to the attack event; thrown weapons also need
    // MELEE mode.
    if (ThrownWeaponItemUtil.isThrownWeapon(item)) {
      if (ThrownWeaponItemUtil.getAttackMode(item) != AttackMode.MELEE) {
        return;
      }
    }
    // The event always names the main hand, EquipmentSlot.HAND.
    MeleeWeaponItemAttackEvent mWeapAttackEvent =
      new MeleeWeaponItemAttackEvent(player, item, EquipmentSlot.HAND);
    plugMan.callEvent(mWeapAttackEvent);
  }

  @EventHandler
  public void onRightClickSoil(PlayerInteractEvent e) {
    if (!MeleeWeaponItemUtil.isMeleeWeapon(e.getItem())) return;
    // The interaction is cancelled only when the item is a melee weapon and tillSoilCheck accepts
    // the action and the clicked block.
    if (MeleeWeaponItemUtil.tillSoilCheck(e.getAction(), e.getClickedBlock())) {
      e.setCancelled(true);
    }
  }

  @EventHandler
  public void onQuit(PlayerQuitEvent e) {
    UUID uuid = e.getPlayer().getUniqueId();
    // Removing the entry on quit keeps the map from holding players who have left.
    if (interactCooldownMap.containsKey(uuid)) {
      interactCooldownMap.remove(uuid);
    }
  }

  /**
   * Lets other code clear a player's cooldown so that their next swing is not suppressed.
   */
  public static void removeInteractCooldown(Player player) {
    interactCooldownMap.remove(player.getUniqueId());
  }
}
