// Stand-in for Bukkit's PersistentDataContainer: typed values under namespaced keys, written from
// the callers of the core plugin's PersistentDataUtil.
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.NamespacedKey;

public final class PersistentDataContainer {
	private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

	public boolean has(NamespacedKey key) {
		return values.containsKey(key);
	}

	public Object get(NamespacedKey key) {
		return values.get(key);
	}

	public void set(NamespacedKey key, Object value) {
		// Values are stored untyped and a null value is kept, while Bukkit's set takes a
		// PersistentDataType and rejects null.
		values.put(key, value);
	}

	public void remove(NamespacedKey key) {
		values.remove(key);
	}

	public PersistentDataContainer copy() {
		PersistentDataContainer copy = new PersistentDataContainer();
		values.forEach((k, v) -> copy.values.put(k, v instanceof int[] a ? a.clone() : v instanceof long[] l ? l.clone() : v));
		return copy;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PersistentDataContainer other) || !other.values.keySet().equals(values.keySet()))
			return false;
		for (Map.Entry<NamespacedKey, Object> e : values.entrySet())
			if (!Objects.deepEquals(e.getValue(), other.values.get(e.getKey())))
				return false;
		return true;
	}

	@Override
	public int hashCode() {
		return values.keySet().hashCode();
	}
}
