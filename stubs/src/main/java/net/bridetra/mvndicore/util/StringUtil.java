// Stand-in for the core plugin's StringUtil.
package net.bridetra.mvndicore.util;

public final class StringUtil {
	private StringUtil() {
	}

	/** "STRAIGHT_SWORD" gives "Straight Sword". */
	public static String toDisplayCase(String text) {
		StringBuilder sb = new StringBuilder();
		for (String word : text.toLowerCase().split("[_\\s]+")) {
			if (word.isEmpty())
				continue;
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return sb.toString();
	}
}
