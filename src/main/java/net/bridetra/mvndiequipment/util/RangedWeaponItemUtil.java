package net.bridetra.mvndiequipment.util;

import java.util.ArrayList;

import net.kyori.adventure.text.Component;
import net.bridetra.mvndicore.util.PersistentDataUtil;
import net.bridetra.mvndiequipment.EquipmentType;
import net.bridetra.mvndiequipment.RangedWeapon;
import net.bridetra.mvndiequipment.WeaponType;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Projectile;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.CrossbowMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * <b>DATAS STORED IN ITEM PDC:</b><br>
 * <br>
 * <b>NOTE:</b> See {@link WeaponItemUtil} for WeaponItem infos
 */
public class RangedWeaponItemUtil extends WeaponItemUtil {

	/** <b><i>Double</i></b> - Max accurate range when crouching. */
	protected static NamespacedKey accurateRangeCrouchingKey;
	
	/** <b><i>Double</i></b> - Max accurate range when standing. */
	protected static NamespacedKey accurateRangeStandingKey;
	/** <b><i>Long</i></b> - Firing cooldown in nanoseconds. */
	protected static NamespacedKey firingCooldownKey;
	/** <b><i>Double</i></b> - Accuracy factor when falling while firing. */
	protected static NamespacedKey fallingInaccuracyKey;
	/** <b><i>Double</i></b> - Accuracy factor when jumping while firing. */
	protected static NamespacedKey jumpingInaccuracyKey;
	/** <b><i>Double</i></b> - Accuracy factor when on a ladder while firing. */
	protected static NamespacedKey ladderInaccuracyKey;
	/** <b><i>Double</i></b> - Accuracy factor when running while firing. */
	protected static NamespacedKey runningInaccuracyKey;
	/** <b><i>Double</i></b> - Projectile speed. */
	protected static NamespacedKey projSpeedKey;
	/** <b><i>Double</i></b> - Accuracy factor when standing while firing. */
	protected static NamespacedKey standingInaccuracyKey;
	/** <b><i>Double</i></b> - Accuracy factor when crouching while firing. */
	protected static NamespacedKey crouchingInaccuracyKey;
	/** <b><i>IntegerList</i></b> - A list of usable ammo. */
	protected static NamespacedKey usableAmmoKey;
	
