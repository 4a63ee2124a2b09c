/*
 * Drives the admin commands through the plugin as a player, or as console when null is passed to
 * run. Covered are config reload, week switching, the world border week, the End Portal flag, the
 * mace toggle and the /lsw hub. Each test checks chat output, server state such as borders and
 * recipes, and the text of config.yml read back from disk. Those file checks only pass if each
 * command writes config.yml as soon as it changes a value.
 */
package cat.king.lifestealworld;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.junit.jupiter.api.Test;

class AdminCommandsTest extends PluginTestBase {

    /**
     * Reads config.yml from the plugin's folder under the test directory, so a test can tell that
     * a change reached the file and was not only held in memory.
     */
    private String savedConfig() throws IOException {
        return Files.readString(dir.resolve("plugins/LifestealWorld/config.yml"));
    }

    /** Whether taking a mace from a crafting table goes through. */
    private boolean maceCrafts(Player player) {
        // Fires a craft event for a shaped mace recipe that listeners may cancel; a result that is
        // not cancelled means the craft was allowed.
        CraftItemEvent craft = new CraftItemEvent(new ShapedRecipe(key("mace"), new ItemStack(Material.MACE)), player);
        call(craft);
        return !craft.isCancelled();
    }

    @Test
    void reloadAppliesTheNewConfig() throws IOException {
        Player steve = op("Steve");
        Path file = dir.resolve("plugins/LifestealWorld/config.yml");
        // Rewrites four saved values so that each later assertion shows one setting was re-read:
        // the heart name, the week-1 border, the mace recipe flag and the withdraw sound. Each
        // replace needs the exact default text; if a default changes, replace does nothing and the
        // test fails at the matching assertion.
        Files.writeString(file, savedConfig()
                .replace("name: '&6&oCrafted Heart'", "name: '&cLife Heart'")
                .replace("week-1-diameter: 10000.0", "week-1-diameter: 500.0")
                .replace("mace-recipe-enabled: false", "mace-recipe-enabled: true")
                .replace("  withdraw: ENTITY_EXPERIENCE_ORB_PICKUP", "  withdraw: BLOCK_NOTE_BLOCK_BASS"));

        run(steve, "/lswreload");

        assertEquals("LifestealWorld config reloaded.", last(steve));
        // The & codes in the new name come back as § codes on the recipe result.
        assertEquals("§cLife Heart", server.getRecipe(key("crafted_heart_recipe")).getResult().getItemMeta().getDisplayName());
        // Every world takes the new 500-block week-1 diameter, not just the overworld.
        for (World world : server.getWorlds()) assertEquals(500.0, world.getWorldBorder().getSize());
        assertNotNull(server.getRecipe(key("custom_mace")));
        assertTrue(maceCrafts(steve));
        assertEquals(Sound.BLOCK_NOTE_BLOCK_BASS, plugin.getConfigManager().getSound("withdraw"));
    }

    @Test
    void weekIsSavedAndWeekTwoLetsHeartsFallToOne() throws IOException {
        Player steve = op("Steve");
        assertEquals(List.of("1", "2"), complete(null, "week", ""));
        // A minimum of 5 set in memory shows that week 1 reports the configured minimum, while
        // week 2 reports 1 regardless.
        plugin.getConfig().set("min-hearts", 5);
        run(steve, "/week 1");
        assertEquals("Week 1 is now active! Minimum hearts: 5", last(steve));
        run(steve, "/week 2");
        assertEquals("⚔ Week 2 Active! ⚔ / Minimum hearts: 1", steve.getTitles().get(1));
        assertTrue(savedConfig().contains("week: 2"));
        // From 10 hearts, withdrawing 10 would leave 0, under the week-2 minimum of 1, so it is
        // refused; withdrawing 9 leaves exactly 1.
        run(steve, "/withdraw 10");
        assertEquals("You cannot go below 1 hearts.", last(steve));
        run(steve, "/withdraw 9");
        assertEquals(1, hearts(steve));
        // Only 1 and 2 are accepted as weeks.
        run(steve, "/week 3");
        assertEquals("Invalid week. Use 1 or 2.", last(steve));
    }

