// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.advancement.Advancement;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * A small server: three worlds, players that join and quit, one plug-in loaded from its
 * plugin.yml, its commands, events and scheduler. Everything sent to a player or the console is
 * printed as one plain line when an output stream is given. Each player it has seen, with their
 * persistent data, is kept in players.yml in its folder, so they have played before at the next
 * start.
 */
public class Server {

    private final File root;
    private final File playersFile;
    private final PrintStream out;
    private final Logger logger;
    private final List<World> worlds = List.of(
            new World("world", World.Environment.NORMAL),
            new World("world_nether", World.Environment.NETHER),
            new World("world_the_end", World.Environment.THE_END));
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandMap commandMap = new CommandMap();
    private final BanList nameBans = new BanList();
    private final Map<NamespacedKey, ShapedRecipe> recipes = new LinkedHashMap<>();
    private final List<Advancement> advancements = List.of(
            new Advancement(List.of("crafting_table")),
            new Advancement(List.of("get_stone")),
            new Advancement(List.of("entered_nether")));
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private JavaPlugin plugin;

    public Server(File root, PrintStream out) {
        this.root = root;
        this.playersFile = new File(root, "players.yml");
        this.out = out;
        this.logger = createLogger("Server", null);
        Bukkit.server = this;
        loadPlayers();
    }

    /** A logger that prints one line a record to standard output, as "[LEVEL] [prefix] message". */
    private Logger createLogger(String name, String prefix) {
        Logger log = Logger.getLogger(name + "@" + System.identityHashCode(this));
        log.setUseParentHandlers(false);
        log.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                System.out.println("[" + r.getLevel() + "] " + (prefix == null ? "" : "[" + prefix + "] ") + r.getMessage());
                if (r.getThrown() != null) r.getThrown().printStackTrace(System.out);
            }

            @Override public void flush() {}
            @Override public void close() {}
        });
        return log;
    }

    // ── Output ──

    public void print(String line) {
        if (out != null) out.println(line);
    }

    /** Plain text of a component or a legacy string, without section-sign colour codes. */
    public static String plain(Object text) {
        String s = text instanceof Component c ? PlainTextComponentSerializer.plainText().serialize(c) : String.valueOf(text);
        return s.replaceAll("\u00a7[0-9a-fk-orA-FK-ORxX]", "");
    }

    // ── Plug-in ──

    /** Reads plugin.yml from the loader, creates the main class and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(ClassLoader loader) throws ReflectiveOperationException, IOException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("plugin.yml not found");
            description = new Yaml().load(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        String name = (String) description.get("name");
        Class<?> main = Class.forName((String) description.get("main"), true, loader);
        plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(new File(root, "plugins"), name), createLogger(name, name), loader);

        Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        commands.forEach((label, spec) -> {
            Map<String, Object> s = spec == null ? Map.of() : spec;
            PluginCommand command = new PluginCommand((String) s.getOrDefault("usage", ""));
            commandMap.register(label, command);
            for (Object alias : (List<Object>) s.getOrDefault("aliases", List.of())) commandMap.register(alias.toString(), command);
        });
        Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of());
        permissions.forEach((node, spec) -> permissionDefaults.put(node, String.valueOf(spec.getOrDefault("default", "op"))));

        logger.info("Enabling " + name);
        plugin.onEnable();
        return plugin;
    }

    /** Disables the plug-in, as the server does when it stops. */
    public void stop() {
        if (plugin != null) plugin.onDisable();
        plugin = null;
        savePlayers();
    }

    /** Whether a player holds a permission: plugin.yml's default true, or op for the rest. */
    public boolean hasPermission(Player player, String node) {
        // A node whose default is false or not op is held by every op and by no one else here. In
        // Bukkit, false denies ops too and not op grants only non-ops.
        return "true".equals(permissionDefaults.get(node)) || player.isOp();
    }

    // ── Players ──

    /** Connects a player by name; a name-banned player is refused and null is returned. */
    public Player join(String name) {
        if (nameBans.isBanned(name)) {
            print("[" + name + " refused] " + plain(nameBans.getReason(name)));
            return null;
        }
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = players.computeIfAbsent(id, k -> new Player(name, id, worlds.get(0).getSpawnLocation()));
        if (player.isOnline()) return player;
        player.setOnline(true);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        if (!player.isOnline()) return;
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
        savePlayers();
    }

    /** Reads players.yml: by UUID, each player's name and persistent data. */
    @SuppressWarnings("unchecked")
    private void loadPlayers() {
        if (!playersFile.exists()) return;
        try (Reader in = new FileReader(playersFile, StandardCharsets.UTF_8)) {
            Map<String, Map<String, Object>> saved = new Yaml().load(in);
            saved.forEach((id, entry) -> {
                Player player = new Player((String) entry.get("name"), UUID.fromString(id), worlds.get(0).getSpawnLocation());
                player.getPersistentDataContainer().putAll((Map<String, Map<String, Number>>) entry.get("data"));
                // Counted as one earlier join, so hasPlayedBefore() is true once they join again.
                player.setOnline(true);
                player.setOnline(false);
                players.put(player.getUniqueId(), player);
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes every player the server has seen, and so who has played before, to players.yml. */
    private void savePlayers() {
        Map<String, Object> saved = new LinkedHashMap<>();
        players.forEach((id, p) -> saved.put(id.toString(), Map.of("name", p.getName(), "data", p.getPersistentDataContainer().toMap())));
        try (Writer out = new FileWriter(playersFile, StandardCharsets.UTF_8)) {
            new Yaml().dump(saved, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    public Player getPlayer(UUID id) {
        Player p = players.get(id);
        return p != null && p.isOnline() ? p : null;
    }

    public Player getPlayer(String name) {
        // Only an exact name, case aside, matches here; Bukkit also takes an online player whose
        // name starts with it.
        return getOnlinePlayers().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player p = players.get(id);
        return new OfflinePlayer(p == null ? null : p.getName());
    }

    // ── Commands ──

    /** Runs a command line ("/" optional) as the sender; an unknown command is reported. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        Command command = commandMap.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        return command.execute(sender, words[0].toLowerCase(), args);
    }

    // ── Getters ──

    public Logger getLogger() { return logger; }
    public List<World> getWorlds() { return worlds; }
    public World getWorld(String name) { return worlds.stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null); }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public CommandMap getCommandMap() { return commandMap; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    /**
     * The type is ignored: every call gives the name ban list, unlike Bukkit, which keeps one list
     * per type.
     */
    public BanList getBanList(BanList.Type type) { return nameBans; }
    public Iterator<Advancement> advancementIterator() { return advancements.iterator(); }

    // ── Recipes ──

    public boolean addRecipe(ShapedRecipe recipe) {
        return recipes.putIfAbsent(recipe.getKey(), recipe) == null;
    }

    public boolean removeRecipe(NamespacedKey key) {
        return recipes.remove(key) != null;
    }

    public ShapedRecipe getRecipe(NamespacedKey key) { return recipes.get(key); }

    public int broadcast(Component message) {
        Collection<Player> online = getOnlinePlayers();
        online.forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
        return online.size();
    }
}
