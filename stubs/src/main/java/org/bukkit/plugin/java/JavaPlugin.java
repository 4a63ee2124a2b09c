// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * A plug-in's main class. The server gives it its name, data folder (plugins/NAME/), logger and
 * class loader before onEnable; its config is config.yml in the data folder, with the bundled
 * config.yml as defaults.
 */
public class JavaPlugin {

    private Server server;
    private String name;
    private File dataFolder;
    private Logger logger;
    private ClassLoader loader;
    private FileConfiguration config;

    /** Called by the server when it loads the plug-in. */
    public final void init(Server server, String name, File dataFolder, Logger logger, ClassLoader loader) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.logger = logger;
        this.loader = loader;
    }

    public void onEnable() {}
    public void onDisable() {}

    public Server getServer() { return server; }
    public String getName() { return name; }
    public Logger getLogger() { return logger; }

    public PluginCommand getCommand(String name) {
        Command command = server.getCommandMap().getCommand(name);
        return command instanceof PluginCommand pc ? pc : null;
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /** Writes the bundled config.yml to the data folder, only when none is there yet. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream in = loader.getResourceAsStream("config.yml")) {
            dataFolder.mkdirs();
            // Without a bundled config.yml this fails with a NullPointerException; Bukkit throws
            // IllegalArgumentException.
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            // Bukkit logs a failed save and goes on; this stub throws.
            throw new UncheckedIOException(e);
        }
    }

    public void reloadConfig() {
        FileConfiguration fresh = new FileConfiguration();
        FileConfiguration defaults = new FileConfiguration();
        try (InputStream bundled = loader.getResourceAsStream("config.yml")) {
            if (bundled != null) defaults.load(bundled);
            File file = new File(dataFolder, "config.yml");
            if (file.exists()) {
                try (InputStream in = Files.newInputStream(file.toPath())) {
                    fresh.load(in);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        fresh.setDefaults(defaults);
        config = fresh;
    }
}
