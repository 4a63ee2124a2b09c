// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.advancement;

import java.util.List;

/** An advancement the server holds, done once all its criteria are awarded. */
public class Advancement {

    private final List<String> criteria;

    public Advancement(List<String> criteria) {
        this.criteria = criteria;
    }

    public List<String> getCriteria() { return criteria; }
}
