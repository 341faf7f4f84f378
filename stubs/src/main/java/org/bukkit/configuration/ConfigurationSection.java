// Stand-in for Bukkit's ConfigurationSection: a node of a YAML document, read with dotted paths,
// written from this plugin's callers.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	private final Map<?, ?> values;
	private final String path;

	public ConfigurationSection(Map<?, ?> values, String path) {
		this.values = values == null ? new LinkedHashMap<>() : values;
		this.path = path;
	}

	/** The path from the root, "" for the root itself. */
	public String getCurrentPath() {
		return path;
	}

	/** The keys in file order; with deep, the dotted paths of every node below. */
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		for (Map.Entry<?, ?> e : values.entrySet()) {
			String key = String.valueOf(e.getKey());
			keys.add(key);
			if (deep && e.getValue() instanceof Map<?, ?> m)
				new ConfigurationSection(m, "").getKeys(true).forEach(k -> keys.add(key + "." + k));
		}
		return keys;
	}

	public Object get(String path) {
		Object node = values;
		for (String part : path.split("\\.")) {
			if (!(node instanceof Map<?, ?> map))
				return null;
			node = map.get(part);
		}
		return node;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public boolean isConfigurationSection(String path) {
		return get(path) instanceof Map;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		return get(path) instanceof Map<?, ?> m ? new ConfigurationSection(m, this.path.isEmpty() ? path : this.path + "." + path) : null;
	}

	public String getString(String path) {
		return getString(path, null);
	}

	public String getString(String path, String def) {
		Object v = get(path);
		return v == null || v instanceof Map || v instanceof List ? def : v.toString();
	}

	public int getInt(String path) {
		return getInt(path, 0);
	}

	public int getInt(String path, int def) {
		return get(path) instanceof Number n ? n.intValue() : def;
	}

	public long getLong(String path) {
		return getLong(path, 0L);
	}

	public long getLong(String path, long def) {
		return get(path) instanceof Number n ? n.longValue() : def;
	}

	public double getDouble(String path) {
		return getDouble(path, 0.0);
	}

	public double getDouble(String path, double def) {
		return get(path) instanceof Number n ? n.doubleValue() : def;
	}

	public boolean getBoolean(String path) {
		return getBoolean(path, false);
	}

	public boolean getBoolean(String path, boolean def) {
		return get(path) instanceof Boolean b ? b : def;
	}

	/** The list's numbers and numeric strings as integers; empty when there is no list. */
	public List<Integer> getIntegerList(String path) {
		List<Integer> result = new ArrayList<>();
		if (get(path) instanceof List<?> list)
			for (Object o : list) {
				if (o instanceof Number n)
					result.add(n.intValue());
				else if (o instanceof String s && s.trim().matches("-?\\d+"))
					result.add(Integer.valueOf(s.trim()));
			}
		return result;
	}

	/** The list's strings and scalars as strings; empty when there is no list. */
	public List<String> getStringList(String path) {
		List<String> result = new ArrayList<>();
		if (get(path) instanceof List<?> list)
			for (Object o : list)
				if (o != null && !(o instanceof Map) && !(o instanceof List))
					result.add(o.toString());
		return result;
	}
}
