/*
 * Handles the /advancementhunt admin command. It checks one permission and passes start, pause,
 * resume or stop to the plugin's hunt manager. Each action is confirmed with a coloured message,
 * plus a chime when the sender is a player.
 */
package cat.king.lifestealworld.commands;

import cat.king.lifestealworld.LifestealWorld;
import cat.king.lifestealworld.managers.AdvancementHuntManager;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class AdvancementHuntCommand implements CommandExecutor, TabCompleter {

    private final LifestealWorld plugin;

    public AdvancementHuntCommand(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    /**
     * Permission is checked before the arguments are, so a sender without
     * lifestealworld.advancementhunt sees only "No permission." even when no argument was given.
     * Every path returns true, so usage text is sent by hand here rather than by Bukkit.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("lifestealworld.advancementhunt")) {
            sender.sendMessage(Component.text("No permission.", NamedTextColor.RED));
            return true;
        }
        if (args.length < 1) {
            sender.sendMessage(Component.text("Usage: /advancementhunt <start|pause|resume|stop>", NamedTextColor.RED));
            return true;
        }
        AdvancementHuntManager mgr = plugin.getAdvancementHuntManager();
        // The subcommand is matched case-insensitively, so "/advancementhunt START" runs start.
        // Any arguments after the first are ignored.
        switch (args[0].toLowerCase()) {
            case "start" -> {
                // Only start checks the current state, refusing when the manager reports RUNNING.
                // Pause, resume and stop are passed on unchecked, so handling a wrong state is
                // left to the manager.
                if (mgr.getState() == AdvancementHuntManager.State.RUNNING) {
                    sender.sendMessage(Component.text("Hunt is already running!", NamedTextColor.RED));
                    return true;
                }
                mgr.start();
                sender.sendMessage(Component.text("✔ Advancement Hunt started!", NamedTextColor.GREEN));
                playSound(sender);
            }
            case "pause" -> {
                mgr.pause();
                sender.sendMessage(Component.text("✔ Advancement Hunt paused.", NamedTextColor.YELLOW));
                playSound(sender);
            }
            case "resume" -> {
                mgr.resume();
                sender.sendMessage(Component.text("✔ Advancement Hunt resumed.", NamedTextColor.GREEN));
                playSound(sender);
            }
            case "stop" -> {
                mgr.stop();
                sender.sendMessage(Component.text("✔ Advancement Hunt stopped.", NamedTextColor.RED));
                playSound(sender);
            }
            default -> sender.sendMessage(Component.text("Usage: /advancementhunt <start|pause|resume|stop>", NamedTextColor.RED));
        }
        return true;
    }

    /**
     * The chime plays only for players; the console gets the text alone. It is a pling at pitch
     * 1.2.
     */
    private void playSound(CommandSender sender) {
        if (sender instanceof Player p) {
            p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.2f);
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // The four subcommands are offered only for the first argument, as the full list whatever
        // has been typed. No suggestions are made after that.
        if (args.length == 1) return List.of("start", "pause", "resume", "stop");
        return List.of();
    }
}
