/*
 * Admin command that turns the plugin's custom Mace recipe on or off through
 * LifestealWorld.setMaceRecipeEnabled. It takes exactly one argument. Every refusal or usage
 * error, except the case of a wrong argument count, also plays a low bass note to a player sender.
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

public class MaceCommand implements CommandExecutor, TabCompleter {

    private final LifestealWorld plugin;

    public MaceCommand(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Refused senders get a low bass note if they are players.
        if (!sender.hasPermission("lifestealworld.mace")) {
            sender.sendMessage("§cYou don't have permission to use this command.");
            if (sender instanceof Player p) {
                p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 0.5f);
            }
            return true;
        }

        // Exactly one argument is required, so "/mace enable now" is rejected too; this path plays
        // no sound.
        if (args.length != 1) {
            sender.sendMessage("§cUsage: /mace <enable|disable>");
            return true;
        }

        // The argument is matched case-insensitively.
        switch (args[0].toLowerCase()) {
            case "enable" -> {
                // The plugin registers the recipe, saves the flag and updates the cached flag that
                // crafting reads, so the toggle takes effect at once and survives a reload.
                plugin.setMaceRecipeEnabled(true);
                sender.sendMessage("§aThe custom Mace recipe has been §2enabled§a.");
                if (sender instanceof Player p) {
                    p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.5f);
                }
            }
            case "disable" -> {
                // Same path as enable, with false, and a lower bass note as feedback.
                plugin.setMaceRecipeEnabled(false);
                sender.sendMessage("§cThe custom Mace recipe has been §4disabled§c.");
                if (sender instanceof Player p) {
                    p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 0.8f);
                }
            }
            // Any other word gets the usage text plus the error sound.
            default -> {
                sender.sendMessage("§cUsage: /mace <enable|disable>");
                if (sender instanceof Player p) {
                    p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 0.5f);
                }
            }
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Offers both choices for the first argument only.
        if (args.length == 1) return List.of("enable", "disable");
        return List.of();
    }
}
