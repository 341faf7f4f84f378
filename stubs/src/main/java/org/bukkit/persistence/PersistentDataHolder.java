// Stand-in for Bukkit's PersistentDataHolder: anything that carries a persistent data container.
package org.bukkit.persistence;

public interface PersistentDataHolder {
	PersistentDataContainer getPersistentDataContainer();
}
