// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;

import org.bukkit.advancement.Advancement;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

/** Static access to the one running server; a new Server replaces it. */
public final class Bukkit {

    /**
     * Bukkit's setServer throws on a second server; this stub has no setter, and code in its
     * package can reassign the field.
     */
    static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }
    public static List<World> getWorlds() { return server.getWorlds(); }
    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static Player getPlayer(UUID id) { return server.getPlayer(id); }
    public static Player getPlayer(String name) { return server.getPlayer(name); }
    public static OfflinePlayer getOfflinePlayer(UUID id) { return server.getOfflinePlayer(id); }
    public static Logger getLogger() { return server.getLogger(); }
    public static Iterator<Advancement> advancementIterator() { return server.advancementIterator(); }
    public static int broadcast(Component message) { return server.broadcast(message); }
}
