// Stand-in for the Bukkit server: one player in one world, ticks passed by hand; main starts it.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Bukkit {
  private static Bukkit server;

  private record Task(long due, Runnable run) {
  }

  private final Map<String, String> commands = new HashMap<>();
  private final List<Listener> listeners = new ArrayList<>();
  private final List<Task> tasks = new ArrayList<>();
  private final Player player;
  private final World world;
  private final JavaPlugin plugin;
  private long now;

  public Bukkit(File pluginsFolder, Player player) throws ReflectiveOperationException {
    server = this;
    this.player = player;
    world = player.getWorld();
    Map<String, Object> yml = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
    ((Map<String, Map<String, List<String>>>) yml.get("commands")).forEach((name, command) -> {
      commands.put(name, name);
      command.getOrDefault("aliases", List.of()).forEach(alias -> commands.put(alias, name));
    });
    plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance();
    plugin.init(new File(pluginsFolder, (String) yml.get("name")));
    plugin.onEnable();
  }

  public World getWorld(String name) {
    return world.getName().equals(name) ? world : null;
  }

  public static Bukkit getServer() {
    return server;
  }

  public Bukkit getPluginManager() {
    return this;
  }

  public Bukkit getScheduler() {
    return this;
  }

  /**
   * The owner is ignored here, unlike Bukkit, which files the listener under its plugin.
   */
  public void registerEvents(Listener listener, JavaPlugin owner) {
    listeners.add(listener);
  }

  /**
   * Returns nothing and ignores the owner, unlike Bukkit, which returns the task's id.
   */
  public void scheduleSyncDelayedTask(JavaPlugin owner, Runnable task, long delay) {
    tasks.add(new Task(now + delay, task));
  }

  public void handle(String line) throws ReflectiveOperationException {
    String[] words = line.split(" ");
    if (line.startsWith("/")) {
      command(player, line.substring(1));
    } else if (words[0].equals("move")) {
      PlayerMoveEvent event = new PlayerMoveEvent(player);
      for (Listener listener : listeners) {
        for (Method method : listener.getClass().getMethods()) {
          if (method.isAnnotationPresent(EventHandler.class)) {
            // Every @EventHandler method gets the move event whatever type it takes, unlike
            // Bukkit, which matches handlers to the event type.
            method.invoke(listener, event);
          }
        }
      }
      // The move always goes ahead after the handlers; unlike Bukkit's, this event cannot be
      // cancelled.
      Location at = player.getLocation();
      player.teleport(new Location(world, Double.parseDouble(words[1]),
          Double.parseDouble(words[2]), Double.parseDouble(words[3]), at.getYaw(), at.getPitch()));
    } else if (words[0].equals("wait")) {
      for (long end = now + Long.parseLong(words[1]); now < end;) {
        now++;
        for (Task task : List.copyOf(tasks)) {
          if (task.due() <= now) {
            tasks.remove(task);
            task.run().run();
          }
        }
      }
    } else {
      command(message -> System.out.println("CONSOLE: " + message), line);
    }
  }

  public void command(CommandSender sender, String line) {
    String[] words = line.split(" ");
    String name = commands.get(words[0].toLowerCase());
    if (name == null) {
      sender.sendMessage("Unknown command.");
    } else if (!plugin.onCommand(sender, new Command(), words[0],
        Arrays.copyOfRange(words, 1, words.length))) {
      sender.sendMessage("/" + name);
    }
  }

  public static void main(String[] args) throws Exception {
    Player player = new Player(args[0], new Location(new World("world"), 0, 64, 0, 0, 0),
        Arrays.asList(args).subList(1, args.length));
    Bukkit server = new Bukkit(new File("plugins"), player);
    for (Scanner in = new Scanner(System.in); in.hasNextLine();) {
      server.handle(in.nextLine());
      System.out.println(player.getName() + " stands at " + player.getLocation());
    }
    server.plugin.onDisable();
  }
}
