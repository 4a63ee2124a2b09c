/*
 * Runs the purge event in two stages. start marks the purge active, records whether the End portal
 * was open and blocks heart crafting through HeartManager; setStage then switches stages, and each
 * stage first cancels the border and Nether tasks left by the other. Stage 2 turns on immediate
 * respawn and the locator bar, seals the End and sends its players to overworld spawn, withers
 * Nether players every three seconds and shrinks the world border from 10000 to 500. end cancels
 * both tasks, unblocks crafting, reapplies the week's border, restores the saved End portal state
 * and turns immediate respawn off.
 */
package cat.king.lifestealworld.managers;

import cat.king.lifestealworld.LifestealWorld;

import java.time.Duration;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;

public class PurgeManager {

    private final LifestealWorld plugin;

    private boolean active = false;
    /** Stage 1 — 2 hearts per kill, no withering, no border changes.
     *  Stage 2 — 3 hearts per kill, End sealed, border shrinks 10000→500, Nether wither. */
    private int stage = 1;

    // How fast the border shrinks in stage 2 (total seconds)
    // 3 Hours = 10800 seconds
    private static final double STAGE2_BORDER_START = 10_000.0;
    private static final double STAGE2_BORDER_END   = 500.0;
    private static final int    STAGE2_DURATION_SECS = 10800;

    private BukkitTask borderTask;
    private BukkitTask netherTask;
    /**
     * Seconds left in the action-bar countdown, used only for display and for snapping the border
     * at the end.
     */
    private int borderSecondsRemaining;

    public PurgeManager(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    public boolean isActive() { return active; }
    public int getStage() { return stage; }

    public int getHeartsPerKill() {
        // Any stage other than 2 counts as stage 1 for rewards.
        return stage == 2 ? 3 : 2;
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    private boolean endPortalWasEnabledBeforePurge = false;

    /**
     * start does not call activateStage1, so the stage 1 rules for the End portal and locator bar
     * are applied only when setStage(1) is called.
     */
    public void start() {
        active = true;
        stage  = 1;

        // Recorded before any stage changes the portal, so end can put it back.
        endPortalWasEnabledBeforePurge = plugin.isEndPortalEnabled();

        plugin.getHeartManager().setPurgeCraftingBlocked(true);

        Title title = Title.title(
                Component.text("☠ THE PURGE BEGINS ☠", NamedTextColor.DARK_RED),
                Component.text("2 hearts per kill! No crafting or withdrawing!", NamedTextColor.RED),
                Title.Times.times(Duration.ofMillis(500), Duration.ofSeconds(7), Duration.ofSeconds(2))
        );
        Bukkit.getOnlinePlayers().forEach(p -> {
            p.showTitle(title);
            p.sendMessage(Component.text("☠ THE PURGE HAS BEGUN. Die at 1 heart and you will be banned!",
                    NamedTextColor.DARK_RED));
            p.playSound(p.getLocation(), Sound.ENTITY_WITHER_SPAWN, 1f, 0.7f);
        });
    }

    public void end() {
        active = false;
        stage  = 1;
        // Cancelled first so the border task cannot overwrite the week border applied below.
        cancelTasks();

        // Always restore heart crafting/withdrawing
        plugin.getHeartManager().setPurgeCraftingBlocked(false);

        // Always restore the normal world border for the current week
        int currentWeek = plugin.getWeekManager().getCurrentWeek();
        plugin.getWorldBorderManager().applyBorderForWeek(currentWeek);

        // Remove any active wither effects from Nether players
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p.getWorld().getEnvironment() == World.Environment.NETHER) {
                // Only players currently in the Nether lose the effect; anyone who left keeps what
                // remains of the five seconds.
                p.removePotionEffect(PotionEffectType.WITHER);
            }
        }

        // Restore End portal state to whatever was saved before the purge started
        plugin.setEndPortalEnabled(endPortalWasEnabledBeforePurge);

        for (World w : Bukkit.getWorlds()) {
            w.setGameRule(GameRule.DO_IMMEDIATE_RESPAWN, false);
        }

        Title title = Title.title(
                Component.text("☠ THE PURGE IS OVER ☠", NamedTextColor.YELLOW),
                Component.text("Normal rules restored.", NamedTextColor.WHITE),
                Title.Times.times(Duration.ofMillis(500), Duration.ofSeconds(6), Duration.ofSeconds(2))
        );
        Bukkit.getOnlinePlayers().forEach(p -> {
            p.showTitle(title);
            p.sendMessage(Component.text("☠ The Purge has ended.", NamedTextColor.YELLOW));
            p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
        });
    }

