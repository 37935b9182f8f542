// Stand-in for Bukkit's JavaPlugin: named by the server, it keeps its own config.yml with SnakeYAML.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
  private File configFile;
  private Map<String, Object> config;

  public void init(File dataFolder) {
    configFile = new File(dataFolder, "config.yml");
    reloadConfig();
  }

  public void onEnable() {
  }

  public void onDisable() {
  }

  public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    return false;
  }

  public Logger getLogger() {
    return Logger.getLogger(configFile.getParentFile().getName());
  }

  public Bukkit getServer() {
    return Bukkit.getServer();
  }

  /** The plugin is its own config: a dotted path leads through nested maps. */
  public JavaPlugin getConfig() {
    return this;
  }

  public void saveConfig() {
    configFile.getParentFile().mkdirs();
    try (FileWriter out = new FileWriter(configFile)) {
      new Yaml().dump(config, out);
    } catch (IOException e) {
      // Throws on a failed write, unlike Bukkit, which logs it.
      throw new IllegalStateException(e);
    }
  }

  public void reloadConfig() {
    // Starts empty with no defaults, unlike Bukkit, which sets defaults from the plugin's bundled
    // config.yml.
    config = new LinkedHashMap<>();
    if (configFile.exists()) {
      try (FileReader in = new FileReader(configFile)) {
        if (new Yaml().load(in) instanceof Map<?, ?> map) {
          config = (Map<String, Object>) map;
        }
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  public void set(String path, Object value) {
    Map<String, Object> map = config;
    String[] keys = path.split("\\.");
    for (int i = 0; i < keys.length - 1; i++) {
      map = (Map<String, Object>) map.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
    }
    map.put(keys[keys.length - 1], value);
  }

  public Object get(String path) {
    Object value = config;
    for (String key : path.split("\\.")) {
      value = value instanceof Map<?, ?> map ? map.get(key) : null;
    }
    return value;
  }

  public boolean contains(String path) {
    return get(path) != null;
  }

  public String getString(String path) {
    return contains(path) ? get(path).toString() : null;
  }

  public double getDouble(String path) {
    return get(path) instanceof Number number ? number.doubleValue() : 0;
  }
}
