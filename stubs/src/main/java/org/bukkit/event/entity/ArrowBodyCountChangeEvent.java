// Stand-in for Bukkit's ArrowBodyCountChangeEvent: the count of arrows shown stuck in an entity.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;

public class ArrowBodyCountChangeEvent extends EntityEvent implements Cancellable {
	private final int oldAmount;
	private int newAmount;

	public ArrowBodyCountChangeEvent(LivingEntity entity, int oldAmount, int newAmount) {
		super(entity);
		this.oldAmount = oldAmount;
		this.newAmount = newAmount;
	}

	public int getOldAmount() {
		return oldAmount;
	}

	public int getNewAmount() {
		return newAmount;
	}

	public void setNewAmount(int newAmount) {
		this.newAmount = newAmount;
	}
}
