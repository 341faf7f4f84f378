package net.bridetra.mvndiequipment.util;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Groups methods used to handle object stacks.
 * 
 */
public final class StackUtil {
    /**
     * Checks if two ItemStacks can be stacked.
     * 
     * @param a First ItemStack to compare.
     * @param b Second ItemStack to compare.
     * @return True if ItemStacks can be stacked.
     */

    public static boolean areStackable(ItemStack a, ItemStack b) {
        // A missing stack on either side never counts as stackable.
        if (a == null || b == null) {
            return false;
        }
        if (a.getType() != b.getType()) {
            return false;
        }
        // A matching material is not enough, because custom items built on the same base material
        // must also share a plugin id. Amounts and maximum stack size are not checked here.
        if (!areSameIds(a, b)) {
            return false;
        }

        return true;
    }

    /**
     * Checks if two ItemStacks ids are matching.
     * 
     * @param a First ItemStack to compare.
     * @param b Second ItemStack to compare.
     * @return True if ItemStacks ids match.
     */
    private static boolean areSameIds(ItemStack a, ItemStack b) {
        ItemMeta aMeta = a.getItemMeta();
        ItemMeta bMeta = b.getItemMeta();
        // Without meta there is no id to compare, so even two identical plain items are treated as
        // not stackable.
        if (aMeta == null || bMeta == null) {
            return false;
        }

        return ItemUtil.getId(aMeta).equals(ItemUtil.getId(bMeta));
    }

    /**
     * Finds the first slot which contains stackable object.
     * 
     * @param item ItemStack to compare.
     * @param inv  ItemStack[] or Inventory to loop through to find first stackable
     *             slot.
     * @return -1 if item can't be stacked or index of the slot it can be stacked
     *         to.
     */
    public static int findFirstStackableSlot(ItemStack item, ItemStack inv[]) {
        // The result stays -1 when no slot matches. Empty slots are skipped, so a returned index
        // always points at an existing stack.
        int slot = -1;
        for (int i = 0; i < inv.length; i++) {
            if (inv[i] != null && areStackable(item, inv[i])) {
                slot = i;
                break;
            }
        }
        return slot;
    }

    /**
     * Check is inventory is full.
     * 
     * @param inv ItemStack[] or Inventory to check.
     * @return True if inventory doesn't contain any empty slots.
     */
    public static boolean isInventoryFull(ItemStack[] inv) {
        // Only a null entry counts as free. A slot holding a partial stack still counts as full.
        for (ItemStack item : inv) {
            if (item == null) {
                return false;
            }
        }

        return true;
    }

    /**
     * Custom inventory add method. Drops the item at the player's location when
     * the storage contents are full.
     * 
     * @param player Player who would obtain the ItemStack.
     * @param item   ItemStack to be added.
     */
    public static void addItem(Player player, ItemStack item) {
        PlayerInventory pInv = player.getInventory();
        // The check looks for an empty slot only. A completely full inventory drops the item on
        // the ground even when it could have merged into a matching partial stack.
        if (!isInventoryFull(pInv.getStorageContents())) {
            pInv.addItem(item);

        } else {
            player.getWorld().dropItem(player.getLocation(), item);
        }
    }
}
