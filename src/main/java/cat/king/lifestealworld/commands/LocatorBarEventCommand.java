/*
 * Admin command that drives the Locator Bar event through four actions: start, pause, resume and
 * stop. Each action calls the LocatorBarEventManager method of the same name, then sends a
 * confirmation and plays a chime if the sender is a player. The confirmation does not depend on
 * any result from the manager, so it is sent regardless of the event's prior state.
 */
package cat.king.lifestealworld.commands;

import cat.king.lifestealworld.LifestealWorld;
import cat.king.lifestealworld.managers.LocatorBarEventManager;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class LocatorBarEventCommand implements CommandExecutor, TabCompleter {

    private final LifestealWorld plugin;

    public LocatorBarEventCommand(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A sender without this node is refused before any argument is read.
        if (!sender.hasPermission("lifestealworld.locatorbarevent")) {
            sender.sendMessage(Component.text("No permission.", NamedTextColor.RED));
            return true;
        }
        if (args.length < 1) {
            sender.sendMessage(Component.text("Usage: /locatorbarevent <start|pause|resume|stop>", NamedTextColor.RED));
            return true;
        }

        // The manager is fetched from the plugin on each call rather than held in a field.
        LocatorBarEventManager mgr = plugin.getLocatorBarEventManager();
        // The action is matched case-insensitively, so "START" works.
        switch (args[0].toLowerCase()) {
            case "start" -> {
                mgr.start();
                sender.sendMessage(Component.text("✔ Locator Bar Event started!", NamedTextColor.GREEN));
                playSound(sender);
            }
            case "pause" -> {
                mgr.pause();
                sender.sendMessage(Component.text("✔ Locator Bar Event paused.", NamedTextColor.YELLOW));
                playSound(sender);
            }
            case "resume" -> {
                mgr.resume();
                sender.sendMessage(Component.text("✔ Locator Bar Event resumed.", NamedTextColor.GREEN));
                playSound(sender);
            }
            case "stop" -> {
                mgr.stop();
                sender.sendMessage(Component.text("✔ Locator Bar Event stopped.", NamedTextColor.RED));
                playSound(sender);
            }
            // Unknown actions get the usage text with no sound.
            default -> sender.sendMessage(Component.text("Usage: /locatorbarevent <start|pause|resume|stop>", NamedTextColor.RED));
        }
        return true;
    }

    /**
     * Shared by all four actions; the console gets no sound.
     */
    private void playSound(CommandSender sender) {
        if (sender instanceof Player p) {
            p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.2f);
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // The four actions are offered for the first argument without prefix filtering; later
        // arguments get none.
        if (args.length == 1) {
            return List.of("start", "pause", "resume", "stop");
        }
        return List.of();
    }
}
