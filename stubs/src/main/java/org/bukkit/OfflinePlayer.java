// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit;

/** A player known to the server by id, online or not; the name is null for an unknown id. */
public class OfflinePlayer {

    private final String name;

    public OfflinePlayer(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
