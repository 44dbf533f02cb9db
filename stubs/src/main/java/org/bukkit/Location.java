// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls.
package org.bukkit;

public class Location {

	private final World world;
	private double x, y, z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	/** Changes this location and returns it. */
	public Location subtract(Location other) {
		x -= other.x;
		y -= other.y;
		z -= other.z;
		return this;
	}

	/** The same world and coordinates. */
	@Override
	public boolean equals(Object other) {
		return other instanceof Location l && l.world == world && l.x == x && l.y == y && l.z == z;
	}

	@Override
	public Location clone() {
		return new Location(world, x, y, z);
	}
}
