// Stand-in for a Bukkit world: only its name.
package org.bukkit;

public record World(String getName) {
}
