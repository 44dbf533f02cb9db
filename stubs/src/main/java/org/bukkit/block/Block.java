// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls.
package org.bukkit.block;

import org.bukkit.Location;

public class Block {

	private final Location location;

	public Block(Location location) {
		this.location = location;
	}

	/** A new Location on each call. */
	public Location getLocation() {
		return location.clone();
	}
}
