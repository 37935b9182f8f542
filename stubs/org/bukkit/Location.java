// Stand-in for a Bukkit location: a world, a position and the way it faces.
package org.bukkit;

public record Location(World getWorld, double getX, double getY, double getZ, float getYaw,
    float getPitch) {
  @Override
  public String toString() {
    return (getWorld == null ? null : getWorld.getName()) + " " + getX + " " + getY + " " + getZ
        + " yaw " + getYaw + " pitch " + getPitch;
  }
}
