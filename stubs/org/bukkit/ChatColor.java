// Stand-in for the Bukkit API's chat colours, as section-sign colour codes.
package org.bukkit;

public final class ChatColor {
  public static final String RED = "\u00a7c", GREEN = "\u00a7a", GOLD = "\u00a76";
}
