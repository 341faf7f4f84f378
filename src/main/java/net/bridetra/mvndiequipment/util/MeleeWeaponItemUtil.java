package net.bridetra.mvndiequipment.util;

import java.util.ArrayList;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.bridetra.mvndicore.util.BlockUtil;
import net.bridetra.mvndicore.util.PersistentDataUtil;
import net.bridetra.mvndiequipment.EquipmentType;
import net.bridetra.mvndiequipment.MeleeWeapon;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.block.Block;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * <b>DATAS STORED IN ITEM PDC:</b><br>
 * <br>
 * <b>NOTE:</b> See {@link WeaponItemUtil} for WeaponItem infos.
 */
public class MeleeWeaponItemUtil extends WeaponItemUtil {
	
	/** <b><i>Integer</i></b> - The attack reach. */
	protected static NamespacedKey attackReachKey;
	
	/** <b><i>Boolean</i></b> - Whether the attack reach is dynamic. */
	protected static NamespacedKey dynamicAttackReachKey;
	
	/** <b><i>Double</i></b> - Knockback. */
	protected static NamespacedKey knockbackKey;
	
	/** <b><i>Integer</i></b> - The knockback lines index. */
	protected static NamespacedKey knockbackLoreIndexKey;

	/**
	 * @param meta Item meta.
	 * @return True if the weapon has a dynamic reach with input velocity.
	 */
	public static boolean hasDynamicAttackReach(ItemMeta meta) {
		return PersistentDataUtil.getBoolean(meta, dynamicAttackReachKey);
	}

	/**
	 * @param item Item.
	 * @return True if the weapon has a dynamic reach with input velocity.
	 */
	public static boolean hasDynamicAttackReach(ItemStack item) {
		return hasDynamicAttackReach(item.getItemMeta());
	}

	/**
	 * @param item Item.
	 * @return True if item is a MeleeWeapon.
	 */
	public static boolean isMeleeWeapon(ItemStack item) {
		// hasItemMeta is checked first, so an item without meta returns false before any meta is
		// read.
		return item != null && item.hasItemMeta() && getEquipmentType(item.getItemMeta()) == EquipmentType.MELEE_WEAPON;
	}

	/**
	 * @param meta Item meta.
	 * @return The attack reach.
	 */
	public static int getAttackReach(ItemMeta meta) {
		return PersistentDataUtil.getInt(meta, attackReachKey);
	}

	/**
	 * @param item Item.
	 * @return The attack reach.
	 */
	public static int getAttackReach(ItemStack item) {
		return getAttackReach(item.getItemMeta());
	}

	/**
	 * @param meta Item meta.
	 * @return Knockback.
	 */
	public static double getKnockback(ItemMeta meta) {
		return PersistentDataUtil.getDouble(meta, knockbackKey);
	}

	/**
	 * @param item Item.
	 * @return Knockback.
	 */
	public static double getKnockback(ItemStack item) {
		return getKnockback(item.getItemMeta());
	}

	/**
	 * @param meta Item meta.
	 * @return The knockback lines index.
	 */
	public static int getKnockbackLoreIndex(ItemMeta meta) {
		return PersistentDataUtil.getInt(meta, knockbackLoreIndexKey);
	}

	/**
	 * @param item Item.
	 * @return The knockback lines index.
	 */
	public static int getKnockbackLoreIndex(ItemStack item) {
		return getKnockbackLoreIndex(item.getItemMeta());
	}

	/**
	 * Init all static keys of MeleeWeaponItemUtil.
	 */
	public static void init() {
		// Every getter and setter in this class uses these static keys, which stay null until init
		// runs. Changing the namespace or a key name leaves the values already stored on existing
		// items under the old key.
		attackReachKey = new NamespacedKey(NAMESPACE, "attack_reach");
		dynamicAttackReachKey = new NamespacedKey(NAMESPACE, "dynamic_attack_reach");
		knockbackKey = new NamespacedKey(NAMESPACE, "knockback");
		knockbackLoreIndexKey = new NamespacedKey(NAMESPACE, "knockback_lore_index");
		// The two-handed key, inherited from WeaponItemUtil, is assigned again here, to the same
		// key that WeaponItemUtil.init gives it.
		twoHandedKey = new NamespacedKey(NAMESPACE, "two_handed");
	}

