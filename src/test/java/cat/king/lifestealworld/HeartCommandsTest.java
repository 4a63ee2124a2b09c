package cat.king.lifestealworld;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class HeartCommandsTest extends PluginTestBase {

    /**
     * 36 slots are the 9 hotbar slots plus the 27 main slots, so no slot is left free.
     */
    private static void fillInventory(Player player) {
        for (int i = 0; i < 36; i++) player.getInventory().setItem(i, new ItemStack(Material.MACE));
    }

    @Test
    void withdrawTurnsHeartsIntoItems() {
        Player steve = join("Steve");
        assertEquals(List.of("1", "2", "3", "4", "5"), complete(steve, "withdraw", ""));
        run(steve, "/withdraw 2");
        assertEquals(8, hearts(steve));
        assertEquals(2, heartItems(steve));
        assertEquals("You withdrew 2 heart(s).", last(steve));
    }

    @Test
    void withdrawRefusals() {
        Player steve = join("Steve");
        run(null, "withdraw 1");
        assertEquals("Only players can use this command.", lastConsole());
        run(steve, "/withdraw");
        assertEquals("Usage: /withdraw <number>", last(steve));
        run(steve, "/withdraw many");
        assertEquals("The amount must be a positive whole number.", last(steve));
        run(steve, "/withdraw 0");
        assertEquals("The amount must be a positive whole number.", last(steve));
        run(steve, "/withdraw 8");
        // 10 hearts minus 8 would leave 2, below the week-1 minimum of 3.
        assertEquals("You cannot go below 3 hearts.", last(steve));
        fillInventory(steve);
        run(steve, "/withdraw 1");
        assertEquals("Your inventory is full! Clear some space before withdrawing.", last(steve));
        // Frees one slot so the purge is the only reason left for refusing.
        steve.getInventory().setItem(0, null);
        run(null, "purge start");
        run(steve, "/withdraw 1");
        assertEquals("☠ Withdrawing hearts is disabled during the Purge!", last(steve));
        // None of the refusals changed hearts or handed out items.
        assertEquals(10, hearts(steve));
        assertEquals(0, heartItems(steve));
    }

    @Test
    void heartsSetAddAndGive() {
        Player steve = op("Steve");
        Player alex = join("Alex");
        assertEquals(List.of("set", "add", "give"), complete(null, "hearts", ""));
        // The prefix "a" matches Alex regardless of case.
        assertEquals(List.of("Alex"), complete(null, "hearts", "give", "1", "a"));

        run(steve, "/hearts set 15");
        assertEquals(15, hearts(steve));
        assertEquals("Set Steve's hearts to 15.", last(steve));
        run(steve, "/hearts add 2 Alex");
        assertEquals(12, hearts(alex));
        assertEquals("You received 2 heart(s). You now have 12.", last(alex));
        run(steve, "/hearts give 3 Alex");
        assertEquals(3, heartItems(alex));
        assertEquals("You received 3 Crafted Heart(s).", last(alex));
    }

    @Test
    void heartsAreClampedToTheWeekMinimumAndMaxHearts() {
        Player steve = op("Steve");
        // Setting 1 is raised to the week-1 minimum of 3.
        run(steve, "/hearts set 1");
        assertEquals(3, hearts(steve));
        // From 3, adding 50 stops at 20, and the message reports the 17 actually added.
        run(steve, "/hearts add 50");
        assertEquals(20, hearts(steve));
        assertEquals("Added 17 heart(s) to Steve.", last(steve));
        // Week 2 lowers the minimum to 1.
        run(null, "week 2");
        run(steve, "/hearts set 1");
        assertEquals(1, hearts(steve));
    }

    @Test
    void heartsRefusals() {
        Player steve = op("Steve");
        Player alex = join("Alex");
        run(alex, "/hearts set 5");
        assertEquals("You don't have permission to use this command.", last(alex));
        run(null, "hearts set 5");
        assertEquals("You must specify a player when running from console.", lastConsole());
        run(null, "hearts set 5 Bob");
        assertEquals("Player Bob is not online.", lastConsole());
        run(steve, "/hearts set -2");
        assertEquals("The amount must be a positive whole number.", last(steve));
        run(steve, "/hearts take 2");
        assertEquals("Usage: /hearts <set|add|give> <amount> [player]", last(steve));
        fillInventory(alex);
        // A full inventory refuses the gift without taking anything from Alex.
        run(steve, "/hearts give 1 Alex");
        assertEquals("Alex's inventory is full.", last(steve));
        assertEquals(10, hearts(alex));
        assertEquals(0, heartItems(alex));
    }
}
