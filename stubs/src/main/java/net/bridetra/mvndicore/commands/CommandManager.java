// Stand-in for the core plugin's CommandManager: runs /mvndiutils <subcommand> ... and completes it.
package net.bridetra.mvndicore.commands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public final class CommandManager implements CommandExecutor, TabCompleter {
	private final List<SubCommand> subCommands = new ArrayList<>();

	public void registerSubCommand(SubCommand subCommand) {
		subCommands.add(subCommand);
	}

	public List<SubCommand> getSubCommands() {
		return subCommands;
	}

	private SubCommand find(String name) {
		for (SubCommand sub : subCommands)
			if (sub.getName().equalsIgnoreCase(name))
				return sub;
		return null;
	}

	/**
	 * Bukkit's CommandExecutor declares onCommand with a Command, not a PluginCommand, as its
	 * second parameter, so this signature differs from the real interface.
	 */
	@Override
	public boolean onCommand(CommandSender sender, PluginCommand command, String label, String[] args) {
		SubCommand sub = args.length == 0 ? null : find(args[0]);
		if (sub == null) {
			sender.sendMessage("§cUnknown subcommand. Subcommands:");
			subCommands.forEach(s -> sender.sendMessage("§7" + s.getSyntax() + " §f- " + s.getDescription()));
			return true;
		}
		sub.perform(sender instanceof Player p ? p : null, args);
		return true;
	}

	/**
	 * Bukkit's TabCompleter likewise passes a Command here, not a PluginCommand.
	 */
	@Override
	public List<String> onTabComplete(CommandSender sender, PluginCommand command, String alias, String[] args) {
		if (args.length <= 1) {
			String typed = args.length == 0 ? "" : args[0].toLowerCase();
			return subCommands.stream().map(SubCommand::getName).filter(n -> n.toLowerCase().startsWith(typed)).toList();
		}
		SubCommand sub = find(args[0]);
		return sub == null ? List.of() : sub.getArguments(sender instanceof Player p ? p : null, args);
	}
}
