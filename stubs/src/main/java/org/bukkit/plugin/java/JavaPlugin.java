// Stand-in for Bukkit's JavaPlugin: name, logger, data folder, embedded resources and config.yml,
// written from this plugin's callers. The host (org.bukkit.Server) sets it up from plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private String name;
	private Server.PluginSource source;
	private File dataFolder;
	private Server server;
	private Logger logger;
	private FileConfiguration config;
	private boolean enabled;

	/** Called by the host before onEnable. */
	public final void init(String name, Server.PluginSource source, File dataFolder, Server server) {
		this.name = name;
		this.source = source;
		this.dataFolder = dataFolder;
		this.server = server;
		this.logger = Logger.getLogger(name);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public File getDataFolder() {
		return dataFolder;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Server getServer() {
		return server;
	}

	public PluginCommand getCommand(String name) {
		return server.getPluginCommand(name);
	}

	/** An embedded resource of the plugin's jar or classes folder, or null. */
	public InputStream getResource(String filename) {
		return source.open(filename);
	}

	/** Copies the embedded config.yml into the data folder unless one is there already. */
	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (file.exists())
			return;
		try (InputStream in = getResource("config.yml")) {
			if (in == null)
				throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found in " + name);
			Files.createDirectories(dataFolder.toPath());
			Files.copy(in, file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void reloadConfig() {
		Path file = new File(dataFolder, "config.yml").toPath();
		config = FileConfiguration.load(file);
	}

	public FileConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}
}
