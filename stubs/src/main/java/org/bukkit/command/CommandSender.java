// Stand-in for Bukkit's CommandSender: who a command line comes from.
package org.bukkit.command;

public interface CommandSender {
	String getName();

	void sendMessage(String message);
}
