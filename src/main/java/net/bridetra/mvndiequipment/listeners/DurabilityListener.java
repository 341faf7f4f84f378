/*
 * Turns damage into durability costs on plugin weapons, shields and armor by firing
 * ConsumeDurabilityEvent through the plugin manager. onConsumeDurability then applies each
 * uncancelled cost, writes the item back to its slot and fires ItemBreakEvent once durability
 * reaches zero. Melee hits charge the main hand, blocked hits charge the raised shield, and other
 * hits charge each worn armor piece. Only survival and adventure players pay. onItemDamage trims
 * vanilla damage on items carrying a plugin id.
 */
package net.bridetra.mvndiequipment.listeners;

import static org.bukkit.inventory.EquipmentSlot.CHEST;
import static org.bukkit.inventory.EquipmentSlot.FEET;
import static org.bukkit.inventory.EquipmentSlot.HAND;
import static org.bukkit.inventory.EquipmentSlot.HEAD;
import static org.bukkit.inventory.EquipmentSlot.LEGS;

import net.bridetra.mvndiequipment.AttackMode;
import net.bridetra.mvndiequipment.events.ConsumeDurabilityEvent;
import net.bridetra.mvndiequipment.events.ItemBreakEvent;
import net.bridetra.mvndiequipment.util.ArmorItemUtil;
import net.bridetra.mvndiequipment.util.ItemUtil;
import net.bridetra.mvndiequipment.util.MeleeWeaponItemUtil;
import net.bridetra.mvndiequipment.util.ShieldItemUtil;
import net.bridetra.mvndiequipment.util.ThrownWeaponItemUtil;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDamageEvent.DamageModifier;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;

public final class DurabilityListener implements Listener
{

	/**
	 * Looked up once when the class is initialised and shared by every handler to fire events
	 * synchronously.
	 */
	private static PluginManager plugMan = Bukkit.getPluginManager();

	/**
	 * HIGH priority lets handlers at lower priorities cancel the cost before it is applied.
	 */
	@EventHandler(priority = EventPriority.HIGH)
	public void onConsumeDurability(ConsumeDurabilityEvent e)
	{
		if (e.isCancelled())
			return;

		ItemStack item = e.getItem();

		ItemMeta meta = item.getItemMeta();
		int cost = e.getCost();
		ItemUtil.consumeDurability(item.getType(), meta, cost);
		// The changed meta must be set back on the item for the new durability to stick.
		item.setItemMeta(meta);
		// At zero or below the stack is emptied, and written back to the slot like any other.
		if (ItemUtil.getDurability(meta) <= 0) {
			// The break event fires before the amount is zeroed, so its listeners still see the
			// item; with no player, the inventory passed is null.
			plugMan.callEvent(new ItemBreakEvent(e.getSlot(), item, e.getEntity() == null ? null : e.getEntity().getInventory()));
			item.setAmount(0);
		}

		Player player = e.getEntity();
		// Without a player the change stays on the ItemStack alone and no slot is written.
		if (player == null)
			return;

		player.getInventory().setItem(e.getSlot(), item);
	}

	@EventHandler
	public void onItemDamage(PlayerItemDamageEvent e)
	{
		if (e.isCancelled())
			return;
		
		ItemStack item = e.getItem();	
		String id = ItemUtil.getId(item);
		if (id.isEmpty())
			return;
		
		// Lowers vanilla damage by one on any item with a plugin id, so a 1-point hit becomes 0.
		e.setDamage(e.getDamage() - 1);
	}

