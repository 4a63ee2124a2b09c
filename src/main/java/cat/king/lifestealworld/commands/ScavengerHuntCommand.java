/*
 * Routes the /scavengerhunt subcommands start, pause, resume and stop to the plugin's
 * ScavengerHuntManager, then confirms to the sender and plays a chime if the sender is a player. A
 * permission check and an argument count check come first, and each rejection returns true after
 * its own message. The command keeps no hunt state of its own and confirms each action right after
 * the manager call without reading any result back.
 */
package cat.king.lifestealworld.commands;

import cat.king.lifestealworld.LifestealWorld;
import cat.king.lifestealworld.managers.ScavengerHuntManager;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class ScavengerHuntCommand implements CommandExecutor, TabCompleter {

    private final LifestealWorld plugin;

    public ScavengerHuntCommand(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("lifestealworld.scavengerhunt")) {
            sender.sendMessage(Component.text("No permission.", NamedTextColor.RED));
            return true;
        }

        if (args.length < 1) {
            sender.sendMessage(Component.text("Usage: /scavengerhunt <start|pause|resume|stop>", NamedTextColor.RED));
            return true;
        }

        ScavengerHuntManager mgr = plugin.getScavengerHuntManager();

        // Subcommands match regardless of case, so "START" and "Start" both reach the start
        // branch.
        switch (args[0].toLowerCase()) {
            case "start" -> {
                mgr.start();
                sender.sendMessage(Component.text("✔ Scavenger Hunt started!", NamedTextColor.GREEN));
                playSound(sender);
            }
            case "pause" -> {
                mgr.pause();
                sender.sendMessage(Component.text("✔ Scavenger Hunt paused.", NamedTextColor.YELLOW));
                playSound(sender);
            }
            case "resume" -> {
                mgr.resume();
                sender.sendMessage(Component.text("✔ Scavenger Hunt resumed.", NamedTextColor.GREEN));
                playSound(sender);
            }
            case "stop" -> {
                mgr.stop();
                sender.sendMessage(Component.text("✔ Scavenger Hunt stopped.", NamedTextColor.RED));
                playSound(sender);
            }
            // Any other first word, including an empty string, gets the same usage text as a
            // missing argument.
            default -> sender.sendMessage(Component.text("Usage: /scavengerhunt <start|pause|resume|stop>", NamedTextColor.RED));
        }
        // Returning true on every path keeps Bukkit from adding its own usage message on top of
        // the ones sent here.
        return true;
    }

    /**
     * Only players hear the chime; the console and other non-player senders are skipped by the
     * instanceof test.
     */
    private void playSound(CommandSender sender) {
        if (sender instanceof Player p) {
            p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.2f);
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // The four subcommands are offered only for the first argument and are not narrowed by
        // what has been typed so far.
        if (args.length == 1) return List.of("start", "pause", "resume", "stop");
        return List.of();
    }
}
