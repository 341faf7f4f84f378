// Stand-in for Bukkit's PluginCommand: a command declared in a plugin.yml, with an executor and a
// tab completer.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public class PluginCommand {
	private final String name;
	private final Plugin owner;
	private CommandExecutor executor;
	private TabCompleter tabCompleter;

	public PluginCommand(String name, Plugin owner) {
		this.name = name;
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	public Plugin getPlugin() {
		return owner;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public void setTabCompleter(TabCompleter tabCompleter) {
		this.tabCompleter = tabCompleter;
	}

	/**
	 * Without an executor this returns false; Bukkit instead calls the owning plugin's onCommand.
	 */
	public boolean execute(CommandSender sender, String label, String[] args) {
		return executor != null && executor.onCommand(sender, this, label, args);
	}

	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		return tabCompleter == null ? List.of() : tabCompleter.onTabComplete(sender, this, alias, args);
	}
}
