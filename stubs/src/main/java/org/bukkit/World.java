// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls.
package org.bukkit;

public class World {

	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
