// Stand-in for Bukkit's ConsoleCommandSender: the server console, whose messages go to the log.
package org.bukkit.command;

import java.util.logging.Logger;

public class ConsoleCommandSender implements CommandSender {
	private static final Logger LOG = Logger.getLogger("Minecraft");

	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public void sendMessage(String message) {
		LOG.info(message);
	}
}