	/**
	 * Force the Attack Damage Modifier of a weapon. The modifier operation will be ADD_NUMBER.
	 *
	 * @param meta Item meta.
	 * @param attackDamage The Attack Damage for this weapon.
	 */
	public static void setAttackDamageModifier(ItemMeta meta, double attackDamage) {
		// Every attack damage modifier is removed first so that repeated calls, such as from
		// updateMeleeWeapon, do not stack a new modifier on the old one. The random UUID does no
		// harm because removal goes by attribute, not by UUID.
		meta.removeAttributeModifier(Attribute.GENERIC_ATTACK_DAMAGE);
		// The player's base attack damage is 1, so adding attackDamage - 1 makes the total equal
		// attackDamage. For example, 7 stores a modifier of 6.
		meta.addAttributeModifier(
				Attribute.GENERIC_ATTACK_DAMAGE, 
				new AttributeModifier(UUID.randomUUID(), "attack_damage", attackDamage - 1, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.HAND)
				);
	}

	/**
	 * Set the attack reach.
	 * 
	 * @param meta Item meta.
	 * @param reach Attack reach.
	 */
	public static void setAttackReach(ItemMeta meta, int reach) {
		PersistentDataUtil.setInt(meta, attackReachKey, reach);
	}

	/**
	 * Set the attack reach.
	 * 
	 * @param item Item.
	 * @param reach Attack reach.
	 */
	public static void setAttackReach(ItemStack item, int reach) {
		item.editMeta(meta -> setAttackReach(meta, reach));
	}

	/**
	 * Force the Attack Speed Modifier of a weapon.
	 *
	 * @param meta Item meta.
	 * @param attackSpeed The Attack Speed for this weapon.
	 */
	public static void setAttackSpeedModifier(ItemMeta meta, double attackSpeed) {
		// This uses the same remove-then-add rule as the damage modifier, so each item keeps a
		// single attack speed modifier.
		meta.removeAttributeModifier(Attribute.GENERIC_ATTACK_SPEED);
		// attackSpeed is seconds per attack. The player's base attack speed of 4 plus this
		// modifier leaves 1/attackSpeed attacks per second. For example, 0.5 s gives a modifier of
		// -(4 - 2) = -2, which is 2 attacks per second. A zero attackSpeed makes 1/attackSpeed
		// infinite in double arithmetic.
		meta.addAttributeModifier(
				Attribute.GENERIC_ATTACK_SPEED, 
				new AttributeModifier(UUID.randomUUID(), "attack_speed", -(4 - 1/attackSpeed), AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.HAND)
				);
	}

	/**
	 * Set the dynamic attack reach.
	 *
	 * @param meta Item meta.
	 * @param dynamic True if the attack reach is dynamic.
	 */
	public static void setDynamicAttackReach(ItemMeta meta, boolean dynamic) {
		PersistentDataUtil.setBoolean(meta, dynamicAttackReachKey, dynamic);
	}

	/**
	 * Set the dynamic attack reach.
	 *
	 * @param item Item.
	 * @param dynamic True if the attack reach is dynamic.
	 */
	public static void setDynamicAttackReach(ItemStack item, boolean dynamic) {
		item.editMeta(meta -> setDynamicAttackReach(meta, dynamic));
	}

	/**
	 * Set the knockback.
	 * 
	 * @param meta Item meta.
	 * @param knockback Knockback.
	 */
	public static void setKnockback(ItemMeta meta, double knockback) {
		PersistentDataUtil.setDouble(meta, knockbackKey, knockback);
	}

	/**
	 * Set the knockback.
	 * 
	 * @param item Item.
	 * @param knockback Knockback.
	 */
	public static void setKnockback(ItemStack item, double knockback) {
		item.editMeta(meta -> setKnockback(meta, knockback));
	}

