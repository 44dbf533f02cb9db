// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** What plugin.yml says. */
public class PluginDescriptionFile {

	private final Map<String, Object> yaml;

	public PluginDescriptionFile(InputStream pluginYml) {
		yaml = new Yaml().load(pluginYml);
	}

	public String getName() {
		return (String) yaml.get("name");
	}

	public String getMain() {
		return (String) yaml.get("main");
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> getCommands() {
		return (Map<String, Object>) yaml.getOrDefault("commands", Map.of());
	}
}
