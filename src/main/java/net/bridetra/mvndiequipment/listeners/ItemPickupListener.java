/*
 * Takes over pickup of equipment items. An arrow carrying an item display as a passenger gives one
 * unit of the displayed item to the player and then disappears. A dropped equipment item with a
 * nonzero weight goes only into the main inventory, never the hotbar. Both handlers schedule an
 * ItemPickupTask for the item and player one tick after a pickup they handle, and play a quiet
 * pickup sound when the item is actually stored.
 */
package net.bridetra.mvndiequipment.listeners;

import java.util.List;

import net.bridetra.mvndicore.MvndiCore;
import net.bridetra.mvndiequipment.AttackMode;
import net.bridetra.mvndiequipment.EquipmentType;
import net.bridetra.mvndiequipment.tasks.ItemPickupTask;
import net.bridetra.mvndiequipment.util.ItemUtil;
import net.bridetra.mvndiequipment.util.ThrownWeaponItemUtil;

import org.bukkit.Sound;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerAttemptPickupItemEvent;
import org.bukkit.event.player.PlayerPickupArrowEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class ItemPickupListener implements Listener {

  @EventHandler(priority = EventPriority.LOW)
  public void onPickupArrow(PlayerPickupArrowEvent e) {
    AbstractArrow arrow = e.getArrow();
    List<Entity> passengers = arrow.getPassengers();
    // Plain arrows with no passengers are left to the normal pickup.
    if (passengers.isEmpty()) {
      return;
    }
    // The first passenger is cast to ItemDisplay. Only a single unit of its item is given, so
    // addItem either stores it whole or returns it as leftover.
    ItemDisplay itemDisp = (ItemDisplay) passengers.get(0);
    Player player = e.getPlayer();
    ItemStack item = itemDisp.getItemStack().asOne();
    // Without room the pickup is refused, and the arrow and its display stay.
    if (!player.getInventory().addItem(item).isEmpty()) {
      e.setCancelled(true);
      return;
    }
    // The normal arrow pickup is cancelled after the arrow and its passengers are removed, so only
    // the displayed item reaches the inventory.
    arrow.getPassengers().forEach(passenger -> passenger.remove());
    arrow.remove();
    e.setCancelled(true);
    player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ITEM_PICKUP, 0.25f, 2.0f);
    ItemPickupTask ipTask = new ItemPickupTask(item, player);
    ipTask.runTaskLater(MvndiCore.getInstance(), 1);
  }

  @EventHandler
  public void onPickupItem(PlayerAttemptPickupItemEvent e) {
    if (e.isCancelled()) return;

    ItemStack item = e.getItem().getItemStack();
    EquipmentType type = ItemUtil.getEquipmentType(item);

    // Items with no equipment type or a weight of zero fall through to the normal pickup.
    if (type == EquipmentType.NONE) {
      return;
    }
    if (ItemUtil.getWeight(item) == 0) {
      return;
    }

    boolean putInInventory = false;
    Player player = e.getPlayer();
    ItemPickupTask ipTask = new ItemPickupTask(item, player);

    switch (type) {
      case THROWN_WEAPON:
        // Thrown weapons that are not in melee mode keep the normal pickup and only get the
        // delayed task.
        if (ThrownWeaponItemUtil.getAttackMode(item) == AttackMode.MELEE) {
          putInInventory = doNotPutItemInHotbar(item, player.getInventory());
        } else {
          ipTask.runTaskLater(MvndiCore.getInstance(), 1);
          return;
        }
        break;
      default:
        putInInventory = doNotPutItemInHotbar(item, player.getInventory());
        break;
    }

    // The normal pickup is cancelled in every remaining case. If no slot from 9 to 35 was free,
    // the item entity stays on the ground, yet the task is still scheduled.
    e.setCancelled(true);
    if (putInInventory) {
      e.getItem().remove();
      player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ITEM_PICKUP, 0.25f, 2.0f);
    }
    ipTask.runTaskLater(MvndiCore.getInstance(), 1);
  }

  // Places the item in the first free main-inventory slot (9-35), skipping the hotbar
  private static boolean doNotPutItemInHotbar(ItemStack item, PlayerInventory pInv) {
    // Only null slots count, so the whole stack goes into one slot without merging with matching
    // stacks. The contents are written back only when a slot was found.
    ItemStack[] contents = pInv.getContents();
    boolean found = false;
    for (int i = 9; i < 36; i++) {
      if (contents[i] == null) {
        contents[i] = item;
        found = true;
        break;
      }
    }
    if (found) {
      pInv.setContents(contents);
    }
    return found;
  }
}
