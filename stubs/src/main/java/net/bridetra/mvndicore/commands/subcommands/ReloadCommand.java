// Stand-in for the core plugin's ReloadCommand: /mvndiutils reload <name> reloads a plugin's config.
package net.bridetra.mvndicore.commands.subcommands;

import java.util.List;

import net.bridetra.mvndicore.commands.SubCommand;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class ReloadCommand extends SubCommand {
	private final String name;
	private final JavaPlugin plugin;

	public ReloadCommand(String name, JavaPlugin plugin) {
		this.name = name;
		this.plugin = plugin;
	}

	@Override
	public String getName() {
		return "reload";
	}

	@Override
	public String getDescription() {
		return "Reloads " + name + ".";
	}

	@Override
	public String getSyntax() {
		return "/mvndiutils reload " + name;
	}

	@Override
	public void perform(Player player, String[] args) {
		String message;
		if (args.length != 2 || !args[1].equalsIgnoreCase(name)) {
			message = "§fUsage: §7" + getSyntax();
		} else {
			plugin.reloadConfig();
			message = "§aReloaded " + name + ".";
		}
		if (player != null)
			player.sendMessage(message);
		else
			plugin.getLogger().info(message);
	}

	@Override
	public List<String> getArguments(Player player, String[] args) {
		return args.length == 2 && name.startsWith(args[1].toLowerCase()) ? List.of(name) : List.of();
	}
}
