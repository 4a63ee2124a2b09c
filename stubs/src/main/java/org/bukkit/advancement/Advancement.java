// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.advancement;

import java.util.List;

/** An advancement the server holds, done once all its criteria are awarded. */
public class Advancement {

    private final String key;
    final List<String> criteria;

    public Advancement(String key, List<String> criteria) {
        this.key = key;
        this.criteria = criteria;
    }

    @Override
    public String toString() { return key; }
}
