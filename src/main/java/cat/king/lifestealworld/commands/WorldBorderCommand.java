/*
 * Applies the world border for week 1 or 2 through the WorldBorderManager and tells every online
 * player the new size with a chat line, a title and a sound. The command expects the literal word
 * week followed by the number. It checks these step by step and sends a usage or error message at
 * each failure. The announced size is read from ConfigManager's per-week setting, not from the
 * border the manager applied.
 */
package cat.king.lifestealworld.commands;

import cat.king.lifestealworld.LifestealWorld;

import java.time.Duration;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class WorldBorderCommand implements CommandExecutor, TabCompleter {

    private final LifestealWorld plugin;

    public WorldBorderCommand(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("lifestealworld.worldborder")) {
            sender.sendMessage(Component.text("No permission.", NamedTextColor.RED));
            return true;
        }

        if (args.length < 1) {
            sender.sendMessage(Component.text("Usage: /worldborder week <1|2>", NamedTextColor.RED));
            return true;
        }

        // "week" is matched case-insensitively; any other first word gets the usage text.
        if (!args[0].equalsIgnoreCase("week")) {
            sender.sendMessage(Component.text("Usage: /worldborder week <1|2>", NamedTextColor.RED));
            return true;
        }

        // Checked separately because "/worldborder week" alone passes the first two checks but has
        // no number at args[1].
        if (args.length < 2) {
            sender.sendMessage(Component.text("Usage: /worldborder week <1|2>", NamedTextColor.RED));
            return true;
        }

        int week;
        try { week = Integer.parseInt(args[1]); }
        catch (NumberFormatException e) {
            sender.sendMessage(Component.text("Invalid week. Use 1 or 2.", NamedTextColor.RED));
            return true;
        }

        if (week != 1 && week != 2) {
            sender.sendMessage(Component.text("Invalid week. Use 1 or 2.", NamedTextColor.RED));
            return true;
        }

        plugin.getWorldBorderManager().applyBorderForWeek(week);

        // After the range check, 2 is the only value besides 1 that can reach here, so the else
        // branch picks the week-2 setting.
        double diameter = week == 1
                ? plugin.getConfigManager().getWorldBorderWeek1()
                : plugin.getConfigManager().getWorldBorderWeek2();

        Title title = Title.title(
                Component.text("🌍 World Border Set!", NamedTextColor.GREEN),
                Component.text((int)diameter + "x" + (int)diameter + " blocks (Week " + week + ")", NamedTextColor.YELLOW),
                Title.Times.times(Duration.ofMillis(500), Duration.ofSeconds(5), Duration.ofSeconds(2)));

        String msg = "§aWorld border set to §e" + (int)diameter + "x" + (int)diameter + " §ablocks in all dimensions (Week " + week + ").";

        Bukkit.getOnlinePlayers().forEach(p -> {
            p.sendMessage(msg);
            p.showTitle(title);
            p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1.5f);
        });

        // Non-player senders such as the console are outside the broadcast and get their own copy.
        if (!(sender instanceof Player)) sender.sendMessage("§a✔ " + msg);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 1) return List.of("week");
        // The week numbers are suggested only when the first argument is "week", in any case.
        if (args.length == 2 && args[0].equalsIgnoreCase("week")) return List.of("1", "2");
        return List.of();
    }
}
