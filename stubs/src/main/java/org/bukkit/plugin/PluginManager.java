// Stand-in for Bukkit's PluginManager: registers @EventHandler methods and calls events, written
// from this plugin's callers.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

public class PluginManager {
	private static final Logger LOG = Logger.getLogger("Minecraft");

	/** Registers each public @EventHandler method of the listener that takes one event. */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler == null || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0]))
				continue;
			HandlerList.register(new HandlerList.Registration(listener, method, method.getParameterTypes()[0], handler, plugin));
		}
	}

	/**
	 * Runs the handlers of this event in priority order, LOWEST to MONITOR. A handler that ignores
	 * cancelled events is skipped once the event is cancelled; a handler's exception is logged and
	 * the next handler runs.
	 */
	public void callEvent(Event event) {
		List<HandlerList.Registration> handlers = HandlerList.registrations();
		handlers.removeIf(r -> !r.eventType().isInstance(event));
		handlers.sort(Comparator.comparing(r -> r.handler().priority()));
		for (HandlerList.Registration r : handlers) {
			if (r.handler().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled())
				continue;
			try {
				r.method().invoke(r.listener(), event);
			} catch (InvocationTargetException e) {
				LOG.log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + r.plugin().getName(), e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
