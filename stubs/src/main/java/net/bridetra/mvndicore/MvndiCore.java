// Stand-in for the core plugin (MvndiCore) that this plugin depends on, written from this plugin's
// callers: it owns the /mvndiutils command and the scheduler, and registers listeners with the
// server's plugin manager.
package net.bridetra.mvndicore;

import net.bridetra.mvndicore.commands.CommandManager;
import net.bridetra.mvndicore.universalScheduler.scheduling.schedulers.TaskScheduler;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class MvndiCore extends JavaPlugin {
	private static MvndiCore instance;

	private CommandManager commandManager;
	private TaskScheduler scheduler;

	@Override
	public void onEnable() {
		instance = this;
		commandManager = new CommandManager();
		scheduler = new TaskScheduler();
		PluginCommand command = getCommand("mvndiutils");
		command.setExecutor(commandManager);
		command.setTabCompleter(commandManager);
		getLogger().info(getName() + " enabled.");
	}

	public static MvndiCore getInstance() {
		return instance;
	}

	public CommandManager getCommandManager() {
		return commandManager;
	}

	public PluginManager getPluginManager() {
		return Bukkit.getPluginManager();
	}

	public TaskScheduler getScheduler() {
		return scheduler;
	}
}
