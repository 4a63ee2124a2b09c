// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {

    public enum Environment { NORMAL, NETHER, THE_END }

    private final String name;
    private final Environment environment;
    private final WorldBorder border = new WorldBorder(this);
    private final Map<GameRule<?>, Object> gameRules = new HashMap<>();
    private final Map<String, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private boolean pvp = true;

    public World(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
    }

    public String getName() { return name; }
    public Environment getEnvironment() { return environment; }
    public WorldBorder getWorldBorder() { return border; }
    /**
     * Spawn is fixed at 0, 64, 0 in every world here; Paper returns the world's own spawn point.
     */
    public Location getSpawnLocation() { return new Location(this, 0, 64, 0); }
    public void setPVP(boolean pvp) { this.pvp = pvp; }
    public boolean getPVP() { return pvp; }

    public <T> boolean setGameRule(GameRule<T> rule, T value) {
        gameRules.put(rule, value);
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T> T getGameRuleValue(GameRule<T> rule) {
        return (T) gameRules.getOrDefault(rule, rule.defaultValue);
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block());
    }

    /** The entities in this world, players aside; spawning adds to this list. */
    public List<Entity> getEntities() { return entities; }

    public <T extends Entity> Collection<T> getEntitiesByClass(Class<T> type) {
        return entities.stream().filter(type::isInstance).map(type::cast).toList();
    }

    /**
     * The item lands exactly at the location here; Paper adds a small random offset.
     */
    public Item dropItemNaturally(Location location, ItemStack item) {
        Item dropped = new Item(location, item.clone());
        entities.add(dropped);
        return dropped;
    }
}
