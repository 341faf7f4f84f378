// Stand-in for Bukkit's NamespacedKey: a namespace and a key, written from this plugin's callers.
package org.bukkit;

public final class NamespacedKey {
	private final String namespace;
	private final String key;

	public NamespacedKey(String namespace, String key) {
		this.namespace = namespace;
		this.key = key;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NamespacedKey k && k.namespace.equals(namespace) && k.key.equals(key);
	}

	@Override
	public int hashCode() {
		return namespace.hashCode() * 31 + key.hashCode();
	}

	@Override
	public String toString() {
		return namespace + ":" + key;
	}
}