	/**
	 * Set the Knockback lore index.
	 * 
	 * @param meta Item meta.
	 * @param index Knockback Lore index.
	 */
	public static void setKnockbackLoreIndex(ItemMeta meta, int index) {
		PersistentDataUtil.setInt(meta, knockbackLoreIndexKey, index);
	}

	/**
	 * Return true if the player will right-click to till soil. This only works
	 * for right clicks.
	 * 
	 * @param action The action.
	 * @param block The Block.
	 * @return True if a right-click can till soil.
	 */
	public static boolean tillSoilCheck(Action action, Block block) {
		return action.isRightClick() 
				&& block != null
				&& BlockUtil.canBeTilled(block);
	}

	/**
	 * @param meleeWeapon Weapon module.
	 * @return Created melee weapon.
	 */
	public static ItemStack createMeleeWeapon(MeleeWeapon meleeWeapon) {
		// Melee weapons are built on DIAMOND_HOE, which vanilla lets till soil on right-click.
		// tillSoilCheck tests for that case.
		ItemStack itemStack = createWeapon(
				meleeWeapon, 1,
				Material.DIAMOND_HOE);

		// Set item meta.
		ItemMeta meta = itemStack.getItemMeta();

		// In Bukkit getItemMeta returns a copy, so these changes reach the item only through the
		// setItemMeta call that follows.
		applyMeleeWeaponItemMeta(meta, meleeWeapon);
		applyMeleeWeaponItemLore(meta, meleeWeapon);

		// Apply item meta.
		itemStack.setItemMeta(meta);

		return itemStack;
	}

	/**
	 * @param meta Item meta.
	 * @param meleeWeapon Weapon module.
	 */
	protected static void applyMeleeWeaponItemMeta(ItemMeta meta, MeleeWeapon meleeWeapon) {
		setAttackReach(meta, meleeWeapon.getAttackReach());
		setDynamicAttackReach(meta, meleeWeapon.hasDynamicAttackReach());
		setKnockback(meta, meleeWeapon.getKnockback());
		setAttackDamageModifier(meta, meleeWeapon.getAttackPower());
		setAttackSpeedModifier(meta, meleeWeapon.getAttackSpeed());
	}

	/**
	 * @param meta Item meta.
	 * @param meleeWeapon Weapon module.
	 */
	protected static void applyMeleeWeaponItemLore(ItemMeta meta, MeleeWeapon meleeWeapon) {
		// Set item lore.
		ArrayList<Component> lore = new ArrayList<>(meta.lore());

		// The meta must already carry lore, because the copy constructor above throws on a null
		// list. The stat lines are appended after the existing lore rather than replacing it.
		lore.add(Component.text(statsLoreFormat(
				"Reach: ", meleeWeapon.getAttackReach(), "m")));
		lore.add(Component.text(statsLoreFormat(
				"Knockback: ",meleeWeapon.getKnockback(), "")));
		// This records the position of the knockback line just added (size minus one) so the line
		// can be found again. The number depends on how many lore lines already existed before
		// this method ran.
		setKnockbackLoreIndex(meta, lore.size()-1);
		lore.add(Component.text(statsLoreFormat(
				"Speed: ", meleeWeapon.getAttackSpeed(), "s")));
		// The two-handed line only follows the weapon's own flag. Nothing in this class writes the
		// two-handed key for melee weapons.
		if(meleeWeapon.isTwoHanded())
			lore.add(Component.text(typeLoreFormat("Two Handed")));

		meta.lore(lore);
	}

	/**
	 * @param meta Item meta.
	 * @param meleeWeapon Weapon module.
	 * @return The updated item meta.
	 */
	public static ItemMeta updateMeleeWeapon(ItemMeta meta, MeleeWeapon meleeWeapon) {
		// updateWeapon runs first and its returned meta is used. The melee data and lore are then
		// written onto that result.
		meta = updateWeapon(meta, meleeWeapon);

		applyMeleeWeaponItemMeta(meta, meleeWeapon);
		applyMeleeWeaponItemLore(meta, meleeWeapon);

		return meta;
	}
}
