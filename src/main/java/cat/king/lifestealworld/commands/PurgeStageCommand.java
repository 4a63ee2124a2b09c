/*
 * Sets the stage of a running Purge with "/purgestage set <1|2>". Checks run in a fixed order:
 * permission, then argument shape, then parsing, then range, and finally whether the Purge is
 * active. Only when all of these pass does it call PurgeManager.setStage.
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

public class PurgeStageCommand implements CommandExecutor, TabCompleter {

    private final LifestealWorld plugin;

    public PurgeStageCommand(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Uses the same node as /purge, not a separate one.
        if (!sender.hasPermission("lifestealworld.purge")) {
            sender.sendMessage(Component.text("No permission.", NamedTextColor.RED));
            if (sender instanceof Player p) p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 0.5f);
            return true;
        }
        // Missing arguments and a first word other than "set" both fall back to the usage text.
        if (args.length < 2 || !args[0].equalsIgnoreCase("set")) {
            sender.sendMessage(Component.text("Usage: /purgestage set <1|2>", NamedTextColor.RED));
            return true;
        }
        int stage;
        try {
            // Non-numeric input reuses the usage message.
            stage = Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            sender.sendMessage(Component.text("Usage: /purgestage set <1|2>", NamedTextColor.RED));
            return true;
        }
        // Only stages 1 and 2 are accepted; for example, "3" is rejected here before the active
        // check.
        if (stage != 1 && stage != 2) {
            sender.sendMessage(Component.text("Stage must be 1 or 2.", NamedTextColor.RED));
            return true;
        }
        // The stage is validated before this check, so a bad stage reports its own error even when
        // no purge is running.
        if (!plugin.getPurgeManager().isActive()) {
            sender.sendMessage(Component.text("The Purge is not currently active. Start it first with /purge start.", NamedTextColor.RED));
            if (sender instanceof Player p) p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 0.5f);
            return true;
        }

        plugin.getPurgeManager().setStage(stage);
        sender.sendMessage(Component.text("☠ Purge stage set to " + stage + ".", NamedTextColor.DARK_RED));
        if (sender instanceof Player p) {
            // Stage 2 plays the wither sound at a lower pitch (0.5) than stage 1 (0.8).
            p.playSound(p.getLocation(), Sound.ENTITY_WITHER_SPAWN, 0.8f, stage == 2 ? 0.5f : 0.8f);
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Suggests "set" first, then the two stages only once "set" has been typed.
        if (args.length == 1) return List.of("set");
        if (args.length == 2 && args[0].equalsIgnoreCase("set")) return List.of("1", "2");
        return List.of();
    }
}
