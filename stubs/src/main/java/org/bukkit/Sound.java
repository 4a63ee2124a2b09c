// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP,
    ENTITY_EXPERIENCE_ORB_PICKUP,
    ENTITY_WITHER_SPAWN,
    ENTITY_ENDERMAN_TELEPORT,
    BLOCK_NOTE_BLOCK_BASS,
    BLOCK_NOTE_BLOCK_PLING,
    UI_TOAST_CHALLENGE_COMPLETE
}
