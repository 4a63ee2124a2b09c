package cat.king.lifestealworld.managers;

import cat.king.lifestealworld.LifestealWorld;
import cat.king.lifestealworld.utils.MessageUtil;
import cat.king.lifestealworld.utils.SoundUtil;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Central access point for all config.yml values with in-memory caching.
 *
 * Includes a {@link #validateSounds()} method that resolves all config sound
 * names at startup so that typos are caught at load time rather than silently
 * degrading at runtime.
 */
public class ConfigManager {

    private final LifestealWorld plugin;
    private final Map<String, Sound> soundCache = new HashMap<>();

    /** All keys under the {@code sounds:} section that must be validated. */
    private static final String[] SOUND_KEYS = {
            "kill-steal", "absorb-heart", "admin-set", "admin-add", "admin-give", "withdraw"
    };

    public ConfigManager(LifestealWorld plugin) {
        this.plugin = plugin;
        // Sounds are resolved once here; getSound reads only the cache, so a config change needs
        // reload() to take effect.
        validateSounds();
    }

    private FileConfiguration cfg() {
        return plugin.getConfig();
    }

    // ──────────────────── Sound Validation ────────────────────

    /**
     * Validates every sound declared in the {@code sounds:} section of config.yml.
     * Each sound name is resolved via {@link SoundUtil#parse}; if it cannot be
     * resolved, the fallback ({@link Sound#ENTITY_PLAYER_LEVELUP}) is used instead.
     *
     * <p>The validated sound is stored in an internal cache so that
     * {@link #getSound(String)} returns the resolved {@link Sound} instantly.</p>
     */
    public void validateSounds() {
        // Cleared first so a reload drops entries from the previous config before the keys are
        // resolved again.
        soundCache.clear();
        for (String key : SOUND_KEYS) {
            // A missing key falls back to the same name as the fallback Sound, so an absent entry
            // resolves silently while a misspelt one goes through SoundUtil.parse with the logger.
            String raw = cfg().getString("sounds." + key, "ENTITY_PLAYER_LEVELUP");
            Sound resolved = SoundUtil.parse(raw, Sound.ENTITY_PLAYER_LEVELUP, plugin.getLogger());
            soundCache.put(key, resolved);
        }
    }

    // ──────────────────── Hearts ────────────────────

    /** Maximum hearts a player can achieve. */
    public int getMaxHearts() {
        return cfg().getInt("max-hearts", 20);
    }

    /** Minimum hearts a player can have. */
    public int getMinHearts() {
        return cfg().getInt("min-hearts", 3);
    }

    /** Starting hearts for new players. */
    public int getStartingHearts() {
        return cfg().getInt("starting-health", 10);
    }

    /** Maximum absorbed bonus hearts. */
    public int getAbsorbCap() {
        return cfg().getInt("absorb-cap", 10);
    }

    // ──────────────────── Behavior toggles ────────────────────

    /** Whether players keep their hearts on death. */
    public boolean isKeepHeartsOnDeath() {
        return cfg().getBoolean("keep-hearts-on-death", true);
    }

    // ──────────────────── World Border ────────────────────

    /** World border diameter during week 1 (blocks). */
    public double getWorldBorderWeek1() {
        return cfg().getDouble("world-border.week-1-diameter", 10000.0);
    }

    /** World border diameter during week 2+ (blocks). */
    public double getWorldBorderWeek2() {
        return cfg().getDouble("world-border.week-2-diameter", 20000.0);
    }

    // ──────────────────── PvP Immunity ────────────────────

    /** Whether PvP immunity is enabled. */
    public boolean isPvpImmunityEnabled() {
        return cfg().getBoolean("pvp-immunity.enabled", true);
    }

    /** Duration of PvP immunity in seconds (loaded from config's {@code pvp-immunity.duration-seconds}). */
    public long getPvpImmunityDurationSeconds() {
        return cfg().getLong("pvp-immunity.duration-seconds", 1800L);
    }

    // ──────────────────── Breeze Loot ────────────────────

    /** Whether Breeze loot drops are doubled. */
    public boolean isBreezeLootDoubled() {
        return cfg().getBoolean("breeze.double-loot", true);
    }

    // ──────────────────── Enchantment Caps ────────────────────

    /** Maximum Power enchant level from enchanting. */
    public int getEnchantCapPower() {
        return cfg().getInt("enchant-caps.power", 4);
    }

    /** Maximum Sharpness enchant level from enchanting. */
    public int getEnchantCapSharpness() {
        return cfg().getInt("enchant-caps.sharpness", 3);
    }

    /** Maximum Protection enchant level from enchanting. */
    public int getEnchantCapProtection() {
        return cfg().getInt("enchant-caps.protection", 3);
    }

    // ──────────────────── TNT Minecart ────────────────────

    /** Maximum TNT Minecart explosion damage (in half-hearts). */
    public double getTntMinecartMaxDamage() {
        // Config holds hearts, callers get half-hearts: 7.0 hearts becomes 14.0.
        return cfg().getDouble("tnt-minecart.max-damage-hearts", 7.0) * 2.0;
    }

    // ──────────────────── Strength II Override ────────────────────

    /** Whether the Strength II override is enabled. */
    public boolean isStrength2OverrideEnabled() {
        return cfg().getBoolean("strength-2-override.enabled", true);
    }

    /** Strength override duration in ticks (configured in minutes). */
    public int getStrength2DurationTicks() {
        int minutes = cfg().getInt("strength-2-override.duration-minutes", 8);
        // One minute is 60 seconds of 20 ticks each, so the default 8 minutes gives 8 * 60 * 20 =
        // 9600 ticks. Large minute values overflow int.
        return minutes * 60 * 20;
    }

    // ──────────────────── Elimination ────────────────────

    /** Whether player elimination is enabled. */
    public boolean isEliminationEnabled() {
        return cfg().getBoolean("elimination.enabled", false);
    }

    /** Elimination mode, lower-cased (default "ban"). */
    public String getEliminationMode() {
        // Lower-cased so a mode written as "BAN" or "Ban" compares the same as "ban".
        return cfg().getString("elimination.mode", "ban").toLowerCase();
    }

    /** Message shown when eliminated. */
    public String getEliminationMessage() {
        return colorize(cfg().getString("elimination.ban-message",
                "&cYou have been eliminated!"));
    }

    // ──────────────────── Purge ────────────────────

    /** Ban message shown to eliminated players during The Purge. */
    public String getPurgeBanMessage() {
        return colorize(cfg().getString("purge-ban-message",
                "&cYou have been eliminated in The Purge!"));
    }

    // ──────────────────── Messages ────────────────────

    /** Get a message by key, with color codes translated. */
    public String getMessage(String key) {
        // A missing key shows its own name in the text rather than returning null, so callers
        // never receive null here.
        String msg = cfg().getString("messages." + key, "&cMessage not found: " + key);
        return colorize(msg);
    }

    /**
     * Get a message by key, replacing placeholders with the provided values.
     */
    public String getMessage(String key, String... replacements) {
        // Colour codes are translated before placeholders are replaced, so values substituted in
        // are not colorized.
        String msg = getMessage(key);
        return MessageUtil.replace(msg, replacements);
    }

    // ──────────────────── Crafted Heart ────────────────────

    /** Display name for the Crafted Heart item. */
    public String getCraftedHeartName() {
        return colorize(cfg().getString("crafted-heart.name",
                "&6&oCrafted Heart"));
    }

    // ──────────────────── Sounds ────────────────────

    /**
     * Returns the cached {@link Sound} for the given config key. If the sound name
     * was invalid, returns the fallback sound that was resolved during
     * {@link #validateSounds()}.
     */
    public Sound getSound(String key) {
        // Keys outside SOUND_KEYS are never cached and always get the fallback sound.
        return soundCache.getOrDefault(key, Sound.ENTITY_PLAYER_LEVELUP);
    }

    /** Gets sound volume from config. */
    public float getSoundVolume(String key) {
        // Volume and pitch are read live from config on each call, unlike the cached sounds; the
        // key "kill-steal" reads "sounds.kill-steal-volume".
        return (float) cfg().getDouble("sounds." + key + "-volume", 1.0);
    }

    /** Gets sound pitch from config. */
    public float getSoundPitch(String key) {
        return (float) cfg().getDouble("sounds." + key + "-pitch", 1.0);
    }

    // ──────────────────── Reload ────────────────────

    /** Reloads the config from disk and re-validates all sounds. */
    public void reload() {
        plugin.reloadConfig();
        // Order matters: the config must be reloaded before sounds are resolved, or the cache
        // keeps the old values.
        validateSounds();
    }

    // ──────────────────── Feature Toggles ────────────────────

    /** Whether the Mace recipe is enabled. */
    public boolean isMaceRecipeEnabled() {
        return cfg().getBoolean("mace-recipe-enabled", false);
    }

    /** Sets whether the Mace recipe is enabled and persists to disk. */
    public void setMaceRecipeEnabled(boolean enabled) {
        // Writes go through the live config and are saved at once, so the value survives a reload.
        plugin.getConfig().set("mace-recipe-enabled", enabled);
        plugin.saveConfig();
    }

    // ──────────────────── Helpers ────────────────────

    private String colorize(String text) {
        return MessageUtil.colorize(text);
    }
}
