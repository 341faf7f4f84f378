// Stand-in for the core plugin's PersistentDataUtil: typed reads and writes of a persistent data
// container, on item metas and entities alike. A missing String reads "", a missing number 0, a
// missing boolean false, a missing array an empty one.
package net.bridetra.mvndicore.util;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataHolder;

public final class PersistentDataUtil {
	private PersistentDataUtil() {
	}

	/**
	 * Bukkit's PersistentDataContainer.get takes a PersistentDataType beside the key; here none is
	 * passed, so each typed getter below sorts the raw value by its Java class and falls back to
	 * its default on a mismatch.
	 */
	private static Object get(PersistentDataHolder holder, NamespacedKey key) {
		return holder.getPersistentDataContainer().get(key);
	}

	/**
	 * Bukkit's set likewise takes a PersistentDataType with the key and value; this call passes
	 * none.
	 */
	private static void set(PersistentDataHolder holder, NamespacedKey key, Object value) {
		holder.getPersistentDataContainer().set(key, value);
	}

	public static boolean hasKey(PersistentDataHolder holder, NamespacedKey key) {
		return holder.getPersistentDataContainer().has(key);
	}

	public static void removeKey(PersistentDataHolder holder, NamespacedKey key) {
		holder.getPersistentDataContainer().remove(key);
	}

	public static String getString(PersistentDataHolder holder, NamespacedKey key) {
		return get(holder, key) instanceof String s ? s : "";
	}

	public static void setString(PersistentDataHolder holder, NamespacedKey key, String value) {
		set(holder, key, value);
	}

	public static int getInt(PersistentDataHolder holder, NamespacedKey key) {
		return get(holder, key) instanceof Integer i ? i : 0;
	}

	public static void setInt(PersistentDataHolder holder, NamespacedKey key, int value) {
		set(holder, key, value);
	}

	public static long getLong(PersistentDataHolder holder, NamespacedKey key) {
		return get(holder, key) instanceof Long l ? l : 0L;
	}

	public static void setLong(PersistentDataHolder holder, NamespacedKey key, long value) {
		set(holder, key, value);
	}

	public static float getFloat(PersistentDataHolder holder, NamespacedKey key) {
		return get(holder, key) instanceof Float f ? f : 0f;
	}

	public static void setFloat(PersistentDataHolder holder, NamespacedKey key, float value) {
		set(holder, key, value);
	}

	public static double getDouble(PersistentDataHolder holder, NamespacedKey key) {
		return get(holder, key) instanceof Double d ? d : 0.0;
	}

	public static void setDouble(PersistentDataHolder holder, NamespacedKey key, double value) {
		set(holder, key, value);
	}

	public static boolean getBoolean(PersistentDataHolder holder, NamespacedKey key) {
		return get(holder, key) instanceof Boolean b && b;
	}

	public static void setBoolean(PersistentDataHolder holder, NamespacedKey key, boolean value) {
		set(holder, key, value);
	}

	public static int[] getIntArray(PersistentDataHolder holder, NamespacedKey key) {
		return get(holder, key) instanceof int[] a ? a.clone() : new int[0];
	}

	public static void setIntArray(PersistentDataHolder holder, NamespacedKey key, int[] value) {
		set(holder, key, value.clone());
	}

	public static long[] getLongArray(PersistentDataHolder holder, NamespacedKey key) {
		return get(holder, key) instanceof long[] a ? a.clone() : new long[0];
	}

	public static void setLongArray(PersistentDataHolder holder, NamespacedKey key, long[] value) {
		set(holder, key, value.clone());
	}
}
