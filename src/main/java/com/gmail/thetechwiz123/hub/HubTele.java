/*
 * Bukkit plugin that saves a hub location to the config with /sethub, sends players there with
 * /hub, and rereads the config with /reloadhub or /rlhub. For a delayed /hub, the player's name
 * goes into the mover list and a task scheduled 70 ticks later teleports them only if the name is
 * still there. onPlayerMove takes the name out when that player moves, which cancels the wait. The
 * list is therefore shared by the command handler, the scheduled task and the move listener, and
 * the listener must be registered in onEnable for the cancelling to work.
 */
package com.gmail.thetechwiz123.hub;

import java.util.ArrayList;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class HubTele extends JavaPlugin implements Listener {
  /**
   * Names of players waiting on a delayed /hub. The contains check before adding keeps duplicates
   * out. A name leaves the list when the player moves or when the teleport finishes.
   */
  ArrayList<String> mover = new ArrayList<String>();
  Logger log;

  @Override
  public void onEnable() {
    log = this.getLogger();
    // Without this registration onPlayerMove never runs, so moving would not cancel a pending
    // teleport.
    getServer().getPluginManager().registerEvents(this, this);
    log.info("MyHub is Enabled!");
  }

  @Override
  public void onDisable() {
    log.info("MyHub has been Disabled!");
  }

  @Override
  public boolean onCommand(final CommandSender sender, Command cmd, String commandLabel,
      String[] args) {
    try {
      // Senders that are not players get an error. Returning true stops Bukkit from also printing
      // the usage message.
      if ((sender instanceof Player) == false) {
        sender.sendMessage(ChatColor.RED + "ERROR: Only in-game players can use this command.");
        return true;
      }
      final Player p = (Player) sender;
      if (commandLabel.equalsIgnoreCase("sethub")) {
        if (p.hasPermission("hub.set")) {
          // The sender's current position becomes the hub. Yaw and pitch are floats but are read
          // back with getDouble and cast. Setting the hub always writes tpdelay as the string
          // "true", so the delay comes back on after each /sethub.
          getConfig().set("hub.world", p.getWorld().getName());
          getConfig().set("hub.x", p.getLocation().getX());
          getConfig().set("hub.y", p.getLocation().getY());
          getConfig().set("hub.z", p.getLocation().getZ());
          getConfig().set("hub.pitch", p.getLocation().getPitch());
          getConfig().set("hub.yaw", p.getLocation().getYaw());
          getConfig().set("hub.tpdelay", "true");
          saveConfig();
          p.sendMessage(ChatColor.GREEN
              + "Hub Spawn set! We recommend changing the values to a more proper number in the config (We'll change this in later updates).");
          p.sendMessage(ChatColor.GOLD
              + "If you'd like to turn off the teleportation delay, set tpdelay to 'false' in the config.");
        } else {
          p.sendMessage(ChatColor.RED + "You dont have permission to run this command.");
        }
      }
      if (commandLabel.equalsIgnoreCase("hub")) {
        if (p.hasPermission("hub.use")) {
          // Because && binds tighter than ||, this fails if any single key is missing or the named
          // world is not loaded. The hub.world check comes earlier in the chain, so getWorld is
          // reached only when a name is stored.
          if (!getConfig().contains("hub.tpdelay") && !getConfig().contains("hub.world")
              && !getConfig().contains("hub.x") && !getConfig().contains("hub.y")
              && !getConfig().contains("hub.z") && !getConfig().contains("hub.yaw")
              && !getConfig().contains("hub.pitch")
              || !getConfig().contains("hub.world") || !getConfig().contains("hub.tpdelay")
              || !getConfig().contains("hub.x") || !getConfig().contains("hub.y")
              || !getConfig().contains("hub.z") || !getConfig().contains("hub.yaw")
              || getServer().getWorld(getConfig().getString("hub.world")) == null
              || !getConfig().contains("hub.pitch")) {
            p.sendMessage(ChatColor.RED
                + "ERROR: The hub point has not yet been set or the config is incorrectly modified! Please talk to your server admin To get this fixed.");
          } else {
            // Only the exact string "true" starts a delayed teleport. Any value other than "true"
            // or "false" leads to no teleport in either branch.
            if (getConfig().getString("hub.tpdelay").equals("true")
                && !mover.contains(p.getName())) {
              // A player already waiting is not added or scheduled again.
              mover.add(p.getName());
              p.sendMessage(ChatColor.GOLD + "Please wait to be teleported to the Hub. Don't move.");
              getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
                @Override
                public void run() {
                }
              }, 40l);

              if (getConfig().getString("hub.tpdelay").equals("true")) {
                // A sync task runs on the main server thread, the same thread as move events, so
                // the list is not touched concurrently. At 20 ticks per second, 70 ticks is about
                // 3.5 seconds.
                getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {

                  @Override
                  public void run() {
                    // Players who moved meanwhile were removed from the list by onPlayerMove
                    if (mover.contains(p.getName())) {
                      World w = Bukkit.getServer().getWorld(getConfig().getString("hub.world"));
                      double x = getConfig().getDouble("hub.x");
                      double y = getConfig().getDouble("hub.y");
                      double z = getConfig().getDouble("hub.z");
                      float yaw = (float) getConfig().getDouble("hub.yaw");
                      float pitch = (float) getConfig().getDouble("hub.pitch");
                      Location tpl = new Location(w, x, y, z, yaw, pitch);
                      p.teleport(tpl);
                      // Removing the name lets the player use /hub again later.
                      mover.remove(p.getName());
                      p.sendMessage(ChatColor.GOLD + "Teleporting to the hub.");
                    } else {
                      p.sendMessage(
                          ChatColor.RED + "Error: You moved, therefore you were not teleported.");
                    }
                  }
                }, 70l);
              }
            }
          }
        } else {
          p.sendMessage(ChatColor.RED + "You dont have permission to run this command.");
        }
        // This check runs even after the missing-config error above. An absent hub.tpdelay reads as
        // null, which is not "false".
        if ("false".equals(getConfig().getString("hub.tpdelay")) && p.hasPermission("hub.use")
            && getServer().getWorld(getConfig().getString("hub.world")) != null) {
          // With the delay off, the teleport happens at once and the player never enters the mover
          // list.
          World w = Bukkit.getServer().getWorld(getConfig().getString("hub.world"));
          double x = getConfig().getDouble("hub.x");
          double y = getConfig().getDouble("hub.y");
          double z = getConfig().getDouble("hub.z");
          float yaw = (float) getConfig().getDouble("hub.yaw");
          float pitch = (float) getConfig().getDouble("hub.pitch");
          Location tpl = new Location(w, x, y, z, yaw, pitch);
          p.teleport(tpl);
          p.sendMessage(ChatColor.GOLD + "Teleporting to the hub.");
        }
      }
      if (commandLabel.equalsIgnoreCase("reloadhub") || commandLabel.equalsIgnoreCase("rlhub")) {
        if (p.hasPermission("hub.reload")) {
          // The config is reread from disk, so hand edits such as tpdelay take effect.
          reloadConfig();
          p.sendMessage(ChatColor.GREEN + "Config reloaded!");
        } else {
          p.sendMessage(ChatColor.RED + "You dont have permission to run this command.");
        }
      }
      return true;
    } catch (ClassCastException | NullPointerException e) {
      return false;
    }
  }

  @EventHandler
  public void onPlayerMove(PlayerMoveEvent event) {
    Player pl = event.getPlayer();
    // Any movement during the wait clears the name, so the scheduled task sends the "You moved"
    // error instead of teleporting.
    if (mover.contains(pl.getName())) {
      mover.remove(pl.getName());
    }
  }
}
