/*
 * Lets a player mark two blocks with a configured tool item and turns the offset between them into
 * relative coordinates of the form "~x ~y ~z". Left-clicking a block sets the first (parent)
 * position and right-clicking sets the second, each stored in a per-player Session kept in the
 * sessions map. The relativeCoord or getRelative command reads that session and sends a clickable
 * message that puts the coordinates into the chat input. Both clicking and the command require the
 * permission named in the config, and a player's session is dropped when they quit.
 */
package de.tordavio.rkr.main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
	
	/**
	 * Static so that relativeString can read it without an instance; it is created in onEnable,
	 * and each player's entry is removed when they quit.
	 */
	private static HashMap<Player, Session> sessions;
	
	private String prefix;
	
	@Override
	public void onEnable() {
		sessions = new HashMap<>();
		prefix = "§7[§bRCC§7] ";
		Bukkit.getPluginManager().registerEvents(this, this);
		loadConfig();
		
		// getMaterial returns null for a name it cannot resolve, so an unknown config value falls
		// back to SLIME_BALL instead of leaving the tool unset.
		item_material = Material.getMaterial(getConfig().getString("item_material"));
		if(item_material == null) {
			System.err.println("["+ getDescription().getName() +"] Cant resolve item " + getConfig().getString("item_material") + ". Please check your config.yml!");
			item_material = Material.SLIME_BALL;
			System.out.println("["+ getDescription().getName() +"] You are now using a " + item_material.name() + " as selection tool!");
		}
	
	}
	
	@Override
	public void onDisable() {
		sessions = null;
	}
	
	private void loadConfig() {
		FileConfiguration cfg = this.getConfig();
		// Copying defaults and then saving writes any missing default keys, such as permission and
		// item_material, into the config file before they are read.
		cfg.options().copyDefaults(true);
		saveConfig();
	}
	
	private Material item_material;
	
	/**
	 * Any player sender gets true whether or not they are permitted, while a non-player sender
	 * falls through to false.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
	
		if(cmd.getName().equalsIgnoreCase("relativeCoord") || cmd.getName().equalsIgnoreCase("getRelative")) {
			if(sender instanceof Player) {
				Player p = (Player) sender;
				if(p.hasPermission(getConfig().getString("permission"))) {
				
					if(sessions.containsKey(p)) {
						Session ses = sessions.get(p);
						// A session can exist with only one corner set, because either click
						// creates it, so both corners are checked here.
						if(ses.getLocation1() != null && ses.getLocation2() != null) {
							String coords = relativeString(p);
							// SUGGEST_COMMAND places the coordinate text into the player's chat
							// input when the message is clicked, rather than sending it.
							BaseComponent[] components = new ComponentBuilder(prefix + "§aDone! §7§o(Click to paste the rel. coords. into the chat!)").event(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND,coords)).create();
							p.spigot().sendMessage(components);
						}else {
							p.sendMessage(prefix + "Take a " + item_material.name() + " and mark two blocks (Your first block is the parent block). (Left - Rightclick)");
						}
					}else {
						p.sendMessage(prefix + "Take a " + item_material.name() + " and mark two blocks (Your first block is the parent block). (Left - Rightclick)");
					}
					
				}else {
					p.sendMessage("§cYou dont have Permission");
				}
				return true;
			}
		}
		return false;
	}
	
	
	@EventHandler
	public void onLeave(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		if(sessions.containsKey(p))sessions.remove(p);
	}
	
	/**
	 * Lists players whose right-click was handled within the last 20 ticks, and right-click events
	 * from a listed player are ignored.
	 */
	private List<Player> dupe_notification_fix = Collections.synchronizedList(new ArrayList<>());
	
	private void addToDupeNoti(Player p) {
		if(!dupe_notification_fix.contains(p)) {
			dupe_notification_fix.add(p);
			 // The removal runs off the main thread after 20 ticks, which is why the list is
			 // wrapped as synchronized.
			 Bukkit.getScheduler().runTaskLaterAsynchronously(this, new Runnable() {
				
				public void run() {
					dupe_notification_fix.remove(p);
				}
			 }, 20L);
		}
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		if(p.getItemInHand() != null) {
			ItemStack is = p.getItemInHand();
			// Clicks with any other item, or by players without the permission, are left
			// uncancelled and untouched.
			if(is.getType() == item_material && p.hasPermission(getConfig().getString("permission"))) {
				if(e.getAction() == Action.LEFT_CLICK_BLOCK) {
					e.setCancelled(true);
					if(!sessions.containsKey(p)) {
						Session ses = new Session();
						Location block = e.getClickedBlock().getLocation();
						ses.setLocation1(block);
						sessions.put(p, ses);
						p.sendMessage(prefix + "§aPosition 1 set (" + block.getBlockX() + ", " + block.getBlockY() + ", " + block.getBlockZ() + ")");
					}else {
						Session ses = sessions.get(p);
						Location block = e.getClickedBlock().getLocation();
						// A null stored corner never matches, so the first mark on an existing
						// session is always set; re-clicking the same block sends no repeat
						// message.
						if(!isTheSameLocation(ses.getLocation1(), block)) {
							ses.setLocation1(block);
							p.sendMessage(prefix + "§aPosition 1 set (" + block.getBlockX() + ", " + block.getBlockY() + ", " + block.getBlockZ() + ")");
						}
					}
				}else 
				if(
						e.getAction() == Action.RIGHT_CLICK_BLOCK
				) {
					e.setCancelled(true);
					
					if(dupe_notification_fix.contains(p)) return;
					
					addToDupeNoti(p);
					if(!sessions.containsKey(p)) {
						Session ses = new Session();
						Location block = e.getClickedBlock().getLocation();
						ses.setLocation2(block);
						sessions.put(p, ses);
						p.sendMessage(prefix + "§aPosition 2 set (" + block.getBlockX() + ", " + block.getBlockY() + ", " + block.getBlockZ() + ")");
					}else {
						Session ses = sessions.get(p);
						Location block = e.getClickedBlock().getLocation();
						if(!isTheSameLocation(ses.getLocation2(), block)) {
							ses.setLocation2(block);
							p.sendMessage(prefix + "§aPosition 2 set (" + block.getBlockX() + ", " + block.getBlockY() + ", " + block.getBlockZ() + ")");
						}
					}
				}
			}
		}
	}
	
	public static String relativeString(Player p) {
		if(sessions.containsKey(p)) {
			Session ses = sessions.get(p);
			if(ses.getLocation1() != null && ses.getLocation2() != null) {
				Location one = ses.getLocation1().clone();
				Location two = ses.getLocation2().clone();
				
				// subtract changes the Location it is called on, which is why both corners are
				// cloned first. For example, with corner one at (10,64,5) and corner two at
				// (12,60,9), the result is "~2 ~-4 ~4".
				Location last = two.subtract(one);
				return "~" + last.getBlockX() + " ~" + last.getBlockY() + " ~" + last.getBlockZ();
			}
		}
		// The same String return carries this colored error text when there is no complete pair.
		return "§cNo Points marked!";
	}
	
	/**
	 * Two locations match when their block coordinates are equal and their world names match
	 * ignoring case; a null on either side gives false.
	 */
	private boolean isTheSameLocation(Location one, Location two) {
		if(one == null || two == null) return false;
		if(
			one.getBlockX() == two.getBlockX() &&
			one.getBlockY() == two.getBlockY() && 
			one.getBlockZ() == two.getBlockZ() &&
			one.getWorld().getName().equalsIgnoreCase(two.getWorld().getName())
		)return true;
		return false;
	}
	
}
