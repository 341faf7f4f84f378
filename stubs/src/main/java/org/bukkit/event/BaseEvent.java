// Part of the server stand-in: a common base for the stand-in's own events, which share one
// handler registry (HandlerList). A subclass that Bukkit makes cancellable implements Cancellable
// with the flag kept here.
package org.bukkit.event;

public abstract class BaseEvent extends Event {
	private static final HandlerList HANDLERS = new HandlerList();
	private boolean cancelled;

	@Override
	public HandlerList getHandlers() {
		return HANDLERS;
	}

	public static HandlerList getHandlerList() {
		return HANDLERS;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}
}
