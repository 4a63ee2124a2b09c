// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.advancement;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** One player's progress on one advancement. */
public class AdvancementProgress {

    private final Advancement advancement;
    private final Set<String> awarded = new LinkedHashSet<>();

    public AdvancementProgress(Advancement advancement) {
        this.advancement = advancement;
    }

    public boolean isDone() { return awarded.containsAll(advancement.getCriteria()); }

    public Collection<String> getAwardedCriteria() { return List.copyOf(awarded); }

    /**
     * This only records the criterion; Paper also fires the done event once all criteria are met.
     */
    public boolean awardCriteria(String criterion) {
        return advancement.getCriteria().contains(criterion) && awarded.add(criterion);
    }

    public boolean revokeCriteria(String criterion) { return awarded.remove(criterion); }
}
