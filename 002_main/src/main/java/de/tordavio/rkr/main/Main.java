/*
 * Lets permitted players mark two blocks with a configured tool item and get the offset between
 * them as a relative coordinate string. A left click stores the first block and a right click
 * stores the second, in a per-player two-slot array kept in the shared sessions map. The
 * relativeCoord or getRelative command then turns that pair into "~dx ~dy ~dz" and offers it as a
 * clickable chat suggestion. Producing the string clears the pair, and so does the player
 * quitting. Right clicks are throttled per player for 20 ticks through a synchronized list that
 * delayed scheduler tasks empty.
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

public class Main extends JavaPlugin implements Listener {

    /**
     * Per-player selection: index 0 holds the first (parent) block from a left click and index 1
     * the second block from a right click. Either slot may be null until both are marked. The map
     * is static so the static relativeString can read it.
     */
    private static HashMap<Player, Location[]> sessions;
    private String prefix;
    private Material item_material;


    public void onEnable()
    {
        sessions = new HashMap<Player, Location[]>();
        prefix = "§7[§bRCC§7] ";
        Bukkit.getPluginManager().registerEvents(this, this);
        // Must run before the reads below so that the default keys are present when item_material
        // and permission are looked up.
        loadConfig();
        // Material.getMaterial returns null for a name it doesn't know, and the check below turns
        // that into a slime ball fallback, so item_material is never null after enable.
        item_material = Material.getMaterial(getConfig().getString("item_material"));
        if(item_material == null)
        {
            System.err.println("["+getDescription().getName()+"] Cant resolve "
                    +"item "+getConfig().getString("item_material")+". Please check your config.yml!");
            item_material = Material.SLIME_BALL;
            System.out.println("["+getDescription().getName()+"] You are now using a "+item_material.name()+" as selection"
                    +" tool!");
        }
    }
    public void onDisable()
    {
        sessions = null;
    }
    private void loadConfig()
    {
        FileConfiguration cfg = getConfig();
        // Copies default values into the loaded configuration and writes it back, so missing keys
        // gain their defaults on disk.
        cfg.options().copyDefaults(true);
        saveConfig();
    }
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
    {
        // Both command names share one handler; any other command name falls through to return
        // false.
        if(cmd.getName().equalsIgnoreCase("relativeCoord")||cmd.getName().equalsIgnoreCase("getRelative"))
        {
            if(sender instanceof Player)
            {
                Player p = (Player) sender;
                if(p.hasPermission(getConfig().getString("permission")))
                {
                    if(sessions.containsKey(p))
                    {
                        Location[] locs = sessions.get(p);
                        // A session can exist with only one slot filled, for example after a
                        // single right click, so both slots are checked before the offset is
                        // computed.
                        if(locs[0]!=null&&locs[1]!=null)
                        {
                            // relativeString also removes the session, so running the command a
                            // second time asks the player to mark the blocks again.
                            final String coords = relativeString(p);
                            // SUGGEST_COMMAND puts the coordinate text into the player's chat
                            // input when the message is clicked, rather than sending it.
                            BaseComponent[] components = new ComponentBuilder(prefix+"§aDone! "+
                                    "§7§o(Click to paste the rel. coords. into the chat!)").event(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND,
                                    coords)).create();
                            p.spigot().sendMessage(components);
                        }
                        else
                        {
                            p.sendMessage(prefix+"Take a "+item_material.name()+" and mark two blocks (Your first "
                                    +"block is the parent block). (Left - Rightclick)");
                        }
                    }
                    else
                    {
                        p.sendMessage(prefix+"Take a "+item_material.name()+" and mark two blocks (Your first "
                                +"block is the parent block). (Left - Rightclick)");
                    }
                }
                else
                {
                    p.sendMessage("§cYou dont have Permission");
                }
                // A player sender always gets true here, so the server shows no usage text;
                // non-player senders fall through to false.
                return true;
            }
        }
        return false;
    }

    @EventHandler
    public void onLeave(PlayerQuitEvent e)
    {
        Player p = e.getPlayer();
        if(sessions.containsKey(p))
        {
            sessions.remove(p);
        }
    }
    /**
     * Players whose right clicks are currently ignored. The list is synchronized because entries
     * are removed from an asynchronous scheduler task.
     */
    private List<Player> dupe_notification_fix = Collections.synchronizedList(new ArrayList<Player>());
    // Ignores further right clicks of this player for 20 ticks
    private void addToDupeNoti(final Player p)
    {
        // Adding only when the player is absent keeps at most one pending removal task per player.
        if(!dupe_notification_fix.contains(p))
        {
            dupe_notification_fix.add(p);
            // Runs after 20 ticks, about one second at the normal tick rate, and then lets this
            // player's right clicks through again.
            Bukkit.getScheduler().runTaskLaterAsynchronously(this,new Runnable()
            {
                @Override
                public void run()
                {
                    dupe_notification_fix.remove(p);
                }
            },20);
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e)
    {
        Player p = e.getPlayer();
        if(p.getItemInHand()!=null)
        {
            ItemStack is = p.getItemInHand();
            if(is.getType()==item_material)
            {
                if(p.hasPermission(getConfig().getString("permission")))
                {
                    if(e.getAction()==Action.LEFT_CLICK_BLOCK)
                    {
                        // Cancelling stops the left click from acting on the block, for example
                        // breaking it.
                        e.setCancelled(true);
                        if(!sessions.containsKey(p))
                        {
                            Location[] locs = new Location[2];
                            Location block = e.getClickedBlock().getLocation();
                            locs[0] = block;
                            sessions.put(p, locs);
                            p.sendMessage(prefix+"§aPosition 1 set ("+block.getBlockX()+", "+block.getBlockY()
                                    +", "+block.getBlockZ()+")");
                        }
                        else
                        {
                            Location[] locs = sessions.get(p);
                            Location block = e.getClickedBlock().getLocation();
                            // Clicking the same block again changes nothing and sends no repeated
                            // message.
                            if(!block.equals(locs[0]))
                            {
                                locs[0] = block;
                                p.sendMessage(prefix+"§aPosition 1 set ("+block.getBlockX()+", "+block.getBlockY()
                                        +", "+block.getBlockZ()+")");
                            }
                        }
                    }
                    else if(e.getAction()==Action.RIGHT_CLICK_BLOCK)
                    {
                        // The event is cancelled before the throttle check, so even ignored right
                        // clicks don't interact with the block.
                        e.setCancelled(true);
                        if(dupe_notification_fix.contains(p))
                        {
                            return;
                        }
                        addToDupeNoti(p);
                        if(!sessions.containsKey(p))
                        {
                            Location[] locs = new Location[2];
                            Location block = e.getClickedBlock().getLocation();
                            locs[1] = block;
                            sessions.put(p, locs);
                            p.sendMessage(prefix+"§aPosition 2 set ("+block.getBlockX()+", "+block.getBlockY()
                                    +", "+block.getBlockZ()+")");
                        }
                        else
                        {
                            Location[] locs = sessions.get(p);
                            Location block = e.getClickedBlock().getLocation();
                            if(!block.equals(locs[1]))
                            {
                                locs[1] = block;
                                p.sendMessage(prefix+"§aPosition 2 set ("+block.getBlockX()+", "+block.getBlockY()
                                        +", "+block.getBlockZ()+")");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the offset of the second block from the first and consumes the session on success.
     * For example, first (10, 64, 5) and second (12, 60, 9) give "~2 ~-4 ~4".
     */
    public static String relativeString(Player p)
    {
        if(sessions.containsKey(p))
        {
            Location[] locs = sessions.get(p);
            if(locs[0]!=null&&locs[1]!=null)
            {
                Location one = locs[0];
                Location two = locs[1];
                // Bukkit's Location.subtract changes the second location in place and returns it;
                // that stored location is discarded with the session on the next line.
                Location last = two.subtract(one);
                sessions.remove(p);
                return "~"+last.getBlockX()+" ~"+last.getBlockY()+" ~"+last.getBlockZ();
            }
        }
        // Returned when no complete pair exists; onCommand checks both slots before calling, so it
        // doesn't reach this path.
        return "§cNo Points marked!";
    }
}
