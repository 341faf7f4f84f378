/*
 * Handles crossbow items on top of ranged weapons, tracking which ammo id is loaded in a
 * persistent-data key created by init(). createCrossbow turns a ranged weapon item into an
 * unloaded crossbow, and isLoaded reads the vanilla charged-projectile state.
 */
package net.bridetra.mvndiequipment.util;

import net.bridetra.mvndicore.util.PersistentDataUtil;
import net.bridetra.mvndiequipment.RangedWeapon;
import net.bridetra.mvndiequipment.WeaponType;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.CrossbowMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class CrossbowItemUtil extends RangedWeaponItemUtil {
    
    protected static NamespacedKey loadedAmmoKey;

    // GETTERS (Static)

    public static boolean isCrossbow(ItemMeta meta) {
        return getWeaponType(meta) == WeaponType.CROSSBOW;
    }

    public static boolean isCrossbow(ItemStack item){
        return isCrossbow(item.getItemMeta());
    }

    // CrossbowMeta CAN HAVE EITHER AMMO OR FIREWORK AS PROJECTILE TYPE!!!!
    public static boolean isLoaded(ItemMeta meta){
        // The cast throws ClassCastException for any meta that is not a CrossbowMeta, so call this
        // only on crossbows.
        return ((CrossbowMeta)meta).hasChargedProjectiles();
    }

    public static boolean isLoaded(ItemStack item){
        return isLoaded(item.getItemMeta());
    }

    public static String getLoadedAmmoId(ItemMeta meta) {
        return PersistentDataUtil.getString(meta, loadedAmmoKey);
    }

    public static String getLoadedAmmoId(ItemStack item){
        return getLoadedAmmoId(item.getItemMeta());
    }

    // SETTERS

    public static void init() {
        // KEYS
        loadedAmmoKey = new NamespacedKey(NAMESPACE, "loaded_ammo");
    }
    public static void setLoadedAmmoId(ItemMeta meta, String ammoId) {
        PersistentDataUtil.setString(meta, loadedAmmoKey, ammoId);
    }

    public static void setLoadedAmmoId(ItemStack item, String ammoId){
        item.editMeta(meta -> setLoadedAmmoId(meta, ammoId));
    }

    public static ItemStack createCrossbow(RangedWeapon rangedWeapon) {
        ItemStack itemStack = createRangedWeapon(rangedWeapon);

        // The type is switched before the meta is read, so the meta obtained next is a
        // CrossbowMeta and the cast holds.
        itemStack.setType(Material.CROSSBOW);

        CrossbowMeta meta = (CrossbowMeta)(itemStack.getItemMeta());

        // Passing null clears any charged projectiles, and the loaded ammo id is reset alongside,
        // so the new crossbow starts unloaded.
        meta.setChargedProjectiles(null);
        setLoadedAmmoId(meta, "");
        
        itemStack.setItemMeta(meta);

        return itemStack;
    }
}
