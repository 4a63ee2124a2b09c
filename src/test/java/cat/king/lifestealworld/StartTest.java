/*
 * Checks that enabling LifestealWorld writes its default config, gives each listed command a tab
 * completer and registers the heart recipe, and that hearts, the mace recipe, the world-border
 * week and dragon tracking come back after a stop and a restart on the same folder.
 */
package cat.king.lifestealworld;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

class StartTest extends PluginTestBase {

    @Test
    void enableWritesConfigAndJoinsEverything_disableSavesHearts() throws Exception {
        Path config = dir.resolve("plugins/LifestealWorld/config.yml");
        assertTrue(Files.readString(config).contains("max-hearts: 20"));
        for (String name : List.of("withdraw", "hearts", "lswreload", "week", "advancementhunt", "assassinsevent",
                "locatorbarevent", "scavengerhunt", "graceperiod", "purge", "endportal", "worldborder", "mace",
                "purgestage", "thefinalreckoning", "lifestealworld", "lsw")) {
            assertNotNull(((PluginCommand) server.getCommandMap().getCommand(name)).getTabCompleter(), name);
        }
        assertTrue(plugin.getHeartManager().isCraftedHeart(server.getRecipe(key("crafted_heart_recipe")).getResult()));
        // Without mace-recipe-enabled set, the custom mace recipe stays unregistered.
        assertNull(server.getRecipe(key("custom_mace")));

        Player steve = join("Steve");
        setHearts(steve, 7);
        // Stopping must store the 7 hearts under player_hearts, and the restart on the same folder
        // must restore them when Steve joins again.
        server.stop();
        assertEquals(7, steve.getPersistentDataContainer().get(key("player_hearts"), PersistentDataType.INTEGER));
        start();
        Player again = join("Steve");
        assertEquals(7, hearts(again));
        assertTrue(again.hasPlayedBefore());
    }

    @Test
    void restartRestoresMaceRecipeWeekBorderAndDragonTracking() throws Exception {
        plugin.getConfig().set("mace-recipe-enabled", true);
        plugin.getConfig().set("world-border.active-week", 2);
        plugin.saveConfig();
        server.stop();

        // The server is built by hand instead of through start() so that the dragon is already in
        // the end when the plug-in is loaded and enabled.
        server = new org.bukkit.Server(dir.toFile(), null);
        World end = server.getWorld("world_the_end");
        end.getEntities().add(new EnderDragon(new Location(end, 0, 80, 0)));
        plugin = (LifestealWorld) server.loadPlugin(getClass().getClassLoader());

        assertNotNull(server.getRecipe(key("custom_mace")));
        assertTrue(plugin.isMaceRecipeEnabled());
        // Active week 2 is expected to set every world's border to 20000.
        for (World world : server.getWorlds()) assertEquals(20000.0, world.getWorldBorder().getSize());
        Player steve = join("Steve");
        // One tick lets scheduled tasks send the action bar, which shows no dragon damage yet.
        tick(1);
        assertTrue(steve.getActionBars().get(0).endsWith("Top Dragon Damage: No damage dealt yet"));
    }
}
