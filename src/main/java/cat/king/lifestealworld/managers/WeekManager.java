/*
 * Holds the current event week, read from the "week" config key at construction (default 1) and
 * saved back to config on every setWeek. Week 2 lowers the minimum hearts to 1; any other week
 * uses the configured minimum.
 */
package cat.king.lifestealworld.managers;

import cat.king.lifestealworld.LifestealWorld;

public class WeekManager {

    private final LifestealWorld plugin;
    private int currentWeek = 1;

    public WeekManager(LifestealWorld plugin) {
        this.plugin = plugin;
        this.currentWeek = plugin.getConfig().getInt("week", 1);
    }

    public int getCurrentWeek() {
        return currentWeek;
    }

    public void setWeek(int week) {
        this.currentWeek = week;
        plugin.getConfig().set("week", week);
        plugin.saveConfig();
    }

    public int getEffectiveMinHearts() {
        return currentWeek == 2 ? 1 : plugin.getConfigManager().getMinHearts();
    }
}