    @Test
    void worldBorderWeekCentresEveryWorldAndIsSaved() throws IOException {
        assertEquals(List.of("week"), complete(null, "worldborder", ""));
        assertEquals(List.of("1", "2"), complete(null, "worldborder", "week", ""));
        // Moving the nether border off centre first shows that the command re-centres every world
        // on 0,0 as well as resizing it.
        world("world_nether").getWorldBorder().setCenter(300, -40);
        run(null, "worldborder week 1");
        for (World world : server.getWorlds()) {
            assertEquals(10000.0, world.getWorldBorder().getSize());
            assertEquals(0, world.getWorldBorder().getCenter().getBlockX());
            assertEquals(0, world.getWorldBorder().getCenter().getBlockZ());
        }
        assertEquals("✔ World border set to 10000x10000 blocks in all dimensions (Week 1).", lastConsole());
        assertTrue(savedConfig().contains("active-week: 1"));
    }

    @Test
    void endPortalFlagDecidesWhetherEyesGoIntoFrames() throws IOException {
        Player steve = join("Steve");
        Block frame = world("world").getBlockAt(10, 64, 10);
        frame.setType(Material.END_PORTAL_FRAME);
        assertEquals(List.of("enable", "disable"), complete(null, "endportal", ""));

        // Console may run the command, and the flag is in config.yml right after. With the flag
        // on, an eye of ender used on a frame is not cancelled.
        run(null, "endportal enable");
        assertEquals("The End Portal has been enabled.", lastConsole());
        assertTrue(savedConfig().contains("end-portal-enabled: true"));
        PlayerInteractEvent eye = new PlayerInteractEvent(steve, Action.RIGHT_CLICK_BLOCK, new ItemStack(Material.ENDER_EYE), frame, EquipmentSlot.HAND);
        call(eye);
        assertFalse(eye.isCancelled());

        run(null, "endportal disable");
        assertTrue(savedConfig().contains("end-portal-enabled: false"));
        // A new event is built because the first one already holds a cancel result. With the flag
        // off, the click is cancelled and the player is told why.
        eye = new PlayerInteractEvent(steve, Action.RIGHT_CLICK_BLOCK, new ItemStack(Material.ENDER_EYE), frame, EquipmentSlot.HAND);
        call(eye);
        assertTrue(eye.isCancelled());
        assertEquals("The End Portal is currently disabled.", last(steve));

        run(null, "endportal");
        assertEquals("Usage: /endportal <enable|disable>", lastConsole());
    }

    @Test
    void maceToggleAddsTheRecipeAndDecidesCrafting() throws IOException {
        Player steve = op("Steve");
        assertEquals(List.of("enable", "disable"), complete(null, "mace", ""));
        // The mace recipe starts off, so crafting is refused with the vanilla-recipe message.
        assertFalse(maceCrafts(steve));
        assertEquals("The Mace cannot be crafted using the vanilla recipe!", last(steve));

        run(steve, "/mace enable");
        assertNotNull(server.getRecipe(key("custom_mace")));
        assertTrue(savedConfig().contains("mace-recipe-enabled: true"));
        assertTrue(maceCrafts(steve));
        // A mace already in an inventory blocks a second craft; clearing slot 0 afterwards removes
        // it, so the refusal after disable comes from the recipe being off and not from this rule.
        steve.getInventory().addItem(new ItemStack(Material.MACE));
        assertFalse(maceCrafts(steve));
        assertEquals("There can only be 1 Mace on the server!", last(steve));
        steve.getInventory().setItem(0, null);

        run(steve, "/mace disable");
        // Disabling removes the custom recipe from the server, not just the saved flag.
        assertNull(server.getRecipe(key("custom_mace")));
        assertTrue(savedConfig().contains("mace-recipe-enabled: false"));
        assertFalse(maceCrafts(steve));
    }

    @Test
    void lswListsRunsAndCompletesTheCommands() {
        Player steve = join("Steve");
        run(null, "lsw");
        assertTrue(server.getConsoleSender().getMessages().contains("  /lsw week — Set the active week (1 or 2)"));
        run(null, "lsw week 2");
        assertEquals("✔ Week 2 is now active! Minimum hearts: 1", lastConsole());
        // The /lifestealworld label reaches the same subcommands as /lsw; withdraw 1 takes Steve
        // from 10 hearts to 9.
        run(steve, "/lifestealworld withdraw 1");
        assertEquals(9, hearts(steve));
        run(null, "lsw bogus");
        assertEquals("Unknown command: bogus. Use /lsw for a list.", lastConsole());
        // Subcommands are filtered by the typed prefix, "w" matching three of them, and later
        // arguments go to the subcommand's own completer.
        assertEquals(List.of("week", "withdraw", "worldborder"), complete(null, "lsw", "w"));
        assertEquals(List.of("enable", "disable"), complete(null, "lsw", "mace", ""));
    }
}