    // ── Stage control ─────────────────────────────────────────────────────────

    public void setStage(int newStage) {
        // Changing stage outside a purge is logged and ignored, leaving stage as it was.
        if (!active) {
            Bukkit.getLogger().warning("[LifestealWorld] Cannot set purge stage while purge is inactive.");
            return;
        }
        this.stage = newStage;

        // Any value other than 2 runs the stage 1 setup, while stage keeps the raw value.
        if (newStage == 2) {
            activateStage2();
        } else {
            activateStage1();
        }
    }

    // ── Stage 1 ───────────────────────────────────────────────────────────────

    private void activateStage1() {
        // Going from stage 2 back to 1 stops the wither ticker and the border countdown.
        cancelTasks();

        // Sets the crafting block again in case it was cleared while the purge was running.
        plugin.getHeartManager().setPurgeCraftingBlocked(true);

        // Open the End portal during stage 1
        plugin.setEndPortalEnabled(true);

        // Immediate respawn OFF in Stage 1
        for (World w : Bukkit.getWorlds()) {
            w.setGameRule(GameRule.DO_IMMEDIATE_RESPAWN, false);
        }

        // Locator bar OFF in Stage 1
        for (World w : Bukkit.getWorlds()) {
            w.setGameRule(GameRule.LOCATOR_BAR, false);
        }

        Title title = Title.title(
                Component.text("☠ PURGE STAGE 1 ☠", NamedTextColor.DARK_RED),
                Component.text(getHeartsPerKill() + " hearts per kill. Heart crafting disabled.",
                        NamedTextColor.RED),
                Title.Times.times(Duration.ofMillis(500), Duration.ofSeconds(6), Duration.ofSeconds(2))
        );
        Bukkit.getOnlinePlayers().forEach(p -> {
            p.showTitle(title);
            p.sendMessage(Component.text("☠ Purge Stage 1 activated. " + getHeartsPerKill() + " hearts per kill.",
                    NamedTextColor.DARK_RED));
            p.playSound(p.getLocation(), Sound.ENTITY_WITHER_SPAWN, 1f, 0.8f);
        });
    }

    // ── Stage 2 ───────────────────────────────────────────────────────────────

