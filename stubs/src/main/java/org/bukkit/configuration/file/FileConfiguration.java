// Stand-in for Bukkit's FileConfiguration: the root section of a YAML file, read with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {
	public FileConfiguration(Map<?, ?> values) {
		super(values, "");
	}

	/** Reads the file; a missing file gives an empty configuration. */
	public static FileConfiguration load(Path file) {
		if (!Files.exists(file))
			return new FileConfiguration(null);
		try (Reader reader = Files.newBufferedReader(file)) {
			Object root = new Yaml().load(reader);
			return new FileConfiguration(root instanceof Map<?, ?> m ? m : null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
