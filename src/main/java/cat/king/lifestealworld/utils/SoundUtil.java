package cat.king.lifestealworld.utils;

import java.util.logging.Logger;

import org.bukkit.Sound;

public class SoundUtil {

    private SoundUtil() {}

    /**
     * Parsea un nombre de sonido de config.yml de forma segura.
     * Si el nombre no existe o es inválido, retorna el fallback y loguea un aviso.
     */
    public static Sound parse(String name, Sound fallback, Logger logger) {
        try {
            // Upper-casing lets config names like "entity_player_levelup" match enum constants; a
            // null name throws NullPointerException, which this catch does not handle.
            return Sound.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            // Fallback must be non-null here, since its name is logged.
            logger.warning("Invalid sound '" + name + "' in config.yml — using fallback: " + fallback.name());
            return fallback;
        }
    }
}
