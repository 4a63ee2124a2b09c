/*
 * Routes the /assassinsevent subcommands to the plugin's assassins manager. Admin actions
 * (announce, start, pause, resume, stop) each require lifestealworld.assassinsevent.admin and are
 * confirmed with a message and a chime. Join and leave work only for players holding
 * lifestealworld.assassinsevent.join, and any feedback for them comes from the manager, not from
 * here. Permission is checked inside each case, not once up front.
 */
package cat.king.lifestealworld.commands;

import cat.king.lifestealworld.LifestealWorld;
import cat.king.lifestealworld.managers.AssassinsEventManager;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class AssassinsEventCommand implements CommandExecutor, TabCompleter {

    private final LifestealWorld plugin;

    public AssassinsEventCommand(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // There is no top-level permission check, so any sender who gives no argument receives the
        // usage line.
        if (args.length < 1) {
            sender.sendMessage(Component.text("Usage: /assassinsevent <announce|join|leave|start|pause|resume|stop>", NamedTextColor.RED));
            return true;
        }
        AssassinsEventManager mgr = plugin.getAssassinsEventManager();
        // The subcommand is lowercased before the switch, so "Join" and "JOIN" both match join.
        String sub = args[0].toLowerCase();
        switch (sub) {
            case "announce" -> {
                // The admin permission is checked separately in each admin case. A sender can
                // therefore hold the join permission without being able to run announce.
                if (!sender.hasPermission("lifestealworld.assassinsevent.admin")) {
                    sender.sendMessage(Component.text("No permission.", NamedTextColor.RED));
                    return true;
                }
                mgr.announce();
                sender.sendMessage(Component.text("✔ Assassins Event announced.", NamedTextColor.GREEN));
                playSound(sender);
            }
            case "join" -> {
                // The pattern variable p is bound only when the sender is a player. The console is
                // refused before the permission check is reached.
                if (!(sender instanceof Player p)) {
                    sender.sendMessage(Component.text("Players only.", NamedTextColor.RED));
                    return true;
                }
                if (!p.hasPermission("lifestealworld.assassinsevent.join")) {
                    p.sendMessage(Component.text("No permission.", NamedTextColor.RED));
                    return true;
                }
                // No message or sound is sent here, unlike the admin actions. Whether join
                // succeeded is reported only by the manager, if at all.
                mgr.join(p);
            }
            case "leave" -> {
                if (!(sender instanceof Player p)) {
                    sender.sendMessage(Component.text("Players only.", NamedTextColor.RED));
                    return true;
                }
                // Leave checks the same join permission, so any player allowed to join is also
                // allowed to leave.
                if (!p.hasPermission("lifestealworld.assassinsevent.join")) {
                    p.sendMessage(Component.text("No permission.", NamedTextColor.RED));
                    return true;
                }
                // Like join, leave gives no confirmation here and leaves any checks on membership
                // to the manager.
                mgr.leave(p);
            }
            case "start" -> {
                if (!sender.hasPermission("lifestealworld.assassinsevent.admin")) {
                    sender.sendMessage(Component.text("No permission.", NamedTextColor.RED));
                    return true;
                }
                // Unlike /advancementhunt, start makes no check on the current state here.
                // Starting twice calls the manager twice.
                mgr.start();
                sender.sendMessage(Component.text("✔ Assassins Event started!", NamedTextColor.GREEN));
                playSound(sender);
            }
            case "pause" -> {
                if (!sender.hasPermission("lifestealworld.assassinsevent.admin")) {
                    sender.sendMessage(Component.text("No permission.", NamedTextColor.RED));
                    return true;
                }
                mgr.pause();
                sender.sendMessage(Component.text("✔ Assassins Event paused.", NamedTextColor.YELLOW));
                playSound(sender);
            }
            case "resume" -> {
                if (!sender.hasPermission("lifestealworld.assassinsevent.admin")) {
                    sender.sendMessage(Component.text("No permission.", NamedTextColor.RED));
                    return true;
                }
                mgr.resume();
                sender.sendMessage(Component.text("✔ Assassins Event resumed.", NamedTextColor.GREEN));
                playSound(sender);
            }
            case "stop" -> {
                if (!sender.hasPermission("lifestealworld.assassinsevent.admin")) {
                    sender.sendMessage(Component.text("No permission.", NamedTextColor.RED));
                    return true;
                }
                mgr.stop();
                sender.sendMessage(Component.text("✔ Assassins Event stopped.", NamedTextColor.RED));
                playSound(sender);
            }
            // An unknown subcommand gets the same usage line as a missing one and plays no sound.
            default -> sender.sendMessage(Component.text("Usage: /assassinsevent <announce|join|leave|start|pause|resume|stop>", NamedTextColor.RED));
        }
        return true;
    }

    /**
     * The chime is the same pling at pitch 1.2 as /advancementhunt, and plays only when the sender
     * is a player.
     */
    private void playSound(CommandSender sender) {
        if (sender instanceof Player p) {
            p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.2f);
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // All seven subcommands are suggested for the first argument, including those the sender
        // lacks permission for.
        if (args.length == 1) {
            return List.of("announce", "join", "leave", "start", "pause", "resume", "stop");
        }
        return List.of();
    }
}
