// Stand-in for a Bukkit listener: its @EventHandler methods take events.
package org.bukkit.event;

public interface Listener {
}
