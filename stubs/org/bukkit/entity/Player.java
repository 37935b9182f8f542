// Stand-in for a Bukkit player: a name, the permissions it was given, and where it stands.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
  private final String name;
  private final Collection<String> permissions;
  private Location location;

  public Player(String name, Location location, Collection<String> permissions) {
    this.name = name;
    this.location = location;
    this.permissions = permissions;
  }

  public String getName() {
    return name;
  }

  public boolean hasPermission(String permission) {
    return permissions.contains(permission);
  }

  public World getWorld() {
    return location.getWorld();
  }

  public Location getLocation() {
    return location;
  }

  /**
   * Only sets the location, unlike Bukkit, whose teleport fires a teleport event and returns
   * whether it worked.
   */
  public void teleport(Location to) {
    location = to;
  }

  @Override
  public void sendMessage(String message) {
    System.out.println(name + ": " + message);
  }
}