	@EventHandler(priority = EventPriority.HIGH)
	public void consumeMeleeDurability(EntityDamageByEntityEvent e)
	{
		if (e.isCancelled())
			return;

		// Only direct attacks count, so projectile and sweep damage cost no melee durability.
		if (e.getCause() != DamageCause.ENTITY_ATTACK)
			return;
		if (!(e.getDamager() instanceof Player))
			return;
		Player player = (Player) e.getDamager();
		
		GameMode gameMode = player.getGameMode();
		// Creative and spectator players never pay durability.
		if (gameMode != GameMode.SURVIVAL && gameMode != GameMode.ADVENTURE)
			return;
		
		ItemStack item = player.getInventory().getItemInMainHand();

		if (!MeleeWeaponItemUtil.isMeleeWeapon(item) && !ThrownWeaponItemUtil.isThrownWeapon(item))
			return;
		
		// Thrown weapons count only while their attack mode is MELEE; melee weapons always count.
		if (ThrownWeaponItemUtil.isThrownWeapon(item) && 
			ThrownWeaponItemUtil.getAttackMode(item) != AttackMode.MELEE)
			return;

		// Always one point from the main hand, applied by any handler such as onConsumeDurability
		// unless cancelled.
		ConsumeDurabilityEvent consumeDurabilityEvent = new ConsumeDurabilityEvent(player, item, 1, HAND);
		plugMan.callEvent(consumeDurabilityEvent);
	}

	@EventHandler(priority = EventPriority.HIGH)
	public void consumeShieldDurability(EntityDamageEvent e)
	{
		if (e.isCancelled())
			return;
		
		// Only hits that blocking reduced; the cost goes to the shield in the raised hand.
		if (e.getDamage(DamageModifier.BLOCKING) == 0)
			return;
		if (!(e.getEntity() instanceof Player))
			return;
		Player player = (Player) e.getEntity();
		
		GameMode gameMode = player.getGameMode();
		if (gameMode != GameMode.SURVIVAL && gameMode != GameMode.ADVENTURE)
			return;
		
		// The shield is looked up in the hand getHandRaised reports, so an off-hand shield is
		// charged in OFF_HAND.
		EquipmentSlot slot = player.getHandRaised();
		ItemStack item = player.getInventory().getItem(slot);
		if (!ShieldItemUtil.isShield(item))
			return;

		ConsumeDurabilityEvent cde = new ConsumeDurabilityEvent(player, item, 1, slot);
		plugMan.callEvent(cde);
	}

	@EventHandler(priority = EventPriority.HIGH)
	public void consumeArmorDurability(EntityDamageEvent e)
	{
		if (e.isCancelled())
			return;

		DamageCause cause = e.getCause();
		// Damage from these causes costs no armor durability.
		switch (cause) {
			case DROWNING:
			case FALL:
			case SUFFOCATION:
			case SUICIDE:
				return;
			default:
				break;
		}

		// Blocked hits are charged to the shield by consumeShieldDurability instead.
		if (e.getDamage(DamageModifier.BLOCKING) != 0)
			return;
		if (!(e.getEntity() instanceof Player))
			return;
		Player player = (Player) e.getEntity();
		
		GameMode gameMode = player.getGameMode();
		if (gameMode != GameMode.SURVIVAL && gameMode != GameMode.ADVENTURE)
			return;

		ConsumeDurabilityEvent cde;
		PlayerInventory inv = player.getInventory();

		// Each armor slot, head to feet, gets its own one-point event; a slot without plugin armor
		// is skipped.
		ItemStack item = inv.getItem(HEAD);
		if (ArmorItemUtil.isArmor(item)) {
			cde = new ConsumeDurabilityEvent(player, item, 1, HEAD);
			inv.setItem(HEAD, item);
			plugMan.callEvent(cde);
		}

		item = inv.getItem(CHEST);
		if (ArmorItemUtil.isArmor(item)) {
			cde = new ConsumeDurabilityEvent(player, item, 1, CHEST);
			inv.setItem(CHEST, item);
			plugMan.callEvent(cde);
		}

		item = inv.getItem(LEGS);
		if (ArmorItemUtil.isArmor(item)) {
			cde = new ConsumeDurabilityEvent(player, item, 1, LEGS);
			inv.setItem(LEGS, item);
			plugMan.callEvent(cde);
		}

		item = inv.getItem(FEET);
		if (ArmorItemUtil.isArmor(item)) {
			inv.setItem(FEET, item);
			cde = new ConsumeDurabilityEvent(player, item, 1, FEET);
			plugMan.callEvent(cde);
		}
	}
}
