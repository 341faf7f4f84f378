/*
 * Lets a player wear a registered helmet item that is a carved pumpkin by right-clicking with it,
 * moving it from the hand into an empty helmet slot, and stops such items from being placed as
 * blocks. Both handlers rely on isHelmet, which checks the item's metadata against ItemManager and
 * the armor utilities.
 */
package net.bridetra.mvndiequipment.listeners;

import net.bridetra.mvndicore.util.BlockUtil;
import net.bridetra.mvndiequipment.ArmorType;
import net.bridetra.mvndiequipment.EquipmentType;
import net.bridetra.mvndiequipment.ItemManager;
import net.bridetra.mvndiequipment.util.ArmorItemUtil;
import net.bridetra.mvndiequipment.util.ItemUtil;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public final class HelmetListener implements Listener {


  @EventHandler
  public void onEquipHelmet(PlayerInteractEvent e) {
    Action action = e.getAction();
    if (!action.isRightClick()) return;
    
    // Right-clicking an interactable block is left to that block, so no helmet is equipped in that
    // case.
    if (action == Action.RIGHT_CLICK_BLOCK) {
      if (BlockUtil.isInteractable(e.getClickedBlock())) {
        return;
      }
    }

    Player player = e.getPlayer();
    PlayerInventory pInv = player.getInventory();
    ItemStack item = pInv.getItemInMainHand();
    int slot = pInv.getHeldItemSlot();
    // The main hand takes priority, and the off hand is read only when the main hand is null or
    // air.
    if (item == null || item.getType() == Material.AIR) {
      item = pInv.getItemInOffHand();
      if (item == null) {
        return;
      }
      // -1 marks the item as coming from the off hand
      slot = -1;
    }
    if (item.getType() != Material.CARVED_PUMPKIN) return;
    
    if (!isHelmet(item)) return;
    if (pInv.getHelmet() != null) return;
    pInv.setHelmet(item);
    // The held slot is always 0 to 8, so the -1 set for the off hand never matches it and the off
    // hand is cleared; otherwise the main hand is.
    if (slot != pInv.getHeldItemSlot()) {
      pInv.setItemInOffHand(null);
    } else {
      pInv.setItemInMainHand(null);
    }
    e.setCancelled(true);
  }

  @EventHandler
  public void onPlaceItem(BlockPlaceEvent e) {
    if (e.isCancelled()) return;
    ItemStack item = e.getItemInHand();
    
    if (item.getType() != Material.CARVED_PUMPKIN) return;
    if (!isHelmet(item)) return;
    
    // Cancelling the placement leaves the helmet item in the hand instead of turning it into a
    // block.
    e.setCancelled(true);
  }

  /**
   * Needs item metadata, an id known to ItemManager, the ARMOR equipment type and the HELM armor
   * type; the first failed check returns false.
   */
  private static boolean isHelmet(ItemStack item) {
    if (!item.hasItemMeta()) return false;
    ItemMeta meta = item.getItemMeta();
    
    String id = ItemUtil.getId(meta);
    if (!ItemManager.exists(id)) return false;

    if (ItemUtil.getEquipmentType(meta) != EquipmentType.ARMOR) return false;
    if (ArmorItemUtil.getArmorType(meta) != ArmorType.HELM) return false;

    return true;
  }
}
