// Stand-in for Bukkit's move event: fired before a player moves.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public record PlayerMoveEvent(Player getPlayer) {
}
