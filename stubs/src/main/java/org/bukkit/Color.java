// Stand-in for Bukkit's Color: an RGB value, written from this plugin's callers.
package org.bukkit;

/**
 * Only BLACK of Bukkit's named colors is defined, and no alpha channel is kept, unlike Bukkit's
 * Color.
 */
public final class Color {
	public static final Color BLACK = fromRGB(0, 0, 0);

	private final int red;
	private final int green;
	private final int blue;

	private Color(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public static Color fromRGB(int red, int green, int blue) {
		if (red < 0 || red > 255 || green < 0 || green > 255 || blue < 0 || blue > 255)
			throw new IllegalArgumentException("RGB components must be 0 to 255: " + red + ", " + green + ", " + blue);
		return new Color(red, green, blue);
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Color c && c.red == red && c.green == green && c.blue == blue;
	}

	@Override
	public int hashCode() {
		return (red << 16) | (green << 8) | blue;
	}

	@Override
	public String toString() {
		return "Color[" + red + "," + green + "," + blue + "]";
	}
}
