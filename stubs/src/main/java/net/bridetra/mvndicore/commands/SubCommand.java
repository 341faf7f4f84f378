// Stand-in for the core plugin's SubCommand: one word under /mvndiutils.
package net.bridetra.mvndicore.commands;

import java.util.List;

import org.bukkit.entity.Player;

public abstract class SubCommand {
	public abstract String getName();

	public abstract String getDescription();

	public abstract String getSyntax();

	/** Runs the subcommand; player is null from the console, and args[0] is the subcommand's name. */
	public abstract void perform(Player player, String[] args);

	/** The completions for the last of args, args[0] being the subcommand's name. */
	public abstract List<String> getArguments(Player player, String[] args);
}
