// Stand-in for Bukkit's ItemDisplay: a displayed stack, its transformation and rotation.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class ItemDisplay extends Entity {
	private ItemStack itemStack;
	private Transformation transformation = new Transformation(new Vector3f(), new Quaternionf(), new Vector3f(1, 1, 1), new Quaternionf());
	private float yaw;
	private float pitch;

	public ItemDisplay(Location location) {
		super(EntityType.ITEM_DISPLAY, location);
	}

	public ItemStack getItemStack() {
		return itemStack == null ? null : itemStack.clone();
	}

	public void setItemStack(ItemStack itemStack) {
		this.itemStack = itemStack == null ? null : itemStack.clone();
	}

	/** A copy of the transformation. */
	public Transformation getTransformation() {
		return new Transformation(new Vector3f(transformation.getTranslation()), new Quaternionf(transformation.getLeftRotation()),
				new Vector3f(transformation.getScale()), new Quaternionf(transformation.getRightRotation()));
	}

	public void setTransformation(Transformation transformation) {
		this.transformation = transformation;
	}

	public void setRotation(float yaw, float pitch) {
		this.yaw = yaw;
		this.pitch = pitch;
	}

	@Override
	public Location getLocation() {
		Location l = super.getLocation();
		// Rotation comes only from setRotation, so teleport drops a location's yaw and pitch,
		// unlike Bukkit, where teleport sets them.
		return new Location(l.getWorld(), l.getX(), l.getY(), l.getZ(), yaw, pitch);
	}
}
