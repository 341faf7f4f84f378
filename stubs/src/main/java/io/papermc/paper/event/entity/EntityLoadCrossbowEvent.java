// Stand-in for Paper's EntityLoadCrossbowEvent: an entity is about to load a crossbow.
package io.papermc.paper.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.entity.EntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Paper's EntityLoadCrossbowEvent also has shouldConsumeItem and setConsumeItem; this stub has
 * neither.
 */
public class EntityLoadCrossbowEvent extends EntityEvent implements Cancellable {
	private final ItemStack crossbow;
	private final EquipmentSlot hand;

	public EntityLoadCrossbowEvent(LivingEntity entity, ItemStack crossbow, EquipmentSlot hand) {
		super(entity);
		this.crossbow = crossbow;
		this.hand = hand;
	}

	@Override
	public LivingEntity getEntity() {
		return (LivingEntity) super.getEntity();
	}

	public ItemStack getCrossbow() {
		return crossbow;
	}

	public EquipmentSlot getHand() {
		return hand;
	}
}
