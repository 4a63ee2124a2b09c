/*
 * Handles the /graceperiod admin command. Behind the lifestealworld.graceperiod permission, it
 * passes start, pause, resume or stop to the plugin's grace period manager. Each action is
 * confirmed with a message naming the resulting PvP state, plus a chime for players.
 */
package cat.king.lifestealworld.commands;

import cat.king.lifestealworld.LifestealWorld;
import cat.king.lifestealworld.managers.GracePeriodManager;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class GracePeriodCommand implements CommandExecutor, TabCompleter {

    private final LifestealWorld plugin;

    public GracePeriodCommand(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission is checked before the arguments, so an unpermitted sender never sees the
        // usage line.
        if (!sender.hasPermission("lifestealworld.graceperiod")) {
            sender.sendMessage(Component.text("No permission.", NamedTextColor.RED));
            return true;
        }
        if (args.length < 1) {
            sender.sendMessage(Component.text("Usage: /graceperiod <start|pause|resume|stop>", NamedTextColor.RED));
            return true;
        }
        GracePeriodManager mgr = plugin.getGracePeriodManager();
        // No subcommand checks the manager's state first, so for example running stop twice calls
        // the manager's stop twice. The PvP wording in each reply is fixed text and is not read
        // back from the manager.
        switch (args[0].toLowerCase()) {
            case "start" -> {
                mgr.start();
                sender.sendMessage(Component.text("✔ Grace Period started! PvP disabled.", NamedTextColor.GREEN));
                playSound(sender);
            }
            case "pause" -> {
                mgr.pause();
                sender.sendMessage(Component.text("✔ Grace Period paused. PvP enabled.", NamedTextColor.YELLOW));
                playSound(sender);
            }
            case "resume" -> {
                mgr.resume();
                sender.sendMessage(Component.text("✔ Grace Period resumed. PvP disabled.", NamedTextColor.GREEN));
                playSound(sender);
            }
            case "stop" -> {
                mgr.stop();
                sender.sendMessage(Component.text("✔ Grace Period stopped. PvP enabled.", NamedTextColor.RED));
                playSound(sender);
            }
            // Unknown subcommands, matched after lowercasing, get the usage line without a sound.
            default -> sender.sendMessage(Component.text("Usage: /graceperiod <start|pause|resume|stop>", NamedTextColor.RED));
        }
        return true;
    }

    /**
     * The chime plays only for players, at pitch 1.5, which is higher than the 1.2 used by the
     * other event commands.
     */
    private void playSound(CommandSender sender) {
        if (sender instanceof Player p) {
            p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.5f);
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // The four subcommands are suggested only for the first argument, as the full list
        // whatever has been typed.
        if (args.length == 1) return List.of("start", "pause", "resume", "stop");
        return List.of();
    }
}
