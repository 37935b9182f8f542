// Stand-in for a Bukkit command: HubTele reads nothing from it.
package org.bukkit.command;

public class Command {
}
