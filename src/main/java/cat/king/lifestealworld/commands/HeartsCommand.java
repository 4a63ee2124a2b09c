/*
 * Handles an admin hearts command with three subcommands: set a player's hearts, add to them, or
 * hand out heart items. It also supplies tab completion for that command. onCommand checks the
 * base permission and then parses a positive integer amount. It then picks the target, which is
 * the named online player or else the sender, and only then checks the subcommand's own permission
 * before calling HeartManager. Messages come from ConfigManager keys with placeholder/value pairs,
 * and each action plays its own configured sound to the target.
 */
package cat.king.lifestealworld.commands;

import cat.king.lifestealworld.LifestealWorld;
import cat.king.lifestealworld.managers.ConfigManager;
import cat.king.lifestealworld.managers.HeartManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class HeartsCommand implements CommandExecutor, TabCompleter {

    /**
     * Used only by tab completion; the switch in onCommand has its own string literals, so a new
     * subcommand must be added in both places.
     */
    private static final List<String> SUBCOMMANDS = Arrays.asList("set", "add", "give");
    private final LifestealWorld plugin;

    public HeartsCommand(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        ConfigManager cfg = plugin.getConfigManager();
        HeartManager hm = plugin.getHeartManager();

        // Base node for the whole command; each subcommand below also requires its own node.
        if (!sender.hasPermission("lifestealworld.hearts")) {
            sender.sendMessage(cfg.getMessage("hearts-no-permission"));
            return true;
        }

        // Subcommand and amount are required; the player name is the optional third argument.
        if (args.length < 2) {
            sender.sendMessage(cfg.getMessage("hearts-invalid-subcommand"));
            return true;
        }

        // The subcommand is not checked until the switch, after amount and target are validated.
        // So "/hearts foo x" reports an invalid amount rather than an invalid subcommand.
        String sub = args[0].toLowerCase();
        int amount;

        // Parse amount
        try {
            // Throws for non-numeric text and for values outside int range, such as "3000000000",
            // and both cases give the same message.
            amount = Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            sender.sendMessage(cfg.getMessage("hearts-invalid-amount"));
            return true;
        }

        // Rejecting zero and negatives means every branch below can rely on amount being at least
        // 1.
        if (amount <= 0) {
            sender.sendMessage(cfg.getMessage("hearts-invalid-amount"));
            return true;
        }

        // Resolve target player
        Player target;
        if (args.length >= 3) {
            // Only online players can be resolved here; an offline name yields null and the
            // not-found message.
            target = Bukkit.getPlayer(args[2]);
            if (target == null) {
                sender.sendMessage(cfg.getMessage("hearts-player-not-found", "%player%", args[2]));
                return true;
            }
        } else {
            // A console sender has no player to fall back on, so the target must be named.
            if (!(sender instanceof Player)) {
                sender.sendMessage("§cYou must specify a player when running from console.");
                return true;
            }
            target = (Player) sender;
        }

        // Dispatch sub-command
        switch (sub) {

            case "set" -> {
                if (!sender.hasPermission("lifestealworld.hearts.set")) {
                    sender.sendMessage(cfg.getMessage("hearts-no-permission"));
                    return true;
                }
                hm.setPlayerHearts(target, amount);
                // The reply reports the value read back from the manager, not the requested
                // amount, so any adjustment the manager makes shows in the message.
                int actual = hm.getPlayerHearts(target);

                sender.sendMessage(cfg.getMessage("hearts-set-success",
                        "%player%", target.getName(),
                        "%amount%", String.valueOf(actual)));

                target.playSound(target.getLocation(),
                        cfg.getSound("admin-set"), cfg.getSoundVolume("admin-set"), cfg.getSoundPitch("admin-set"));

                // Players are compared with the sender, so a player targeting themselves gets one
                // message, while a console sender never equals a player and the target is always
                // told.
                if (!target.equals(sender)) {
                    target.sendMessage(cfg.getMessage("target-hearts-set", "%amount%", String.valueOf(actual)));
                }
            }

            case "add" -> {
                if (!sender.hasPermission("lifestealworld.hearts.add")) {
                    sender.sendMessage(cfg.getMessage("hearts-no-permission"));
                    return true;
                }
                // The reply uses the count the manager reports as gained rather than the requested
                // amount.
                int gained = hm.addHearts(target, amount);

                sender.sendMessage(cfg.getMessage("hearts-add-success",
                        "%player%", target.getName(),
                        "%amount%", String.valueOf(gained)));

                target.playSound(target.getLocation(),
                        cfg.getSound("admin-add"), cfg.getSoundVolume("admin-add"), cfg.getSoundPitch("admin-add"));

                if (!target.equals(sender)) {
                    target.sendMessage(cfg.getMessage("target-hearts-add",
                            "%amount%", String.valueOf(gained),
                            "%total%", String.valueOf(hm.getPlayerHearts(target))));
                }
            }

            case "give" -> {
                if (!sender.hasPermission("lifestealworld.hearts.give")) {
                    sender.sendMessage(cfg.getMessage("hearts-no-permission"));
                    return true;
                }

                // Check inventory space before giving
                ItemStack sample = hm.createHeartItem(1);
                // The check runs before anything is handed out, using a one-item sample plus the
                // full amount, so a failure gives nothing at all.
                if (!hm.hasInventorySpace(target, sample, amount)) {
                    sender.sendMessage(cfg.getMessage("hearts-give-full-inventory", "%player%", target.getName()));
                    return true;
                }

                // Give heart items, splitting across stacks if needed
                int remaining = amount;
                // Items are given in stacks of at most 64; for example, an amount of 150 gives 64,
                // then 64, then 22.
                while (remaining > 0) {
                    int stackSize = Math.min(remaining, 64);
                    // addItem returns whatever did not fit, keyed by index, and each leftover
                    // stack is dropped at the target's location instead of being lost.
                    target.getInventory().addItem(hm.createHeartItem(stackSize))
                            .forEach((index, leftover) ->
                                    target.getWorld().dropItemNaturally(target.getLocation(), leftover));
                    remaining -= stackSize;
                }

                // Reports the full requested amount, since any overflow was dropped rather than
                // withheld.
                sender.sendMessage(cfg.getMessage("hearts-give-success",
                        "%player%", target.getName(),
                        "%amount%", String.valueOf(amount)));

                target.playSound(target.getLocation(),
                        cfg.getSound("admin-give"), cfg.getSoundVolume("admin-give"), cfg.getSoundPitch("admin-give"));

                if (!target.equals(sender)) {
                    target.sendMessage(cfg.getMessage("target-hearts-give", "%amount%", String.valueOf(amount)));
                }
            }

            // Reached only after the amount and target have passed validation.
            default -> sender.sendMessage(cfg.getMessage("hearts-invalid-subcommand"));
        }

        // Always returns true, so Bukkit never prints the command's usage text; every error has
        // already sent its own message.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> completions = new ArrayList<>();

        // Without the base node, no argument suggestions are offered.
        if (!sender.hasPermission("lifestealworld.hearts")) return completions;

        if (args.length == 1) {
            return SUBCOMMANDS.stream()
                    .filter(s -> s.startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        }

        // A fixed set of amounts, prefix-matched against what has been typed so far.
        if (args.length == 2) {
            // Suggest common amounts
            return List.of("1", "2", "3", "5", "10").stream()
                    .filter(n -> n.startsWith(args[1]))
                    .collect(Collectors.toList());
        }

        if (args.length == 3) {
            String partial = args[2].toLowerCase();
            // Player names are matched case-insensitively by prefix; typing "st" offers "Steve".
            return Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .filter(n -> n.toLowerCase().startsWith(partial))
                    .collect(Collectors.toList());
        }

        // The fourth argument and later get no suggestions.
        return completions;
    }
}
