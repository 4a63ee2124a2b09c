// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.advancement;

import java.util.List;

/** An advancement the server holds, done once all its criteria are awarded. */
public class Advancement {

    private final String key;
    private final List<String> criteria;

    public Advancement(String key, List<String> criteria) {
        this.key = key;
        this.criteria = criteria;
    }

    public List<String> getCriteria() { return criteria; }

    @Override
    public String toString() { return key; }
}
