package net.bridetra.mvndiequipment;

import java.nio.file.Path;

import net.bridetra.mvndicore.MvndiCore;
import net.bridetra.mvndiequipment.util.ItemUtil;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the host from stubs/ with the core stand-in and this plugin, loaded from its plugin.yml
 * in target/classes with the shipped config.yml, as a server would.
 */
public abstract class ServerTestBase {
	@TempDir
	protected Path pluginsFolder;

	protected Server server;

	@BeforeEach
	void startServer() {
		server = new Server(pluginsFolder);
		server.loadPlugin(Server.locationOf(MvndiCore.class));
		server.loadPlugin(Path.of("target/classes"));
		server.enablePlugins();
	}

	@AfterEach
	void stopServer() {
		server.disablePlugins();
	}

	/** Runs a command line from the console. */
	protected void console(String commandLine) {
		server.dispatchCommand(null, commandLine);
	}

	/** Gives through the give command from the console and returns the player's first stack of it. */
	protected ItemStack give(Player player, String idAndOptions) {
		console("mvndiutils give " + player.getName() + " " + idAndOptions);
		String id = idAndOptions.split(" ")[0];
		for (ItemStack stack : player.getInventory().getContents())
			if (stack != null && id.equals(ItemUtil.getId(stack)))
				return stack;
		throw new AssertionError("no " + id + " given to " + player.getName());
	}
}
