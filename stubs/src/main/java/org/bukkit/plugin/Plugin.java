// Stand-in for Bukkit's Plugin, written from this plugin's callers.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

public interface Plugin {
	String getName();

	Logger getLogger();

	File getDataFolder();

	boolean isEnabled();
}
