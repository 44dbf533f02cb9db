// Stand-in for the Spigot server: loads one plug-in and drives it with console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Console lines: join NAME [PERMISSION...], hold NAME MATERIAL, left|right NAME WORLD X Y Z,
 * NAME /COMMAND [ARGS], tick N, quit NAME, stop.
 */
public class Server {

	private final File folder;
	private final PrintStream out;
	private final Map<String, Player> players = new HashMap<>();
	private final Map<String, World> worlds = new HashMap<>();
	private JavaPlugin plugin;

	/** folder is the working folder, where plugins/NAME/config.yml lies. */
	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		Bukkit.pluginManager = new PluginManager();
		Bukkit.scheduler = new BukkitScheduler();
	}

	public static void main(String[] args) throws Exception {
		new Server(new File("."), new PrintStream(System.out, true, StandardCharsets.UTF_8))
				.run(new File(args[0]), new InputStreamReader(System.in, StandardCharsets.UTF_8));
	}

	/** Starts the plug-in (a jar or classes folder), runs the console lines until stop, then stops it. */
	public void run(File pluginFile, Reader console) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, getClass().getClassLoader());
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(description, new File(folder, "plugins/" + description.getName()));
		plugin.onEnable();
		out.println(description.getName() + " enabled");
		BufferedReader in = new BufferedReader(console);
		for(String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				if(!line.isBlank()) handle(line.trim().split("\\s+"));
			} catch(RuntimeException e) {
				out.println("Cannot run '" + line + "': " + e);
			}
		}
		plugin.onDisable();
	}

	private void handle(String[] a) {
		switch(a[0]) {
		// Unlike a real server, join fires no PlayerJoinEvent here; it only puts a new Player
		// under the name.
		case "join" -> players.put(a[1], new Player(a[1], new HashSet<>(Arrays.asList(a).subList(2, a.length)), out));
		case "hold" -> player(a[1]).setItemInHand(new ItemStack(Material.valueOf(a[2])));
		case "left", "right" -> {
			Location block = new Location(worlds.computeIfAbsent(a[2], World::new), Integer.parseInt(a[3]), Integer.parseInt(a[4]), Integer.parseInt(a[5]));
			PlayerInteractEvent click = new PlayerInteractEvent(player(a[1]), a[0].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK, new Block(block));
			Bukkit.pluginManager.callEvent(click);
			if(click.isCancelled()) out.println("(click cancelled)");
		}
		// In this stub, time passes only on a tick line, while a real server's clock runs on its
		// own, about twenty ticks a second.
		case "tick" -> Bukkit.scheduler.advance(Long.parseLong(a[1]));
		case "quit" -> {
			Bukkit.pluginManager.callEvent(new PlayerQuitEvent(player(a[1])));
			players.remove(a[1]);
		}
		default -> {
			if(a.length < 2 || !a[1].startsWith("/")) throw new IllegalArgumentException("unknown console line");
			command(player(a[0]), a[1].substring(1), Arrays.copyOfRange(a, 2, a.length));
		}
		}
	}

	private void command(Player sender, String label, String[] args) {
		for(String name : plugin.getDescription().getCommands().keySet()) {
			if(name.equalsIgnoreCase(label)) {
				// A command that returns false gets its usage, which defaults to /name.
				if(!plugin.onCommand(sender, new Command(name), label, args)) sender.sendMessage("/" + name);
				return;
			}
		}
		// This is a shorter reply than Spigot's default unknown-command message.
		sender.sendMessage("Unknown command");
	}

	private Player player(String name) {
		Player player = players.get(name);
		if(player == null) throw new IllegalArgumentException("no player " + name);
		return player;
	}
}
