package net.bridetra.mvndiequipment.util;

import java.util.ArrayList;

import net.kyori.adventure.text.Component;
import net.bridetra.mvndicore.util.PersistentDataUtil;
import net.bridetra.mvndiequipment.Firearm;
import net.bridetra.mvndiequipment.FirearmVariation;
import net.bridetra.mvndiequipment.WeaponType;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Class used to manage the item meta of firearms.
 */
public final class FirearmItemUtil extends CrossbowItemUtil {
	/** The order of the ammo types. */
	protected static NamespacedKey ammoOrderKey;
	/** The order of the custom model data. */
	protected static NamespacedKey cmdOrderKey;
	/** The amount of flame particles. */
	protected static NamespacedKey flameParticleKey;
	/** The index of the current loading stage. */
	protected static NamespacedKey loadingStageKey;
	/** The number of loading stages. */
	protected static NamespacedKey numLoadingStagesKey;
	/** The reload cooldown. */
	protected static NamespacedKey reloadCooldownKey;
	/** The reload cooldowns for each loading stage. */
	protected static NamespacedKey reloadCooldownsKey;
	/** The amount of smoke particles. */
	protected static NamespacedKey smokeParticleKey;

	/**
	 * Check if the given item meta is a weapon type of firearm.
	 * 
	 * @param meta The item meta to check.
	 * @return {@code true} if the item meta is a weapon type of firearm,
	 *         {@code false} otherwise.
	 */
	public static boolean isFirearm(ItemMeta meta) {
		// The weapon type is read from the meta's stored data, not from the material, so a firearm
		// is recognised whatever it looks like.
		return getWeaponType(meta) == WeaponType.FIREARM;
	}

	/**
	 * Check if the given item is a weapon type of firearm. This just checks to see
	 * if the item theoretically fits that category and does not check if it is
	 * valid.
	 * 
	 * @param item The item to check.
	 * @return {@code true} if the item is a weapon type of firearm, {@code false}
	 *         otherwise.
	 */
	public static boolean isFirearm(ItemStack item) {
		// Null items and items without meta return false before getItemMeta is reached.
		if (item != null && item.hasItemMeta())
			return isFirearm(item.getItemMeta());
		else
			return false;
	}

	/**
	 * Check if the given ammo item is next up to be loaded into the given firearm
	 * item.
	 * 
	 * @param firearm The firearm item to check.
	 * @param ammo    The ammo item to check.
	 * @return {@code true} if the given ammo item is next up to be loaded to the
	 *         firearm, {@code false} otherwise.
	 */
	public static boolean isLoadingNextAmmo(ItemStack firearm, ItemStack ammo) {
		// At the final stage the generic ammo check decides. At earlier stages the ammo's id must
		// hash to the value stored for that stage. With 3 stages, stage 0 compares ammoOrder[0],
		// stage 1 compares ammoOrder[1], and stage 2 uses isLoadingAmmo.
		int loadingStage = getLoadingStage(firearm);
		int[] ammoOrder = getAmmoOrder(firearm);

		// The stored stage must be below the length of the ammo order, or the array lookup throws.
		if (loadingStage == getNumLoadingStages(firearm) - 1)
			return isLoadingAmmo(firearm, ammo);
		else
			return ammoOrder[loadingStage] == getId(ammo).hashCode();
	}

	/**
	 * Get the loading stage from an item meta.
	 * 
	 * @param meta The item meta to get data from.
	 * @return The loading stage.
	 */
	public static int getLoadingStage(ItemMeta meta) {
		return PersistentDataUtil.getInt(meta, loadingStageKey);
	}

	/**
	 * Get the loading stage from an item.
	 * 
	 * @param item The item to get data from.
	 * @return The loading stage.
	 */
	public static int getLoadingStage(ItemStack item) {
		return getLoadingStage(item.getItemMeta());
	}

	/**
	 * Get the number of flame particles from an item meta.
	 * 
	 * @param meta The item meta to get data from.
	 * @return The number of flame particles.
	 */
	public static int getNumFlameParticles(ItemMeta meta) {
		return PersistentDataUtil.getInt(meta, flameParticleKey);
	}

	/**
	 * Get the number of flame particles from an item.
	 * 
	 * @param item The item to get data from.
	 * @return The number of flame particles.
	 */
	public static int getNumFlameParticles(ItemStack item) {
		return getNumFlameParticles(item.getItemMeta());
	}

