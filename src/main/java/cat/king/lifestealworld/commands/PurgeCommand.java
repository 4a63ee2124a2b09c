/*
 * Admin command that starts or ends the Purge by calling PurgeManager.start or PurgeManager.end.
 * The command checks only the permission node and the first argument; it does not check whether a
 * purge is already running before it calls the manager.
 */
package cat.king.lifestealworld.commands;

import cat.king.lifestealworld.LifestealWorld;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class PurgeCommand implements CommandExecutor, TabCompleter {

    private final LifestealWorld plugin;

    public PurgeCommand(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Missing permission also plays a low bass note for players.
        if (!sender.hasPermission("lifestealworld.purge")) {
            sender.sendMessage(Component.text("No permission.", NamedTextColor.RED));
            if (sender instanceof Player p) p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 0.5f);
            return true;
        }
        // With no arguments, the usage text is sent without a sound.
        if (args.length < 1) {
            sender.sendMessage(Component.text("Usage: /purge <start|end>", NamedTextColor.RED));
            return true;
        }
        // Arguments after the first are ignored; "START" works because the word is lowercased.
        switch (args[0].toLowerCase()) {
            case "start" -> {
                plugin.getPurgeManager().start();
                sender.sendMessage(Component.text("☠ Purge started!", NamedTextColor.DARK_RED));
                // A wither sound marks the start, while ending uses a plain chime.
                if (sender instanceof Player p) p.playSound(p.getLocation(), Sound.ENTITY_WITHER_SPAWN, 0.8f, 0.7f);
            }
            case "end" -> {
                plugin.getPurgeManager().end();
                sender.sendMessage(Component.text("☠ Purge ended.", NamedTextColor.YELLOW));
                if (sender instanceof Player p) p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.0f);
            }
            // An unknown word gets the usage text.
            default -> sender.sendMessage(Component.text("Usage: /purge <start|end>", NamedTextColor.RED));
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Suggests both actions for the first argument only.
        if (args.length == 1) return List.of("start", "end");
        return List.of();
    }
}