	/**
	 * @param rangedWeapon Item to check.
	 * @param ammo Item to check.
	 * @return True if item is usable by this item.
	 */
	public static boolean canUseAmmo(ItemStack rangedWeapon, ItemStack ammo) {
		// Usable ammo is stored as the String.hashCode of each ammo id, not as the ids themselves.
		// A null array and an empty array both mean no ammo fits.
		int[] usableAmmo = getUsableAmmo(rangedWeapon);
		if(usableAmmo == null) return false;
		// The ammo must carry an id, because calling hashCode on a null id throws. Two ids with
		// the same hashCode count as the same ammo here.
		String ammoId = getId(ammo);
		for(int i = 0; i < usableAmmo.length; i++) {
			if(usableAmmo[i] == ammoId.hashCode()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param item Item.
	 * @return True if item is a valid ranged weapon.
	 */
	public static boolean isRangedWeapon(ItemStack item) {
		// Items without meta are rejected before their equipment type is read.
		if(item == null || !item.hasItemMeta()) return false;

		EquipmentType type = getEquipmentType(item);
		// Firearms count as ranged weapons, so every check through this method also accepts them.
		return 
				type == EquipmentType.RANGED_WEAPON
				|| type == EquipmentType.FIREARM;
	}

	/**
	 * @param meta Item meta.
	 * @return True if this weapon is a bow.
	 */
	public static boolean isBow(ItemMeta meta) {
		return getWeaponType(meta) == WeaponType.BOW;
	}

	/**
	 * @param item Item.
	 * @return True if this weapon is a bow.
	 */
	public static boolean isBow(ItemStack item) {
		return isBow(item.getItemMeta());
	}

	/**
	 * @param rangedWeapon Weapon to check.
	 * @param ammo Item to check.
	 * @return True if rangedWeapon will try to load ammo.
	 */
	public static boolean isLoadingAmmo(ItemStack rangedWeapon, ItemStack ammo) {
		// isAmmo runs first and short-circuits, so canUseAmmo only reads an id from items already
		// known to be ammo.
		return AmmoItemUtil.isAmmo(ammo) && canUseAmmo(rangedWeapon, ammo);
	}

	/**
	 * @param meta Item meta.
	 * @return The accurate range when crouching.
	 */
	public static double getAccurateRangeCrouching(ItemMeta meta) {
		return PersistentDataUtil.getDouble(meta, accurateRangeCrouchingKey);
	}
	
	/**
	 * @param item Item.
	 * @return The accurate range when crouching.
	 */
	public static double getAccurateRangeCrouching(ItemStack item) {
		return getAccurateRangeCrouching(item.getItemMeta());
	}
	
	/**
	 * @param meta Item meta.
	 * @return The accurate range when standing.
	 */
	public static double getAccurateRangeStanding(ItemMeta meta) {
		return PersistentDataUtil.getDouble(meta, accurateRangeStandingKey);
	}
	
	/**
	 * @param item Item.
	 * @return The accurate range when standing.
	 */
	public static double getAccurateRangeStanding(ItemStack item) {
		return getAccurateRangeStanding(item.getItemMeta());
	}
	
	/**
	 * @param meta Item meta.
	 * @return The accuracy factor when crouching while firing.
	 */
	public static double getCrouchingInaccuracy(ItemMeta meta) {
		return PersistentDataUtil.getDouble(meta, crouchingInaccuracyKey);
	}
	
	/**
	 * @param item Item.
	 * @return The accuracy factor when crouching while firing.
	 */
	public static double getCrouchingInaccuracy(ItemStack item) {
		return getCrouchingInaccuracy(item.getItemMeta());
	}

	/**
	 * @param meta Item meta.
	 * @return The accuracy factor when falling while firing.
	 */
	public static double getFallingInaccuracy(ItemMeta meta) {
		return PersistentDataUtil.getDouble(meta, fallingInaccuracyKey);
	}

	/**
	 * @param item Item.
	 * @return The accuracy factor when falling while firing.
	 */
	public static double getFallingInaccuracy(ItemStack item) {
		return getFallingInaccuracy(item.getItemMeta());
	}
	
	/**
	 * @param meta Item meta.
	 * @return The accuracy factor when firing and jumping.
	 */
	public static double getJumpingInaccuracy(ItemMeta meta) {
		return PersistentDataUtil.getDouble(meta, jumpingInaccuracyKey);
	}
	
	/**
	 * @param item Item.
	 * @return The accuracy factor when firing and jumping.
	 */
	public static double getJumpingInaccuracy(ItemStack item) {
		return getJumpingInaccuracy(item.getItemMeta());
	}
	
	/**
	 * @param meta Item meta.
	 * @return The accuracy factor when firing and on ladder.
	 */
	public static double getLadderInaccuracy(ItemMeta meta) {
		return PersistentDataUtil.getDouble(meta, ladderInaccuracyKey);
	}
	
	/**
	 * @param item Item.
	 * @return The accuracy factor when firing and on ladder.
	 */
	public static double getLadderInaccuracy(ItemStack item) {
		return getLadderInaccuracy(item.getItemMeta());
	}
	
	/**
	 * @param meta Item meta.
	 * @return The projectile speed.
	 */
	public static double getProjectileSpeed(ItemMeta meta) {
		return PersistentDataUtil.getDouble(meta, projSpeedKey);
	}
	
	/**
	 * @param item Item.
	 * @return The projectile speed.
	 */
	public static double getProjectileSpeed(ItemStack item) {
		return getProjectileSpeed(item.getItemMeta());
	}

	/**
	 * @param meta Item meta.
	 * @return The accuracy factor when running while firing.
	 */
	public static double getRunningInaccuracy(ItemMeta meta) {
		return PersistentDataUtil.getDouble(meta, runningInaccuracyKey);
	}
	
	/**
	 * @param item Item.
	 * @return The accuracy factor when running while firing.
	 */
	public static double getRunningInaccuracy(ItemStack item) {
		return getRunningInaccuracy(item.getItemMeta());
	}
	
	/**
	 * @param meta Item meta.
	 * @return The standing inaccuracy.
	 */
	public static double getStandingInaccuracy(ItemMeta meta) {
		return PersistentDataUtil.getDouble(meta, standingInaccuracyKey);
	}
	
	/**
	 * @param item Item.
	 * @return The standing inaccuracy.
	 */
	public static double getStandingInaccuracy(ItemStack item) {
		return getStandingInaccuracy(item.getItemMeta());
	}
	
	/**
	 * @param meta Item meta.
	 * @return The firing cooldown in nanoseconds.
	 */
	public static long getFiringCooldown(ItemMeta meta) {
		return PersistentDataUtil.getLong(meta, firingCooldownKey);
	}
	
	/**
	 * @param item Item.
	 * @return The firing cooldown in nanoseconds.
	 */
	public static long getFiringCooldown(ItemStack item) {
		return getFiringCooldown(item.getItemMeta());
	}
	/**
	 * @param projectile Projectile.
	 * @return The firing cooldown in nanoseconds.
	 */
	public static long getFiringCooldown(Projectile projectile) {
		// This uses the same key as the item cooldown but reads it from the projectile's own data
		// container. It only finds a value if one was written onto the projectile.
		return PersistentDataUtil.getLong(projectile, firingCooldownKey);
	}
	
	/**
	 * @param meta Item meta.
	 * @return The a list of usable ammo.
	 */
	public static int[] getUsableAmmo(ItemMeta meta) {
		return PersistentDataUtil.getIntArray(meta, usableAmmoKey);
	}
	
	/**
	 * @param item Item.
	 * @return The a list of usable ammo.
	 */
	public static int[] getUsableAmmo(ItemStack item) {
		return getUsableAmmo(item.getItemMeta());
	}
	
	/**
	 * Init all static keys of RangedWeaponItemUtil.
	 */
	public static void init() {
		// Every getter and setter in this class uses these static keys, which stay null until init
		// runs. The key names are stored on items, so changing one leaves existing values under
		// the old name.
		accurateRangeCrouchingKey = new NamespacedKey(NAMESPACE, "accurate_range_crouching");
		accurateRangeStandingKey = new NamespacedKey(NAMESPACE, "accurate_range_standing");
		// This key name must stay exactly as written for existing items to keep their crouching
		// inaccuracy.
		crouchingInaccuracyKey = new NamespacedKey(NAMESPACE, "croucing_inaccuracy");
		fallingInaccuracyKey = new NamespacedKey(NAMESPACE, "falling_inaccuracy");
		firingCooldownKey = new NamespacedKey(NAMESPACE, "firing_cooldown");
		jumpingInaccuracyKey = new NamespacedKey(NAMESPACE, "jumping_inaccuracy");
		ladderInaccuracyKey = new NamespacedKey(NAMESPACE, "ladder_inaccuracy");
		projSpeedKey = new NamespacedKey(NAMESPACE, "projectile_speed");
		runningInaccuracyKey = new NamespacedKey(NAMESPACE, "running_inaccuracy");
		standingInaccuracyKey = new NamespacedKey(NAMESPACE, "standing_inaccuracy");
		usableAmmoKey = new NamespacedKey(NAMESPACE, "usable_ammo");
	}
	
	/**
	 * Set the max accurate range when crouching.
	 *
	 * @param meta Item meta.
	 * @param accurateRange Max accurate range when crouching.
	 */
	public static void setAccurateRangeCrouching(ItemMeta meta, double accurateRange) {
		PersistentDataUtil.setDouble(meta, accurateRangeCrouchingKey, accurateRange);
	}
	
	/**
	 * Set the max accurate range when crouching.
	 *
	 * @param item Item.
	 * @param accurateRange Max accurate range when crouching.
	 */
	public static void setAccurateRangeCrouching(ItemStack item, double accurateRange) {
		item.editMeta(meta -> setAccurateRangeCrouching(meta, accurateRange));
	}
	
	/**
	 * Set the max accurate range when standing.
	 *
	 * @param meta Item meta.
	 * @param accurateRange Max accurate range when standing.
	 */
	public static void setAccurateRangeStanding(ItemMeta meta, double accurateRange) {
		PersistentDataUtil.setDouble(meta, accurateRangeStandingKey, accurateRange);
	}
	
	/**
	 * Set the max accurate range when standing.
	 *
	 * @param item Item.
	 * @param accurateRange Max accurate range when standing.
	 */
	public static void setAccurateRangeStanding(ItemStack item, double accurateRange) {
		item.editMeta(meta -> setAccurateRangeStanding(meta, accurateRange));
	}

	/**
	 * Set the accuracy factor when crouching while firing.
	 *
	 * @param meta Item meta.
	 * @param inaccuracy Accuracy factor when crouching while firing.
	 */
	public static void setCrouchingInaccuracy(ItemMeta meta, double inaccuracy) {
		PersistentDataUtil.setDouble(meta, crouchingInaccuracyKey, inaccuracy);
	}
	
	/**
	 * Set the accuracy factor when crouching while firing.
	 *
	 * @param item Item.
	 * @param inaccuracy Accuracy factor when crouching while firing.
	 */
	public static void setCrouchingInaccuracy(ItemStack item, double inaccuracy) {
		item.editMeta(meta -> setCrouchingInaccuracy(meta, inaccuracy));
	}
	
	/**
	 * Set the accuracy factor when falling while firing.
	 *
	 * @param meta Item meta.
	 * @param inaccuracy Accuracy factor when falling while firing.
	 */
	public static void setFallingInaccuracy(ItemMeta meta, double inaccuracy) {
		PersistentDataUtil.setDouble(meta, fallingInaccuracyKey, inaccuracy);
	}
	
	/**
	 * Set the accuracy factor when falling while firing.
	 *
	 * @param item Item.
	 * @param inaccuracy Accuracy factor when falling while firing.
	 */
	public static void setFallingInaccuracy(ItemStack item, double inaccuracy) {
		item.editMeta(meta -> setFallingInaccuracy(meta, inaccuracy));
	}
	
	/**
	 * Set the firing cooldown in nanoseconds.
	 *
	 * @param meta Item meta.
	 * @param cooldown Firing cooldown in nanoseconds.
	 */
	public static void setFiringCooldown(ItemMeta meta, long cooldown) {
		PersistentDataUtil.setLong(meta, firingCooldownKey, cooldown);
	}
	
	/**
	 * Set the firing cooldown in nanoseconds.
	 *
	 * @param item Item.
	 * @param cooldown Firing cooldown in nanoseconds.
	 */
	public static void setFiringCooldown(ItemStack item, long cooldown) {
		item.editMeta(meta -> setFiringCooldown(meta, cooldown));
	}
	
	/**
	 * Set the accuracy factor when jumping while firing.
	 *
	 * @param meta Item meta.
	 * @param inaccuracy Accuracy factor when jumping while firing.
	 */
	public static void setJumpingInaccuracy(ItemMeta meta, double inaccuracy) {
		PersistentDataUtil.setDouble(meta, jumpingInaccuracyKey, inaccuracy);
	}
	
	/**
	 * set the accuracy factor when jumping while firing.
	 *
	 * @param item Item.
	 * @param inaccuracy Accuracy factor when jumping while firing.
	 */
	public static void setJumpingInaccuracy(ItemStack item, double inaccuracy) {
		item.editMeta(meta -> setJumpingInaccuracy(meta, inaccuracy));
	}
	
	/**
	 * Set the accuracy factor when on a ladder while firing.
	 *
	 * @param meta Item meta.
	 * @param inaccuracy Accuracy factor when on a ladder while firing.
	 */
	public static void setLadderInaccuracy(ItemMeta meta, double inaccuracy) {
		PersistentDataUtil.setDouble(meta, ladderInaccuracyKey, inaccuracy);
	}
	
	/**
	 * set the accuracy factor when on a ladder while firing.
	 *
	 * @param item Item.
	 * @param inaccuracy Accuracy factor when on a ladder while firing.
	 */
	public static void setLadderInaccuracy(ItemStack item, double inaccuracy) {
		item.editMeta(meta -> setLadderInaccuracy(meta, inaccuracy));
	}
	
	/**
	 * Set the projectile speed.
	 *
	 * @param meta Item meta.
	 * @param projSpeed Projectile speed.
	 */
	public static void setProjectileSpeed(ItemMeta meta, double projSpeed) {
		PersistentDataUtil.setDouble(meta, projSpeedKey, projSpeed);
	}
	
	/**
	 * Set the projectile speed.
	 *
	 * @param item Item.
	 * @param projSpeed Projectile speed.
	 */
	public static void setProjectileSpeed(ItemStack item, double projSpeed) {
		item.editMeta(meta -> setProjectileSpeed(meta, projSpeed));
	}

	/**
	 * Set the accuracy factor when running while firing.
	 *
	 * @param meta Item meta.
	 * @param inaccuracy Accuracy factor when running while firing.
	 */
	public static void setRunningInaccuracy(ItemMeta meta, double inaccuracy) {
		PersistentDataUtil.setDouble(meta, runningInaccuracyKey, inaccuracy);
	}

	/**
	 * Set the accuracy factor when running while firing.
	 *
	 * @param item Item.
	 * @param inaccuracy Accuracy factor when running while firing.
	 */
	public static void setRunningInaccuracy(ItemStack item, double inaccuracy) {
		item.editMeta(meta -> setRunningInaccuracy(meta, inaccuracy));
	}
	
	/**
	 * Set the standing inaccuracy.
	 *
	 * @param meta Item meta.
	 * @param inaccuracy Standing inaccuracy.
	 */
	public static void setStandingInaccuracy(ItemMeta meta, double inaccuracy) {
		PersistentDataUtil.setDouble(meta, standingInaccuracyKey, inaccuracy);
	}
	
	/**
	 * Set the standing inaccuracy.
	 *
	 * @param item Item.
	 * @param inaccuracy Standing inaccuracy.
	 */
	public static void setStandingInaccuracy(ItemStack item, double inaccuracy) {
		item.editMeta(meta -> setStandingInaccuracy(meta, inaccuracy));
	}
	
	/**
	 * Set the a list of usable ammo.
	 * 
	 * @param meta Item meta.
	 * @param usableAmmo The a list of usable ammo.
	 */
	public static void setUsableAmmo(ItemMeta meta, int[] usableAmmo) {
		PersistentDataUtil.setIntArray(meta, usableAmmoKey, usableAmmo);
	}
	
	/**
	 * Set the a list of usable ammo.
	 * 
	 * @param item Item.
	 * @param usableAmmo The a list of usable ammo.
	 */
	public static void setUsableAmmo(ItemStack item, int[] usableAmmo) {
		item.editMeta(meta -> setUsableAmmo(meta, usableAmmo));
	}
	
	/**
	 * @param rangedWeapon Weapon module.
	 * @return Created ranged weapon.
	 */
	public static ItemStack createRangedWeapon(RangedWeapon rangedWeapon) {
		// Create item stack.
		ItemStack itemStack = createWeapon(
				rangedWeapon, 1,
				Material.BOW);

		// Set item meta.
		ItemMeta meta = itemStack.getItemMeta();

		// getItemMeta returns a copy, so these values reach the item only through the setItemMeta
		// call below.
		applyRangedWeaponItemMeta(meta, rangedWeapon);
		applyRangedWeaponItemLore(meta, rangedWeapon);

		// Apply item meta.
		itemStack.setItemMeta(meta);

		return itemStack;
	}

	/**
	 * @param meta Item meta.
	 * @param rangedWeapon Weapon module.
	 */
	protected static void applyRangedWeaponItemMeta(ItemMeta meta, RangedWeapon rangedWeapon) {
		setAccurateRangeCrouching(meta, rangedWeapon.getAccurateRangeCrouching());
		setAccurateRangeStanding(meta, rangedWeapon.getAccurateRangeStanding());
		setFallingInaccuracy(meta, rangedWeapon.getFallingInaccuracy());
		setFiringCooldown(meta, rangedWeapon.getFiringCooldown());
		setJumpingInaccuracy(meta, rangedWeapon.getJumpingInaccuracy());
		setLadderInaccuracy(meta, rangedWeapon.getLadderInaccuracy());
		setRunningInaccuracy(meta, rangedWeapon.getRunningInaccuracy());
		setProjectileSpeed(meta, rangedWeapon.getProjectileSpeed());
		setStandingInaccuracy(meta, rangedWeapon.getStandingInaccuracy());
		setCrouchingInaccuracy(meta, rangedWeapon.getCrouchingInaccuracy());
		// The array is stored as given. canUseAmmo expects it to hold hash codes of ammo ids.
		setUsableAmmo(meta, rangedWeapon.getUsableAmmo());
	}

	/**
	 * @param meta Item meta.
	 * @param rangedWeapon Weapon module.
	 */
	protected static void applyRangedWeaponItemLore(ItemMeta meta, RangedWeapon rangedWeapon) {
		// Set item lore.
		ArrayList<Component> lore = new ArrayList<>(meta.lore());

		lore.add(Component.text(statsLoreFormat(
				"Firing Speed: ", rangedWeapon.getFiringCooldown()*1e-9, "s")));
		// Only the standing range is shown in the lore. The crouching range is stored but not
		// displayed.
		lore.add(Component.text(statsLoreFormat(
				"Range: ", rangedWeapon.getAccurateRangeStanding(), "m")));

		meta.lore(lore);
	}

	/**
	 * @param meta Item meta.
	 * @param rangedWeapon Weapon module.
	 * @return The updated item meta.
	 */
	public static ItemMeta updateRangedWeapon(ItemMeta meta, RangedWeapon rangedWeapon) {
		// updateWeapon runs first and its returned meta is used. Each call then appends the two
		// stat lines after whatever lore that meta already has.
		meta = updateWeapon(meta, rangedWeapon);

		applyRangedWeaponItemMeta(meta, rangedWeapon);
		applyRangedWeaponItemLore(meta, rangedWeapon);
		
		// The cast to CrossbowMeta holds only when the meta belongs to a crossbow item. A crossbow
		// or firearm type whose meta is another kind throws ClassCastException here.
		if(CrossbowItemUtil.isCrossbow(meta) || FirearmItemUtil.isFirearm(meta)) {
			CrossbowMeta cbMeta = (CrossbowMeta) meta;
			if(cbMeta.hasChargedProjectiles()) {
				// Only a charged item records its loaded ammo id and is marked two-handed. This
				// branch never sets the flag back to false, so an uncharged item keeps whatever
				// value it already had.
				CrossbowItemUtil.setLoadedAmmoId(meta, AmmoItemUtil.getId(cbMeta.getChargedProjectiles().get(0)));
				// The two-handed key used here is assigned in WeaponItemUtil.init, not in this
				// class's init, so that init must have run first.
				setTwoHanded(meta, true);
			}
		}
		
		return meta;
	}
}