	/**
	 * Get the number of loading stages from an item meta.
	 * 
	 * @param meta The item meta to get data from.
	 * @return The number of loading stages.
	 */
	public static int getNumLoadingStages(ItemMeta meta) {
		return PersistentDataUtil.getInt(meta, numLoadingStagesKey);
	}

	/**
	 * Get the number of loading stages from an item.
	 * 
	 * @param item The item to get data from.
	 * @return The number of loading stages.
	 */
	public static int getNumLoadingStages(ItemStack item) {
		return getNumLoadingStages(item.getItemMeta());
	}

	/**
	 * Get the number of smoke particles from an item meta.
	 * 
	 * @param meta The item meta to get data from.
	 * @return The amount of smoke particles.
	 */
	public static int getNumSmokeParticles(ItemMeta meta) {
		return PersistentDataUtil.getInt(meta, smokeParticleKey);
	}

	/**
	 * Get the number of smoke particles from an item.
	 * 
	 * @param item The item to get data from.
	 * @return The amount of smoke particles.
	 */
	public static int getNumSmokeParticles(ItemStack item) {
		return getNumSmokeParticles(item.getItemMeta());
	}

	/**
	 * Get the ammo order from an item meta.
	 * 
	 * @param meta The item meta to get data from.
	 * @return The ammo order.
	 */
	public static int[] getAmmoOrder(ItemMeta meta) {
		return PersistentDataUtil.getIntArray(meta, ammoOrderKey);
	}

	/**
	 * Get the ammo order from an item.
	 * 
	 * @param item The item to get data from.
	 * @return The ammo order.
	 */
	public static int[] getAmmoOrder(ItemStack item) {
		return getAmmoOrder(item.getItemMeta());
	}

	/**
	 * Get the custom model data order from an item meta.
	 * 
	 * @param meta The item meta to get data from.
	 * @return The custom model data order.
	 */
	public static int[] getCmdOrder(ItemMeta meta) {
		return PersistentDataUtil.getIntArray(meta, cmdOrderKey);
	}

	/**
	 * Get the custom model data order from an item.
	 * 
	 * @param item The item to get data from.
	 * @return The custom model data order.
	 */
	public static int[] getCmdOrder(ItemStack item) {
		return getCmdOrder(item.getItemMeta());
	}

	/**
	 * Get the reload cooldown from an item meta.
	 * 
	 * @param meta The item meta to get data from.
	 * @return The reload cooldown.
	 */
	public static long getReloadCooldown(ItemMeta meta) {
		return PersistentDataUtil.getLong(meta, reloadCooldownKey);
	}

	/**
	 * Get the reload cooldown from an item.
	 * 
	 * @param item The item to get data from.
	 * @return The reload cooldown.
	 */
	public static long getReloadCooldown(ItemStack item) {
		return getReloadCooldown(item.getItemMeta());
	}

	/**
	 * Get the reload cooldowns from an item meta.
	 * 
	 * @param meta The item meta to get data from.
	 * @return The reload cooldowns.
	 */
	public static long[] getReloadCooldowns(ItemMeta meta) {
		return PersistentDataUtil.getLongArray(meta, reloadCooldownsKey);
	}

	/**
	 * Get the reload cooldowns from an item.
	 * 
	 * @param item The item to get data from.
	 * @return The reload cooldowns.
	 */
	public static long[] getReloadCooldowns(ItemStack item) {
		return getReloadCooldowns(item.getItemMeta());
	}

	/**
	 * Must run before any getter or setter here, because every key is null until then. The key
	 * strings are stored on existing items, so changing any string makes values already saved
	 * under it unreadable.
	 */
	public static void init() {
		ammoOrderKey = new NamespacedKey(NAMESPACE, "ammo_order");
		cmdOrderKey = new NamespacedKey(NAMESPACE, "cmd_order");
		flameParticleKey = new NamespacedKey(NAMESPACE, "num_flame_particles");
		loadingStageKey = new NamespacedKey(NAMESPACE, "loading_stage");
		numLoadingStagesKey = new NamespacedKey(NAMESPACE, "num_loading_stages");
		reloadCooldownKey = new NamespacedKey(NAMESPACE, "reload_cooldown");
		reloadCooldownsKey = new NamespacedKey(NAMESPACE, "reload_cooldowns");
		smokeParticleKey = new NamespacedKey(NAMESPACE, "num_smoke_particls");
	}

	/**
	 * Set the ammo order of the given item meta.
	 * 
	 * @param meta  The item meta to set data to.
	 * @param order The new ammo order.
	 */
	public static void setAmmoOrder(ItemMeta meta, int[] order) {
		PersistentDataUtil.setIntArray(meta, ammoOrderKey, order);
	}

