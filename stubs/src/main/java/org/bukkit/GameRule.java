// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit;

/** A world game rule with the value a world holds until it is set. */
public final class GameRule<T> {

    public static final GameRule<Boolean> LOCATOR_BAR = new GameRule<>(true);
    public static final GameRule<Boolean> DO_IMMEDIATE_RESPAWN = new GameRule<>(false);

    /**
     * No name or type, unlike Paper's GameRule.
     */
    final T defaultValue;

    private GameRule(T defaultValue) {
        this.defaultValue = defaultValue;
    }
}
