/*
 * Handles /thefinalreckoning start and end for holders of lifestealworld.finalreckoning, calling
 * the plugin's reckoning manager. Start is refused while the purge manager reports itself active.
 * A denial plays a low bass note, a start plays a challenge-complete sound and an end plays a
 * pling.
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

public class FinalReckoningCommand implements CommandExecutor, TabCompleter {

    private final LifestealWorld plugin;

    public FinalReckoningCommand(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Permission is checked first. A denied player also hears a bass note at pitch 0.5, while
        // the console gets only the text.
        if (!sender.hasPermission("lifestealworld.finalreckoning")) {
            sender.sendMessage(Component.text("No permission.", NamedTextColor.RED));
            if (sender instanceof Player p)
                p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 0.5f);
            return true;
        }
        // A missing argument gets the usage line with no sound, unlike the permission and purge
        // refusals.
        if (args.length < 1) {
            sender.sendMessage(Component.text("Usage: /thefinalreckoning <start|end>", NamedTextColor.RED));
            return true;
        }
        switch (args[0].toLowerCase()) {
            case "start" -> {
                // Start is refused while the purge manager reports active. No check is made here
                // on whether the reckoning itself is already running, so a second start reaches
                // the manager again.
                if (plugin.getPurgeManager().isActive()) {
                    sender.sendMessage(Component.text("Cannot start The Final Reckoning while the Purge is active.", NamedTextColor.RED));
                    if (sender instanceof Player p)
                        p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 0.5f);
                    return true;
                }
                plugin.getFinalReckoningManager().start();
                sender.sendMessage(Component.text("⚔ The Final Reckoning has started!", NamedTextColor.GOLD));
                if (sender instanceof Player p)
                    p.playSound(p.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 0.8f);
            }
            // End is passed to the manager with no state check and always reports that the
            // reckoning has ended.
            case "end" -> {
                plugin.getFinalReckoningManager().end();
                sender.sendMessage(Component.text("⚔ The Final Reckoning has ended.", NamedTextColor.YELLOW));
                if (sender instanceof Player p)
                    p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1.2f);
            }
            // An unknown subcommand, matched after lowercasing, gets the usage line without a
            // sound.
            default -> sender.sendMessage(Component.text("Usage: /thefinalreckoning <start|end>", NamedTextColor.RED));
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Start and end are offered only for the first argument, whatever has been typed.
        if (args.length == 1) return List.of("start", "end");
        return List.of();
    }
}
