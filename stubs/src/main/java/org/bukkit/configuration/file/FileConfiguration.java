// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Top-level keys of a YAML file, with defaults for the keys it lacks. */
public class FileConfiguration {

	private final Map<String, Object> defaults;
	private final Map<String, Object> values;
	private final Options options = new Options();

	/** Reads the defaults, where given, and the file, where it exists. */
	public FileConfiguration(InputStream defaults, File file) {
		try(InputStream in = defaults; InputStream stored = file.exists() ? new FileInputStream(file) : null) {
			this.defaults = read(in);
			this.values = read(stored);
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Map<String, Object> read(InputStream in) {
		Map<String, Object> map = in == null ? null : new Yaml().load(in);
		return map == null ? new LinkedHashMap<>() : new LinkedHashMap<>(map);
	}

	public String getString(String path) {
		Object value = values.get(path);
		if(value == null) value = defaults.get(path);
		return value == null ? null : value.toString();
	}

	public Options options() {
		return options;
	}

	/** Writes the values, and the defaults under them when copyDefaults is set. */
	public void save(File file) throws IOException {
		Map<String, Object> map = new LinkedHashMap<>();
		if(options.copyDefaults) map.putAll(defaults);
		map.putAll(values);
		DumperOptions style = new DumperOptions();
		style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), new Yaml(style).dump(map));
	}

	public static class Options {

		private boolean copyDefaults;

		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}
	}
}
