/*
 * Turns "/lsw <sub> ..." into a call to another registered command. The subcommand is looked up in
 * COMMAND_MAP to get the registered name, that Command is fetched from the server's command map,
 * and it is executed with the first argument removed. Tab completion resolves the same way and
 * hands the shifted arguments to the target's own TabCompleter. With no arguments, a sorted list
 * built from COMMAND_MAP keys and DESCRIPTIONS is shown instead.
 */
package cat.king.lifestealworld.commands;

import cat.king.lifestealworld.LifestealWorld;

import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Unified command dispatcher: {@code /lsw <subcommand> [args...]}
 *
 * <p>Internally delegates to the individual named commands so their
 * permissions and tab-completion apply.
 */
public class LifestealWorldCommand implements CommandExecutor, TabCompleter {

    private final LifestealWorld plugin;

    /** Maps subcommand alias → the actual registered command name. */
    private static final Map<String, String> COMMAND_MAP = Map.ofEntries(
            Map.entry("reload",         "lswreload"),
            Map.entry("week",           "week"),
            Map.entry("advancementhunt","advancementhunt"),
            Map.entry("assassinsevent", "assassinsevent"),
            Map.entry("locatorbarevent","locatorbarevent"),
            Map.entry("scavengerhunt",  "scavengerhunt"),
            Map.entry("graceperiod",    "graceperiod"),
            Map.entry("purge",          "purge"),
            Map.entry("purgestage",     "purgestage"),
            Map.entry("thefinalreckoning","thefinalreckoning"),
            Map.entry("endportal",      "endportal"),
            Map.entry("worldborder",    "worldborder"),
            Map.entry("hearts",         "hearts"),
            Map.entry("withdraw",       "withdraw"),
            Map.entry("mace",           "mace")
    );

    /** Human-readable descriptions shown in the /lsw list. */
    private static final Map<String, String> DESCRIPTIONS = Map.ofEntries(
            Map.entry("reload",          "Reload the plugin config"),
            Map.entry("week",            "Set the active week (1 or 2)"),
            Map.entry("advancementhunt", "Start/stop/pause the Advancement Hunt"),
            Map.entry("assassinsevent",  "Start/stop/join the Assassins Event"),
            Map.entry("locatorbarevent", "Start/stop the Locator Bar Event"),
            Map.entry("scavengerhunt",   "Start/stop the Scavenger Hunt"),
            Map.entry("graceperiod",     "Start/stop/pause the Grace Period"),
            Map.entry("purge",           "Start or end the Purge"),
            Map.entry("purgestage",      "Set purge stage (1 or 2)"),
            Map.entry("thefinalreckoning","Start or end The Final Reckoning"),
            Map.entry("endportal",       "Enable or disable the End portal"),
            Map.entry("worldborder",     "Set the world border for a given week"),
            Map.entry("hearts",          "View or set a player's hearts"),
            Map.entry("withdraw",        "Withdraw a heart into an item"),
            Map.entry("mace",            "Enable or disable the Mace recipe")
    );

    public LifestealWorldCommand(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    // -------------------------------------------------------------------------
    // Execution
    // -------------------------------------------------------------------------

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A bare "/lsw" shows the help list rather than an error.
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Every COMMAND_MAP key is lowercase, so lowercasing here makes the alias match
        // case-insensitive.
        String sub = args[0].toLowerCase();
        String realName = COMMAND_MAP.get(sub);

        if (realName == null) {
            sender.sendMessage(Component.text("Unknown command: " + sub + ". Use /lsw for a list.", NamedTextColor.RED));
            if (sender instanceof Player p) {
                p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 0.5f);
            }
            return true;
        }

        // Forward to the real command
        Command real = plugin.getServer().getCommandMap().getCommand(realName);
        // Null when the server's command map has no command registered under that name.
        if (real == null) {
            sender.sendMessage(Component.text("Command not found internally: " + realName, NamedTextColor.RED));
            return true;
        }

        // Shift remaining args left by one and pass to target
        String[] subArgs = new String[args.length - 1];
        // Drops the alias; for example, "/lsw hearts set 5 Steve" becomes ["set", "5", "Steve"],
        // and "/lsw reload" becomes an empty array.
        System.arraycopy(args, 1, subArgs, 0, subArgs.length);
        // Command.execute applies the target's own permission check and executor, and its boolean
        // is returned as this command's result.
        return real.execute(sender, realName, subArgs);
    }

    // -------------------------------------------------------------------------
    // Tab completion
    // -------------------------------------------------------------------------

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Map.ofEntries gives no defined iteration order, so the aliases are sorted to keep
        // suggestions stable.
        if (args.length == 1) {
            return COMMAND_MAP.keySet().stream()
                    .filter(s -> s.startsWith(args[0].toLowerCase()))
                    .sorted()
                    .toList();
        }

        // For subcommands with their own tab completion, delegate
        if (args.length >= 2) {
            String sub = args[0].toLowerCase();
            String realName = COMMAND_MAP.get(sub);
            if (realName == null) return List.of();

            Command real = plugin.getServer().getCommandMap().getCommand(realName);
            if (real == null) return List.of();

            String[] subArgs = new String[args.length - 1];
            System.arraycopy(args, 1, subArgs, 0, subArgs.length);

            // Delegation only works for PluginCommand targets with a TabCompleter set; any other
            // target gets no suggestions.
            if (real instanceof PluginCommand pc && pc.getTabCompleter() != null) {
                List<String> result = pc.getTabCompleter().onTabComplete(sender, pc, realName, subArgs);
                // A null from the delegate becomes an empty list, because returning null would let
                // Bukkit fall back to suggesting online player names.
                return result != null ? result : List.of();
            }
        }

        return List.of();
    }

    // -------------------------------------------------------------------------
    // Help display
    // -------------------------------------------------------------------------

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(Component.text("━━━━━ LifestealWorld Commands ━━━━━", NamedTextColor.GOLD));
        // Sorted so the help list has a fixed alphabetical order.
        for (String sub : COMMAND_MAP.keySet().stream().sorted().toList()) {
            // An alias without a description still shows, followed by a bare dash.
            String desc = DESCRIPTIONS.getOrDefault(sub, "");
            sender.sendMessage(
                Component.text("  /lsw " + sub, NamedTextColor.YELLOW)
                    .append(Component.text(" — " + desc, NamedTextColor.GRAY))
            );
        }
        // Console senders get only the text.
        if (sender instanceof Player p) {
            p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 0.6f, 1.0f);
        }
    }
}
