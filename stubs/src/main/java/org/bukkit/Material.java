// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls.
package org.bukkit;

public enum Material {
	AIR, SLIME_BALL, STICK, BLAZE_ROD, FEATHER;

	/** The material of that name, or null where there is none. */
	public static Material getMaterial(String name) {
		for(Material material : values()) {
			if(material.name().equals(name)) return material;
		}
		return null;
	}
}
