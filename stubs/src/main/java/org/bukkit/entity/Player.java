// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Set;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

/** Prints each message it gets to the server's console as "[name] text". */
public class Player implements CommandSender {

	private final String name;
	private final Set<String> permissions;
	private final PrintStream out;
	private final Spigot spigot = new Spigot();
	private ItemStack itemInHand;

	public Player(String name, Set<String> permissions, PrintStream out) {
		this.name = name;
		this.permissions = permissions;
		this.out = out;
	}

	/** The same name is the same player, also after joining again. */
	@Override
	public boolean equals(Object other) {
		return other instanceof Player player && player.name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}

	@Override
	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		itemInHand = item;
	}

	public Spigot spigot() {
		return spigot;
	}

	public class Spigot {

		/** Prints the text with each click action, e.g. "(suggest: ~1 ~0 ~2)". */
		public void sendMessage(BaseComponent... components) {
			StringBuilder line = new StringBuilder(BaseComponent.toPlainText(components));
			for(BaseComponent component : components) {
				ClickEvent click = component.getClickEvent();
				if(click != null) {
					line.append(" (").append(click.getAction().name().split("_")[0].toLowerCase()).append(": ").append(click.getValue()).append(")");
				}
			}
			Player.this.sendMessage(line.toString());
		}
	}
}
