// Stand-in for Bukkit's Vector: a mutable 3D vector, written from this plugin's callers.
package org.bukkit.util;

/**
 * With no equals here, vectors compare by identity, while Bukkit compares their coordinates.
 */
public class Vector implements Cloneable {
	private double x;
	private double y;
	private double z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public Vector multiply(double m) {
		x *= m;
		y *= m;
		z *= m;
		return this;
	}

	public Vector multiply(float m) {
		return multiply((double) m);
	}

	public Vector multiply(int m) {
		return multiply((double) m);
	}

	public double length() {
		return Math.sqrt(x * x + y * y + z * z);
	}

	@Override
	public Vector clone() {
		return new Vector(x, y, z);
	}

	@Override
	public String toString() {
		return x + "," + y + "," + z;
	}
}