	/**
	 * Set the ammo order of the given item.
	 * 
	 * @param item  The item to set data to.
	 * @param order The ammo order.
	 */
	public static void setAmmoOrder(ItemStack item, int[] order) {
		item.editMeta(meta -> setAmmoOrder(meta, order));
	}

	/**
	 * Set the custom model data order of the given item meta.
	 * 
	 * @param meta  The item meta to set data to.
	 * @param order The custom model data order.
	 */
	public static void setCmdOrder(ItemMeta meta, int[] order) {
		PersistentDataUtil.setIntArray(meta, cmdOrderKey, order);
	}

	/**
	 * Set the custom model data order of the given item.
	 * 
	 * @param item  The item to set data to.
	 * @param order The custom model data order.
	 */
	public static void setCmdOrder(ItemStack item, int[] order) {
		item.editMeta(meta -> setCmdOrder(meta, order));
	}

	/**
	 * Set the loading stage of the given item meta.
	 * 
	 * @param meta         The item meta to set data to.
	 * @param loadingStage The loading stage.
	 */
	public static void setLoadingStage(ItemMeta meta, int loadingStage) {
		PersistentDataUtil.setInt(meta, loadingStageKey, loadingStage);
	}

	/**
	 * Set the loading stage of the given item.
	 * 
	 * @param item         The item to set data to.
	 * @param loadingStage The loading stage.
	 */
	public static void setLoadingStage(ItemStack item, int loadingStage) {
		item.editMeta(meta -> setLoadingStage(meta, loadingStage));
	}

	/**
	 * Set the number of flame particles of the given item meta.
	 * 
	 * @param meta   The item meta to set data to.
	 * @param amount The new amount of flame particles.
	 */
	public static void setNumFlameParticles(ItemMeta meta, int amount) {
		PersistentDataUtil.setInt(meta, flameParticleKey, amount);
	}

	/**
	 * Set the number of flame particles of the given item.
	 * 
	 * @param item   The item to set data to.
	 * @param amount The amount of flame particles.
	 */
	public static void setNumFlameParticles(ItemStack item, int amount) {
		item.editMeta(meta -> setNumFlameParticles(meta, amount));
	}

	/**
	 * Set the number of loading stages of the given item meta.
	 * 
	 * @param meta   The item meta to set data to.
	 * @param amount The new number of loading stages.
	 */
	public static void setNumLoadingStages(ItemMeta meta, int amount) {
		PersistentDataUtil.setInt(meta, numLoadingStagesKey, amount);
	}

	/**
	 * Set the number of loading stages of the given item.
	 * 
	 * @param item   The item to set data to.
	 * @param amount The number of loading stages.
	 */
	public static void setNumLoadingStages(ItemStack item, int amount) {
		item.editMeta(meta -> setNumLoadingStages(meta, amount));
	}

	/**
	 * Set the number of smoke particles of the given item meta.
	 * 
	 * @param meta   The item meta to set data to.
	 * @param amount The amount of smoke particles.
	 */
	public static void setNumSmokeParticles(ItemMeta meta, int amount) {
		PersistentDataUtil.setInt(meta, smokeParticleKey, amount);
	}

	/**
	 * Set the number of smoke particles of the given item.
	 * 
	 * @param item   The item to set data to.
	 * @param amount The amount of smoke particles.
	 */
	public static void setNumSmokeParticles(ItemStack item, int amount) {
		item.editMeta(meta -> setNumSmokeParticles(meta, amount));
	}

	/**
	 * Set the reload cooldown of the given item meta.
	 * 
	 * @param meta     The item meta to set data to.
	 * @param cooldown The reload cooldown.
	 */
	public static void setReloadCooldown(ItemMeta meta, long cooldown) {
		PersistentDataUtil.setLong(meta, reloadCooldownKey, cooldown);
	}

	/**
	 * Set the reload cooldown of the given item.
	 * 
	 * @param item     The item to set data to.
	 * @param cooldown The reload cooldown.
	 */
	public static void setReloadCooldown(ItemStack item, long cooldown) {
		item.editMeta(meta -> setReloadCooldown(meta, cooldown));
	}

	/**
	 * Set the reload cooldowns of the given item meta.
	 * 
	 * @param meta      The item meta to set data to.
	 * @param cooldowns The reload cooldowns.
	 */
	public static void setReloadCooldowns(ItemMeta meta, long[] cooldowns) {
		PersistentDataUtil.setLongArray(meta, reloadCooldownsKey, cooldowns);
	}

