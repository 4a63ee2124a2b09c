/*
 * Reloads the plugin configuration and then reapplies the state that depends on it: the heart
 * recipe, the world border for the current week, and the Mace recipe flag. The reload must come
 * first so that each reapply step reads the new values.
 */
package cat.king.lifestealworld.commands;

import cat.king.lifestealworld.LifestealWorld;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class ReloadCommand implements CommandExecutor, TabCompleter {

    private final LifestealWorld plugin;

    public ReloadCommand(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Reuses the hearts command's no-permission message key.
        if (!sender.hasPermission("lifestealworld.reload")) {
            sender.sendMessage(plugin.getConfigManager().getMessage("hearts-no-permission"));
            return true;
        }

        // Must come before the steps below, which read config values through the plugin's
        // managers.
        plugin.getConfigManager().reload();

        // Re-apply things that are driven by config values
        plugin.getHeartManager().reregisterRecipe();
        // The border is reapplied for the week WeekManager currently reports, not for a fixed
        // week.
        plugin.getWorldBorderManager().applyBorderForWeek(plugin.getWeekManager().getCurrentWeek());

        // Apply or remove the mace recipe based on the new config value, keeping the plugin's
        // cached flag in step
        plugin.setMaceRecipeEnabled(plugin.getConfigManager().isMaceRecipeEnabled());

        // Sent after the reload, so the success text comes from the newly loaded messages.
        sender.sendMessage(plugin.getConfigManager().getMessage("reload-success"));

        if (sender instanceof Player player) {
            player.playSound(player.getLocation(),
                    Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 2.0f);
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Takes no arguments. Returning an empty list rather than null stops Bukkit from
        // suggesting player names.
        return new ArrayList<>();
    }
}
