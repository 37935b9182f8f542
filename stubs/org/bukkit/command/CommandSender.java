// Stand-in for a Bukkit command sender: whoever typed the command.
package org.bukkit.command;

public interface CommandSender {
  void sendMessage(String message);
}