    private void activateStage2() {
        cancelTasks();

        // Immediate respawn ON in Stage 2
        for (World w : Bukkit.getWorlds()) {
            w.setGameRule(GameRule.DO_IMMEDIATE_RESPAWN, true);
        }

        // Uses the first normal-environment world, or the first loaded world if none is normal.
        World overworld = Bukkit.getWorlds().stream()
                .filter(w -> w.getEnvironment() == World.Environment.NORMAL)
                .findFirst()
                .orElse(Bukkit.getWorlds().get(0));

        Location spawn = overworld.getSpawnLocation();

        // Close and deactivate the End portal
        plugin.setEndPortalEnabled(false);

        // Kick any players currently in The End back to the overworld spawn
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p.getWorld().getEnvironment() == World.Environment.THE_END) {
                // Players are moved out after the portal is disabled, so they cannot take it back
                // in.
                p.teleport(spawn);
                p.sendMessage(Component.text("☠ The End has been sealed during Stage 2!", NamedTextColor.DARK_RED));
                p.playSound(spawn, Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 0.5f);
            }
        }

        // Turn on the locator bar for all players
        for (World w : Bukkit.getWorlds()) {
            w.setGameRule(GameRule.LOCATOR_BAR, true);
        }

        // Apply wither to all players currently in the Nether
        applyNetherWitherToAll();

        // Start Nether wither ticker (re-applies every 3s for the duration of stage 2)
        startNetherWitherTask();

        // Start world border shrink
        startBorderShrink();

        Title title = Title.title(
                Component.text("☠ PURGE STAGE 2 ☠", NamedTextColor.DARK_RED),
                Component.text("The End is sealed. Border shrinking. Wither in the Nether!",
                        NamedTextColor.RED),
                Title.Times.times(Duration.ofMillis(500), Duration.ofSeconds(7), Duration.ofSeconds(2))
        );
        Bukkit.getOnlinePlayers().forEach(p -> {
            p.showTitle(title);
            p.sendMessage(Component.text("☠ PURGE STAGE 2 ACTIVATED. " + getHeartsPerKill()
                    + " hearts per kill. The End is sealed!", NamedTextColor.DARK_RED));
            p.playSound(p.getLocation(), Sound.ENTITY_WITHER_SPAWN, 1f, 0.5f);
        });
    }

    // ── Border ────────────────────────────────────────────────────────────────

    private void startBorderShrink() {
        // The countdown restarts in full each time stage 2 is activated.
        borderSecondsRemaining = STAGE2_DURATION_SECS;

        // Set the starting border size on all worlds, then shrink it to the end size over the stage duration
        for (World w : Bukkit.getWorlds()) {
            // The border is centred on 0,0 in every world, set at once to 10000, then given 10800
            // seconds to shrink to 500.
            w.getWorldBorder().setCenter(0, 0);
            w.getWorldBorder().setSize(STAGE2_BORDER_START);
            w.getWorldBorder().setSize(STAGE2_BORDER_END, STAGE2_DURATION_SECS);
        }

        // Ticks once a second, counting down first, then showing the interpolated size: with 5400
        // seconds left that is 500 + 9500 * 0.5 = 5250.
        borderTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (borderSecondsRemaining <= 0) {
                for (World w : Bukkit.getWorlds()) {
                    // Fixes the final size of 500 once the countdown ends.
                    w.getWorldBorder().setSize(STAGE2_BORDER_END);
                }
                broadcastActionBar(Component.text(
                        "☠ PURGE STAGE 2 — Border locked at " + (int) STAGE2_BORDER_END + " blocks!",
                        NamedTextColor.DARK_RED));
                if (borderTask != null) { borderTask.cancel(); borderTask = null; }
                return;
            }
            borderSecondsRemaining--;

            // Action bar countdown
            double currentSize = STAGE2_BORDER_END + (STAGE2_BORDER_START - STAGE2_BORDER_END)
                    * ((double) borderSecondsRemaining / STAGE2_DURATION_SECS);
            // minutes:seconds remaining
            int mins = borderSecondsRemaining / 60;
            int secs = borderSecondsRemaining % 60;
            String timeStr = String.format("%d:%02d", mins, secs);
            broadcastActionBar(Component.text(
                    "☠ PURGE STAGE 2 — Border: " + (int) currentSize + " blocks | Shrinks to "
                            + (int) STAGE2_BORDER_END + " in " + timeStr,
                    NamedTextColor.DARK_RED));
        }, 0L, 20L);
    }

    // ── Nether wither ─────────────────────────────────────────────────────────

    private void applyNetherWitherToAll() {
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p.getWorld().getEnvironment() == World.Environment.NETHER) {
                applyWither(p);
            }
        }
    }

    private void startNetherWitherTask() {
        // Re-apply every 3 seconds (60 ticks); the effect lasts 5 seconds so there's overlap
        netherTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // While stage 2 lasts, the effect is renewed for every Nether player every 60 ticks.
            if (active && stage == 2) {
                applyNetherWitherToAll();
                return;
            }
            // Cancel on the next tick once stage 2 is no longer active
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (netherTask != null) { netherTask.cancel(); netherTask = null; }
            }, 1L);
        }, 0L, 60L);
    }

    /** Applies Wither I for 5 seconds to a player. */
    public void applyWither(Player p) {
        // 100 ticks is five seconds; amplifier 0 is Wither I, not ambient, with particles and icon
        // shown.
        p.addPotionEffect(new PotionEffect(
                PotionEffectType.WITHER, 100, 0, false, true, true));
    }

    /** Removes the Wither effect immediately. */
    public void removeWither(Player p) {
        p.removePotionEffect(PotionEffectType.WITHER);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private void cancelTasks() {
        // Handles are nulled so later cancels and the end checks in each task see no running task.
        if (borderTask != null) { borderTask.cancel(); borderTask = null; }
        if (netherTask != null) { netherTask.cancel(); netherTask = null; }
    }

    private void broadcastActionBar(Component msg) {
        Bukkit.getOnlinePlayers().forEach(p -> p.sendActionBar(msg));
    }
}
