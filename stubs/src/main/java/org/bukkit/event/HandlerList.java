// Stand-in for Bukkit's HandlerList: here one registry of every registered handler method, which
// the PluginManager fills and runs.
package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class HandlerList {
	/** One @EventHandler method of a registered listener. */
	public record Registration(Listener listener, Method method, Class<?> eventType, EventHandler handler, Plugin plugin) {
	}

	private static final List<Registration> REGISTRATIONS = new ArrayList<>();

	public static synchronized void register(Registration registration) {
		REGISTRATIONS.add(registration);
	}

	public static synchronized List<Registration> registrations() {
		return new ArrayList<>(REGISTRATIONS);
	}

	public static synchronized void unregisterAll(Listener listener) {
		REGISTRATIONS.removeIf(r -> r.listener() == listener);
	}

	public static synchronized void unregisterAll(Plugin plugin) {
		REGISTRATIONS.removeIf(r -> r.plugin() == plugin);
	}

	public static synchronized void unregisterAll() {
		REGISTRATIONS.clear();
	}
}
