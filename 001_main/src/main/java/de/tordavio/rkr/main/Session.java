package de.tordavio.rkr.main;

import org.bukkit.Location;

/**
 * Holds one player's two marked blocks; either may be null until that click has been made.
 */
public class Session {

	private Location loc1;
	private Location loc2;
	
	/**
	 * Getter for the First Location (LeftClick)
	 * @return LocationOne
	 */
	public Location getLocation1() {
		return loc1;
	}
	
	/**
	 * Getter for the Second Location (Right Click)
	 * @return LocationTwo
	 */
	public Location getLocation2() {
		return loc2;
	}
	
	/**
	 * Setter for the LocationOne
	 * @param loc
	 */
	public void setLocation1(Location loc) {
		loc1 = loc;
	}
	
	/**
	 * Setter for the LocationTwo
	 * @param loc
	 */
	public void setLocation2(Location loc) {
		loc2 = loc;
	}
	
}
