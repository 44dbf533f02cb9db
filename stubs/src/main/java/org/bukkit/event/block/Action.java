// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls.
package org.bukkit.event.block;

public enum Action {
	LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}
