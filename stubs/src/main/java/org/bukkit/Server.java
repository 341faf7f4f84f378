// The host: the server's part of the stand-in for a Paper 1.20 server, written for this plugin.
// It loads plugins from their plugin.yml, enables them in dependency order and disables them in
// reverse, lets players join and quit, advances ticks (running the scheduled tasks that are due
// and counting down cooldowns) and dispatches command lines from the console or a player.
// main() is the example: java org.bukkit.Server <plugin jar> [player...] runs each line of
// standard input as a console command while the ticks go on, and at the end of input lists what
// the players hold and stops.
package org.bukkit;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URLClassLoader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

public class Server {
	static {
		if (System.getProperty("java.util.logging.SimpleFormatter.format") == null)
			System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
	}

	private static final Logger LOG = Logger.getLogger("Minecraft");

	/** A plugin's jar or classes folder, from which its plugin.yml and resources are read. */
	public record PluginSource(Path path) {
		public InputStream open(String name) {
			try {
				if (Files.isDirectory(path)) {
					Path file = path.resolve(name);
					return Files.exists(file) ? Files.newInputStream(file) : null;
				}
				try (JarFile jar = new JarFile(path.toFile())) {
					ZipEntry entry = jar.getEntry(name);
					return entry == null ? null : new ByteArrayInputStream(jar.getInputStream(entry).readAllBytes());
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/** A task run by the ticks: once after its delay, or every period ticks. */
	public static final class ScheduledTask {
		private final Runnable task;
		private final long period;
		private long nextRun;
		private boolean cancelled;

		private ScheduledTask(Runnable task, long nextRun, long period) {
			this.task = task;
			this.nextRun = nextRun;
			this.period = period;
		}

		public void cancel() {
			cancelled = true;
		}

		public boolean isCancelled() {
			return cancelled;
		}
	}

	private record Loaded(JavaPlugin plugin, List<String> depend) {
	}

	private final Path pluginsFolder;
	private final World world = new World("world");
	private final PluginManager pluginManager = new PluginManager();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final Map<String, Loaded> plugins = new LinkedHashMap<>();
	private final List<JavaPlugin> enabled = new ArrayList<>();
	private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final List<ScheduledTask> tasks = new ArrayList<>();
	private long currentTick;

	/** A new server whose plugins keep their data folders under pluginsFolder; it becomes Bukkit's. */
	public Server(Path pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		HandlerList.unregisterAll();
		Bukkit.setServer(this);
	}

	public World getWorld() {
		return world;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public long getCurrentTick() {
		return currentTick;
	}

	// Plugins

	/** Loads the plugin in a jar or classes folder from its plugin.yml: main class, depend, commands. */
	public JavaPlugin loadPlugin(Path jarOrFolder) {
		PluginSource source = new PluginSource(jarOrFolder.toAbsolutePath());
		Map<String, Object> description;
		try (InputStream in = source.open("plugin.yml")) {
			if (in == null)
				throw new IllegalArgumentException("no plugin.yml in " + jarOrFolder);
			description = new Yaml().load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		String name = (String) description.get("name");
		try {
			URLClassLoader loader = new URLClassLoader(new URL[] { source.path().toUri().toURL() }, Server.class.getClassLoader());
			JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
			plugin.init(name, source, pluginsFolder.resolve(name).toFile(), this);
			@SuppressWarnings("unchecked")
			List<String> depend = (List<String>) description.getOrDefault("depend", List.of());
			plugins.put(name, new Loaded(plugin, depend));
			if (description.get("commands") instanceof Map<?, ?> cmds)
				cmds.keySet().forEach(c -> commands.put(String.valueOf(c), new PluginCommand(String.valueOf(c), plugin)));
			LOG.info("Loaded " + name + " " + description.get("version"));
			return plugin;
		} catch (ReflectiveOperationException | IOException e) {
			throw new IllegalStateException("cannot load " + name, e);
		}
	}

	/** The jar or classes folder that holds a class, such as a plugin's main class. */
	public static Path locationOf(Class<?> type) {
		try {
			return Path.of(type.getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Enables every loaded plugin after the plugins it depends on. */
	public void enablePlugins() {
		for (String name : plugins.keySet())
			enable(name, new ArrayList<>());
	}

	private void enable(String name, List<String> chain) {
		Loaded loaded = plugins.get(name);
		if (loaded == null)
			throw new IllegalStateException("missing dependency " + name + " of " + chain);
		if (loaded.plugin().isEnabled())
			return;
		if (chain.contains(name))
			throw new IllegalStateException("circular dependency " + chain);
		chain.add(name);
		loaded.depend().forEach(d -> enable(d, chain));
		LOG.info("Enabling " + name);
		loaded.plugin().setEnabled(true);
		loaded.plugin().onEnable();
		enabled.add(loaded.plugin());
	}

	/** Disables the enabled plugins in reverse order, dropping their listeners, and stops the tasks. */
	public void disablePlugins() {
		for (int i = enabled.size() - 1; i >= 0; i--)
			disablePlugin(enabled.get(i).getName());
		tasks.forEach(ScheduledTask::cancel);
		tasks.clear();
	}

	/** Disables one plugin, dropping its listeners; the tasks it scheduled through another plugin go on. */
	public void disablePlugin(String name) {
		JavaPlugin plugin = getPlugin(name);
		LOG.info("Disabling " + name);
		plugin.onDisable();
		plugin.setEnabled(false);
		HandlerList.unregisterAll(plugin);
		enabled.remove(plugin);
	}

	public JavaPlugin getPlugin(String name) {
		Loaded loaded = plugins.get(name);
		return loaded == null ? null : loaded.plugin();
	}

	// Players and entities

	/** A player joins at the world's spawn: PlayerJoinEvent is fired. */
	public Player join(String name) {
		Player player = players.computeIfAbsent(name, n -> new Player(n, new Location(world, 0, 64, 0)));
		player.setOnline(true);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	/** A player leaves: PlayerQuitEvent is fired; the player stays known, offline. */
	public void quit(Player player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		player.setOnline(false);
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values().stream().filter(Player::isOnline).toList();
	}

	/** An online player by name, whatever its case. */
	public Player getPlayerExact(String name) {
		return getOnlinePlayers().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
	}

	public Entity getEntity(UUID uuid) {
		for (Entity e : world.getEntities())
			if (e.getUniqueId().equals(uuid))
				return e;
		for (Player p : players.values())
			if (p.getUniqueId().equals(uuid))
				return p;
		return null;
	}

	// Scheduling and ticks

	/** Runs the task after delay ticks (at least one), then every period ticks when period > 0. */
	public synchronized ScheduledTask schedule(Runnable task, long delay, long period) {
		ScheduledTask scheduled = new ScheduledTask(task, currentTick + Math.max(1, delay), period);
		tasks.add(scheduled);
		return scheduled;
	}

	/** Advances one tick: cooldowns run down, then the due tasks run in the order they were scheduled. */
	public void tick() {
		List<ScheduledTask> due;
		synchronized (this) {
			currentTick++;
			tasks.removeIf(ScheduledTask::isCancelled);
			due = tasks.stream().filter(t -> t.nextRun <= currentTick).toList();
		}
		players.values().forEach(Player::tickCooldowns);
		for (ScheduledTask t : due) {
			if (t.cancelled)
				continue;
			try {
				t.task.run();
			} catch (RuntimeException e) {
				LOG.log(Level.SEVERE, "Task " + t.task.getClass().getName() + " threw", e);
			}
			synchronized (this) {
				if (t.period > 0)
					t.nextRun = currentTick + t.period;
				else
					tasks.remove(t);
			}
		}
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++)
			tick();
	}

	/** The scheduled tasks not yet finished or cancelled. */
	public synchronized int getPendingTasks() {
		return (int) tasks.stream().filter(t -> !t.cancelled).count();
	}

	// Commands

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	/** Runs a command line ("/" optional) from a player or, with sender null, the console. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		CommandSender from = sender == null ? console : sender;
		String[] words = commandLine.trim().replaceFirst("^/", "").split("\\s+");
		PluginCommand command = commands.get(words[0]);
		if (command == null) {
			from.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		return command.execute(from, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/** The completions of a command line's last word, as a client's tab key asks for them. */
	public List<String> tabComplete(CommandSender sender, String commandLine) {
		String[] words = commandLine.replaceFirst("^/", "").split(" ", -1);
		PluginCommand command = commands.get(words[0]);
		return command == null ? List.of() : command.tabComplete(sender == null ? console : sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	// The example

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: java org.bukkit.Server <plugin jar> [player...]  (commands on standard input)");
			System.exit(2);
		}
		Server server = new Server(Path.of("plugins"));
		server.loadPlugin(locationOf(Server.class));
		server.loadPlugin(Path.of(args[0]));
		server.enablePlugins();
		for (String name : Arrays.copyOfRange(args, 1, args.length))
			server.join(name);

		LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
		String end = new String("end of input");
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null;)
					lines.add(line);
			} catch (IOException e) {
				LOG.log(Level.WARNING, "standard input", e);
			}
			lines.add(end);
		});
		reader.setDaemon(true);
		reader.start();
		while (true) {
			String line = lines.poll(50, TimeUnit.MILLISECONDS);
			server.tick();
			if (line == end)
				break;
			if (line != null && !line.isBlank()) {
				LOG.info("> " + line);
				server.dispatchCommand(null, line);
			}
		}
		server.tick(20);
		for (Player player : server.getOnlinePlayers()) {
			ItemStack[] contents = player.getInventory().getContents();
			for (int slot = 0; slot < contents.length; slot++)
				if (contents[slot] != null)
					LOG.info(player.getName() + " slot " + slot + ": " + contents[slot].getAmount() + " x " + contents[slot].getType()
							+ " " + PlainTextComponentSerializer.plainText().serializeOr(contents[slot].getItemMeta().displayName(), ""));
		}
		server.disablePlugins();
		LOG.info("Stopped after " + server.getCurrentTick() + " ticks; data folder " + new File("plugins").getAbsolutePath());
	}
}
