/*
 * Sets the border of every loaded world to a square centred on 0,0, sized from the configured
 * week-1 size for week 1 and the week-2 size for any other week. It records the applied week under
 * "world-border.active-week" so that applyCurrentBorder can reapply it later. A stored 0, the
 * default, leaves borders untouched.
 */
package cat.king.lifestealworld.managers;

import cat.king.lifestealworld.LifestealWorld;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldBorder;

public class WorldBorderManager {

    private final LifestealWorld plugin;

    public WorldBorderManager(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    public void applyBorderForWeek(int week) {
        double radius = (week == 1)
                ? plugin.getConfigManager().getWorldBorderWeek1() / 2.0
                : plugin.getConfigManager().getWorldBorderWeek2() / 2.0;
        for (World world : Bukkit.getWorlds()) {
            WorldBorder border = world.getWorldBorder();
            border.setCenter(0, 0);
            border.setSize(radius * 2.0);
        }
        plugin.getConfig().set("world-border.active-week", week);
        plugin.saveConfig();
    }

    public void applyCurrentBorder() {
        int week = plugin.getConfig().getInt("world-border.active-week", 0);
        if (week == 1 || week == 2) {
            applyBorderForWeek(week);
        }
    }
}