	/**
	 * Set the reload cooldowns of the given item.
	 * 
	 * @param item      The item to set data to.
	 * @param cooldowns The reload cooldowns.
	 */
	public static void setReloadCooldowns(ItemStack item, long[] cooldowns) {
		item.editMeta(meta -> setReloadCooldowns(meta, cooldowns));
	}

	@SuppressWarnings("deprecation")
	public static ItemStack createFirearm(Firearm firearm) {
		// Builds the shared ranged-weapon data first, then forces the crossbow material for every
		// firearm.
		ItemStack itemStack = createRangedWeapon(firearm);
		itemStack.setType(Material.CROSSBOW);
		// The meta is taken after setType so it matches the crossbow material. Stored data goes in
		// before lore, and the meta is written back at the end.
		ItemMeta meta = itemStack.getItemMeta();
		applyFirearmItemMeta(meta, firearm);
		applyFirearmItemLore(meta, firearm);
		itemStack.setItemMeta(meta);
		return itemStack;
	}

	/**
	 * Writes the definition's persistent data. It keeps the item's current loading stage and
	 * cooldowns where they are still valid.
	 */
	protected static void applyFirearmItemMeta(ItemMeta meta, Firearm firearm) {
		// Persistent data
		setAmmoOrder(meta, firearm.getAmmoOrder());
		setCmdOrder(meta, firearm.getCmdOrder());
		setNumLoadingStages(meta, firearm.getNumLoadingStages());

		// A new item starts at stage 0. An existing stage beyond the new stage count is clamped to
		// the last stage: an item at stage 4 on a firearm now with 3 stages moves to stage 2.
		if (!PersistentDataUtil.hasKey(meta, loadingStageKey))
			setLoadingStage(meta, 0);
		else if (getNumLoadingStages(meta) - 1 < getLoadingStage(meta))
			setLoadingStage(meta, getNumLoadingStages(meta) - 1);

		// On the first apply, both the array and the stage-0 cooldown are stored, so the
		// definition needs at least one entry. Later, the stored values are replaced only when the
		// new array is shorter.
		long[] reloadCooldowns = firearm.getReloadCooldowns();
		if (!PersistentDataUtil.hasKey(meta, reloadCooldownsKey)) {
			setReloadCooldowns(meta, reloadCooldowns);
			setReloadCooldown(meta, reloadCooldowns[0]);
		} else if (reloadCooldowns.length < getReloadCooldowns(meta).length) {
			setReloadCooldowns(meta, reloadCooldowns);
			setReloadCooldown(meta, reloadCooldowns.length > 0 ? reloadCooldowns[reloadCooldowns.length - 1] : 0);
		}

		// Particle counts always follow the current definition.
		setNumFlameParticles(meta, firearm.getNumFlameParticles());
		setNumSmokeParticles(meta, firearm.getNumSmokeParticles());
	}

	protected static void applyFirearmItemLore(ItemMeta meta, Firearm firearm) {
		// This appends to whatever lore the meta already has, so calling it twice on one meta adds
		// the line twice. The meta must already carry lore, because copying a null list throws.
		ArrayList<Component> lore = new ArrayList<>(meta.lore());
		lore.add(Component.text(typeLoreFormat("Empty")));
		meta.lore(lore);
	}

	public static ItemMeta updateFirearm(ItemMeta meta, Firearm firearm) {
		// The base ranged-weapon data is rebuilt first, so the firearm data and the extra lore
		// line are applied on top of it.
		meta = updateRangedWeapon(meta, firearm);
		applyFirearmItemMeta(meta, firearm);
		applyFirearmItemLore(meta, firearm);
		// The model shown follows the loading stage. With cmdOrder {100, 101, 102} at stage 1 the
		// model data is 101. The stage must be below the cmdOrder length.
		meta.setCustomModelData(getCmdOrder(meta)[getLoadingStage(meta)]);
		return meta;
	}

	public static void applyFirearmVariant(ItemMeta meta, FirearmVariation variant) {
		applyVariant(meta, variant);
		setCmdOrder(meta, variant.getCmdOrder());
		// The variant replaces the whole cmd order. The model is re-picked for the stage the item
		// is already at, so switching variant mid-load keeps the stage's look.
		meta.setCustomModelData(variant.getCmdOrder()[getLoadingStage(meta)]);
	}
}
