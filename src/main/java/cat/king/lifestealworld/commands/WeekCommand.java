/*
 * Sets the active week (1 or 2) through the WeekManager and announces it to every online player
 * with a chat line, a title and a sound. The announcement includes the minimum hearts read from
 * the WeekManager after the change. Input passes a permission check, a presence check, a numeric
 * parse and a range check in that order, and each rejects with a message.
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

public class WeekCommand implements CommandExecutor, TabCompleter {

    private final LifestealWorld plugin;

    public WeekCommand(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("lifestealworld.week")) {
            sender.sendMessage(Component.text("No permission.", NamedTextColor.RED));
            return true;
        }

        if (args.length < 1) {
            sender.sendMessage(Component.text("Usage: /week <1|2>", NamedTextColor.RED));
            return true;
        }

        int week;
        // A non-number such as "one" lands in the catch; a number outside 1–2, such as 3, parses
        // and is caught by the range check below.
        try { week = Integer.parseInt(args[0]); }
        catch (NumberFormatException e) {
            sender.sendMessage(Component.text("Invalid week. Use 1 or 2.", NamedTextColor.RED));
            return true;
        }

        if (week != 1 && week != 2) {
            sender.sendMessage(Component.text("Invalid week. Use 1 or 2.", NamedTextColor.RED));
            return true;
        }

        // The week is set before the minimum is read so the announcement shows the value for the
        // week just chosen.
        plugin.getWeekManager().setWeek(week);
        // The displayed minimum is the week's own rule, the same one /withdraw names.
        String minHearts = String.valueOf(plugin.getWeekManager().getEffectiveMinHearts());

        Title title = Title.title(
                Component.text("⚔ Week " + week + " Active! ⚔", NamedTextColor.GOLD),
                Component.text("Minimum hearts: " + minHearts, NamedTextColor.YELLOW),
                Title.Times.times(Duration.ofMillis(500), Duration.ofSeconds(5), Duration.ofSeconds(2)));

        // The § codes colour the plain-text chat line green with the heart count in red.
        String msg = "§aWeek " + week + " is now active! Minimum hearts: §c" + minHearts;

        Bukkit.getOnlinePlayers().forEach(p -> {
            p.sendMessage(msg);
            p.showTitle(title);
            p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1.5f);
        });

        // A player sender already got the message in the broadcast loop; other senders such as the
        // console are not online players, so they get a confirmed copy here.
        if (!(sender instanceof Player)) sender.sendMessage("§a✔ " + msg);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Only the two accepted weeks are suggested, and only for the first argument.
        if (args.length == 1) return List.of("1", "2");
        return List.of();
    }
}
