/*
 * Drives the plugin named in plugin.yml through the stub server with one player, Steve, and checks
 * where he stands, what is saved to config.yml and what he is told. Each test types lines through
 * run, which starts the server on its first call so a test can change permissions or files before
 * it. Every message Steve gets is appended to said in order.
 */
package com.gmail.thetechwiz123.hub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HubTeleTest {
  static final String HUB = "world 0.0 64.0 0.0 yaw 90.0 pitch 10.0";
  @TempDir
  Path plugins;
  List<String> permissions = new ArrayList<>(List.of("hub.set", "hub.use", "hub.reload"));
  String said = "";
  Player steve = new Player("Steve", new Location(new World("world"), 0, 64, 0, 90, 10),
      permissions) {
    @Override
    public void sendMessage(String message) {
      said += message;
    }
  };
  Bukkit server;

  /** Types the lines at the server, started at need; tells where Steve stands. */
  String run(String... lines) throws Exception {
    // The server is built once per test, so later calls keep the same tick count and scheduled
    // tasks.
    server = server == null ? new Bukkit(plugins.toFile(), steve) : server;
    for (String line : lines) {
      server.handle(line);
    }
    return steve.getLocation().toString();
  }

  @Test
  void setHubThenHubAfter70Ticks() throws Exception {
    run("/sethub");
    assertEquals("hub: {world: world, x: 0.0, y: 64.0, z: 0.0, pitch: 10.0, yaw: 90.0, tpdelay: "
        + "'true'}\n", Files.readString(plugins.resolve("MyHub/config.yml")));
    // Steve is moved off the hub so the result at 69 ticks shows no teleport yet and the next tick
    // shows it.
    steve.teleport(new Location(null, 9, 9, 9, 0, 0));
    assertEquals("null 9.0 9.0 9.0 yaw 0.0 pitch 0.0", run("/hub", "wait 69"));
    assertEquals(HUB, run("wait 1"));
  }

  @Test
  void moveDuringWaitCancelsEveryTeleport() throws Exception {
    // Both /hub calls are pending when he moves; still standing at 1 2 3 after 70 ticks shows that
    // neither ran.
    assertEquals("world 1.0 2.0 3.0 yaw 90.0 pitch 10.0",
        run("/sethub", "/hub", "/hub", "move 1 2 3", "wait 70"));
    assertTrue(said.endsWith("You moved, therefore you were not teleported."));
  }

  @Test
  void tpdelayFalseAfterReloadTeleportsAtOnce() throws Exception {
    run("/sethub", "move 1 2 3");
    Path config = plugins.resolve("MyHub/config.yml");
    Files.writeString(config, Files.readString(config).replace("true", "false"));
    assertEquals(HUB, run("/rlhub", "/hub"));
  }

  @Test
  void refusals() throws Exception {
    permissions.clear();
    run("/sethub", "/hub", "/rlhub");
    // A method reference is a CommandSender that is not a Player, which brings the in-game-only
    // refusal.
    server.command(steve::sendMessage, "hub");
    permissions.add("hub.use");
    run("/hub");
    // Three permission refusals come first, then the console refusal; /hub with hub.use then finds
    // no hub because /sethub was refused.
    assertTrue(said.matches("(.cYou dont have permission.*){3}Only in-game.*not yet been set.*"));
  }
}
