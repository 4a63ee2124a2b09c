/*
 * Lets a sender with the lifestealworld.endportal permission turn the plugin's End Portal flag on
 * or off through setEndPortalEnabled. It answers in chat and, when the sender is a player, with a
 * note-block sound. The permission is checked before the arguments are, and exactly one argument
 * is accepted, matched without regard to case. Tab completion offers the two argument words.
 */
package cat.king.lifestealworld.commands;

import cat.king.lifestealworld.LifestealWorld;

import java.util.List;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles /endportal <enable|disable>, which decides whether eyes of ender go into portal frames
 * and persists the choice.
 */
public class EndPortalCommand implements CommandExecutor, TabCompleter {

    /**
     * Plugin instance that holds the flag; this command only writes it through
     * setEndPortalEnabled.
     */
    private final LifestealWorld plugin;

    public EndPortalCommand(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A refusal returns true, so Bukkit does not also print the command's usage line. Players
        // hear a low bass at pitch 0.5, while console senders get only the text.
        if (!sender.hasPermission("lifestealworld.endportal")) {
            sender.sendMessage("§cYou don't have permission to use this command.");
            if (sender instanceof Player p) {
                p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 0.5f);
            }
            return true;
        }

        // No argument, or more than one, prints the usage, so "/endportal enable extra" is refused
        // rather than read as enable.
        if (args.length != 1) {
            sender.sendMessage("§cUsage: /endportal <enable|disable>");
            return true;
        }

        // Lower-casing lets ENABLE or Disable match; any other word falls to the default branch
        // and leaves the flag unchanged.
        switch (args[0].toLowerCase()) {
            case "enable" -> {
                plugin.setEndPortalEnabled(true);
                sender.sendMessage("§aThe End Portal has been §2enabled§a.");
                if (sender instanceof Player p) {
                    p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.5f);
                }
            }
            case "disable" -> {
                plugin.setEndPortalEnabled(false);
                sender.sendMessage("§cThe End Portal has been §4disabled§c.");
                if (sender instanceof Player p) {
                    p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 0.8f);
                }
            }
            default -> sender.sendMessage("§cUsage: /endportal <enable|disable>");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Both words are offered at the first argument without filtering by what was typed, so
        // "en" still lists disable; later arguments get an empty list.
        if (args.length == 1) return List.of("enable", "disable");
        return List.of();
    }
}
