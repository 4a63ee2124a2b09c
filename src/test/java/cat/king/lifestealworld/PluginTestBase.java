package cat.king.lifestealworld;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Boots the stand-in server in a temporary folder and lets it load and enable LifestealWorld from
 * plugin.yml and config.yml, as the real server does. PvP immunity is switched off before anyone
 * joins, so kills steal hearts; the immunity test turns it back on.
 */
public abstract class PluginTestBase {

    /**
     * Ticks per second, so HOUR is 72000 ticks when passed to tick().
     */
    protected static final int SECOND = 20;
    protected static final int HOUR = 3600 * SECOND;

    @TempDir
    protected Path dir;
    protected Server server;
    protected LifestealWorld plugin;

    @BeforeEach
    void boot() throws Exception {
        start();
        // Runs after start() has enabled the plugin, so it changes the loaded config; a test that
        // calls start() again does not get this repeated.
        plugin.getConfig().set("pvp-immunity.enabled", false);
    }

    @AfterEach
    void shutDown() {
        server.stop();
    }

    /** Starts a server on the test's folder, so a second start sees what the first one saved. */
    protected void start() throws Exception {
        server = new Server(dir.toFile(), null);
        plugin = (LifestealWorld) server.loadPlugin(getClass().getClassLoader());
    }

    protected Player join(String name) {
        return server.join(name);
    }

    protected Player op(String name) {
        Player player = join(name);
        player.setOp(true);
        return player;
    }

    /** Runs a command line as a player or, with null, as the console. */
    protected void run(CommandSender sender, String line) {
        server.dispatchCommand(sender == null ? server.getConsoleSender() : sender, line);
    }

    /** Tab completion of a command for a player or, with null, the console. */
    protected List<String> complete(CommandSender sender, String command, String... args) {
        PluginCommand pc = (PluginCommand) server.getCommandMap().getCommand(command);
        // The command name is passed as the alias too, as if typed without an alias.
        return pc.getTabCompleter().onTabComplete(sender == null ? server.getConsoleSender() : sender, pc, command, args);
    }

    protected void call(Event event) {
        server.getPluginManager().callEvent(event);
    }

    protected void tick(int ticks) {
        server.getScheduler().tick(ticks);
    }

    protected static int hearts(Player player) {
        // Max health counts half-hearts, so a base of 14.0 gives 7; the cast drops a half, so 15.0
        // also gives 7.
        return (int) (player.getAttribute(Attribute.MAX_HEALTH).getBaseValue() / 2);
    }

    protected static void setHearts(Player player, int hearts) {
        player.getAttribute(Attribute.MAX_HEALTH).setBaseValue(hearts * 2.0);
    }

    protected static String last(Player player) {
        List<String> messages = player.getMessages();
        // An empty string rather than an exception when nothing was sent, so assertions on the
        // text simply fail.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    protected String lastConsole() {
        List<String> messages = server.getConsoleSender().getMessages();
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    protected static boolean received(Player player, String text) {
        return player.getMessages().stream().anyMatch(m -> m.contains(text));
    }

    protected void kill(Player victim, Player killer) {
        // The death event carries no killer of its own, so it is set on the victim before the
        // event is fired; the event has no drops and 0 experience.
        victim.setKiller(killer);
        call(new PlayerDeathEvent(victim, new ArrayList<>(), 0, Component.text(victim.getName() + " died")));
    }

    protected ItemStack heart(int amount) {
        return plugin.getHeartManager().createHeartItem(amount);
    }

    protected int heartItems(Player player) {
        int count = 0;
        for (ItemStack item : player.getInventory().getContents()) {
            // Adds stack amounts, so one stack of 3 heart items counts 3.
            if (plugin.getHeartManager().isCraftedHeart(item)) count += item.getAmount();
        }
        return count;
    }

    protected NamespacedKey key(String key) {
        return new NamespacedKey(plugin, key);
    }

    protected World world(String name) {
        return server.getWorld(name);
    }
}
