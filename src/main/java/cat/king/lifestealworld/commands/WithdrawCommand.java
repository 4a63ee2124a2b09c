/*
 * Turns a player's hearts into heart items. /withdraw <n> checks that the sender is a player with
 * permission, that no Purge is active, that n is a positive integer no greater than HeartManager's
 * withdrawable count, and that the inventory has room. Only then does it remove n hearts and hand
 * out n items in stacks. Messages and the success sound come from ConfigManager, and tab
 * completion suggests small amounts the player could actually withdraw.
 */
package cat.king.lifestealworld.commands;

import cat.king.lifestealworld.LifestealWorld;
import cat.king.lifestealworld.managers.ConfigManager;
import cat.king.lifestealworld.managers.HeartManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class WithdrawCommand implements CommandExecutor, TabCompleter {

    private final LifestealWorld plugin;

    public WithdrawCommand(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Checked first because everything after it needs a Player's inventory, location and
        // hearts.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cOnly players can use this command.");
            return true;
        }

        ConfigManager cfg = plugin.getConfigManager();
        HeartManager hm = plugin.getHeartManager();

        if (!player.hasPermission("lifestealworld.withdraw")) {
            player.sendMessage(cfg.getMessage("hearts-no-permission"));
            return true;
        }

        if (plugin.getPurgeManager().isActive()) {
            player.sendMessage("§c☠ Withdrawing hearts is disabled during the Purge!");
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 0.5f);
            return true;
        }

        if (args.length < 1) {
            player.sendMessage("§cUsage: /withdraw <number>");
            return true;
        }

        int amount;
        try {
            // parseInt accepts "-3" and "+3" but rejects "2.5" or "abc"; negative and zero values
            // are caught by the next check.
            amount = Integer.parseInt(args[0]);
        } catch (NumberFormatException e) {
            player.sendMessage(cfg.getMessage("withdraw-invalid-amount"));
            return true;
        }

        if (amount <= 0) {
            player.sendMessage(cfg.getMessage("withdraw-invalid-amount"));
            return true;
        }

        // When withdrawable is zero or below, every positive amount fails here.
        int withdrawable = hm.getWithdrawableHearts(player);
        // The "not enough" message shows the week's minimum because withdrawable hearts are those
        // above that floor; e.g. 10 hearts with a minimum of 3 would allow 7.
        if (amount > withdrawable) {
            player.sendMessage(cfg.getMessage("withdraw-not-enough", "%min%", String.valueOf(plugin.getWeekManager().getEffectiveMinHearts())));
            return true;
        }

        // Check inventory
        ItemStack sample = hm.createHeartItem(1);
        // Space is checked before any hearts are removed, so a full inventory leaves the player's
        // hearts untouched.
        if (!hm.hasInventorySpace(player, sample, amount)) {
            player.sendMessage("§cYour inventory is full! Clear some space before withdrawing.");
            return true;
        }

        // Remove hearts and give items
        hm.removeHearts(player, amount);

        int remaining = amount;
        // Items go out in stacks of at most 64; for 130 hearts the loop creates stacks of 64, 64
        // and 2.
        while (remaining > 0) {
            int stackSize = Math.min(remaining, 64);
            ItemStack stack = hm.createHeartItem(stackSize);
            // addItem returns whatever did not fit, keyed by argument index, and each leftover
            // stack is dropped at the player's feet so no withdrawn heart is lost.
            player.getInventory().addItem(stack).forEach((k, v) ->
                player.getWorld().dropItemNaturally(player.getLocation(), v));
            remaining -= stackSize;
        }

        player.sendMessage(cfg.getMessage("withdraw-success", "%amount%", String.valueOf(amount)));
        player.playSound(player.getLocation(), cfg.getSound("withdraw"), cfg.getSoundVolume("withdraw"), cfg.getSoundPitch("withdraw"));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> completions = new ArrayList<>();
        // Non-players and players without permission get no suggestions, matching who can run the
        // command.
        if (!(sender instanceof Player player)) return completions;
        if (!player.hasPermission("lifestealworld.withdraw")) return completions;

        if (args.length == 1) {
            HeartManager hm = plugin.getHeartManager();
            int withdrawable = hm.getWithdrawableHearts(player);
            if (withdrawable <= 0) return completions;
            // Suggest amounts from 1 up to 5, capped at the withdrawable hearts
            for (int i = 1; i <= Math.min(withdrawable, 5); i++) {
                String val = String.valueOf(i);
                if (val.startsWith(args[0])) completions.add(val);
            }
        }
        return completions;
    }
}
