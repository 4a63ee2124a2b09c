/*
 * Tests the timed events: the advancement hunt, the assassins ring, the locator bar event, the
 * scavenger hunt, the grace period, the purge and its stages, and the final reckoning. Each test
 * starts an event by console command, moves the server clock forward with tick in SECOND and HOUR
 * steps, and checks chat, titles, action bars, hearts, game rules and borders. Assassins targets
 * are read back from the titles each hunter receives, so those tests depend on the "/ is your
 * target" title text.
 */
package cat.king.lifestealworld;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.advancement.Advancement;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class EventsTest extends PluginTestBase {

    /**
     * The twenty items the scavenger hunt takes. One test hands over all of them to finish the
     * hunt, and another relies on Recovery Compass, Echo Shard and Goat Horn being first, second
     * and third.
     */
    private static final List<Material> HUNT_ITEMS = List.of(
            Material.RECOVERY_COMPASS, Material.ECHO_SHARD, Material.GOAT_HORN, Material.BRUSH,
            Material.SUSPICIOUS_STEW, Material.MUSIC_DISC_5, Material.SNIFFER_EGG, Material.FLOW_BANNER_PATTERN,
            Material.TOTEM_OF_UNDYING, Material.HEART_OF_THE_SEA, Material.NAUTILUS_SHELL,
            Material.ENCHANTED_GOLDEN_APPLE, Material.PHANTOM_MEMBRANE, Material.DISC_FRAGMENT_5,
            Material.GLOW_INK_SAC, Material.OMINOUS_BOTTLE, Material.WARPED_FUNGUS_ON_A_STICK,
            Material.RESPAWN_ANCHOR, Material.BUNDLE, Material.PIGLIN_BANNER_PATTERN);

    /**
     * Awards every criterion of every advancement on the server, so the player starts with all of
     * them done before a hunt wipes them.
     */
    private static void awardAll(Player player) {
        for (Iterator<Advancement> it = Bukkit.advancementIterator(); it.hasNext(); ) {
            Advancement adv = it.next();
            adv.getCriteria().forEach(c -> player.getAdvancementProgress(adv).awardCriteria(c));
        }
    }

    /**
     * Number of advancements the player has finished; zero right after a wipe.
     */
    private static int done(Player player) {
        int count = 0;
        for (Iterator<Advancement> it = Bukkit.advancementIterator(); it.hasNext(); ) {
            if (player.getAdvancementProgress(it.next()).isDone()) count++;
        }
        return count;
    }

    /**
     * The last entry of the player's title list, the most recently shown title.
     */
    private static String lastTitle(Player player) {
        return player.getTitles().get(player.getTitles().size() - 1);
    }

    /**
     * Runs the three steps in the order the event uses them: announce from console, each player
     * opts in with join, then start from console.
     */
    private void startAssassins(Player... players) {
        run(null, "assassinsevent announce");
        for (Player p : players) run(p, "/assassinsevent join");
        run(null, "assassinsevent start");
    }

    /**
     * Takes the name before " / is your target" from the newest such title, so after a kill it
     * gives the reassigned target. It throws if the hunter never got a target title.
     */
    private Player targetOf(Player hunter) {
        List<String> titles = hunter.getTitles().stream().filter(t -> t.endsWith(" / is your target")).toList();
        return server.getPlayer(titles.get(titles.size() - 1).replace(" / is your target", ""));
    }

    @Test
    void advancementHuntWipesCountsDownAndRewardsTheLeader() {
        assertEquals(List.of("start", "pause", "resume", "stop"), complete(null, "advancementhunt", ""));
        Player steve = join("Steve");
        Player alex = join("Alex");
        Player bob = join("Bob");
        server.quit(bob);
        awardAll(alex);
        awardAll(bob);

        // Starting wipes the advancements of players who are online; Alex had all of them and now
        // has none.
        run(null, "advancementhunt start");
        assertEquals(0, done(alex));
        Advancement first = Bukkit.advancementIterator().next();
        // Steve finishes exactly one advancement after the wipe, which makes him the leader.
        first.getCriteria().forEach(c -> steve.getAdvancementProgress(first).awardCriteria(c));
        // Bob was offline at the start, so his wipe happens when he rejoins, and he is told about
        // it.
        server.join("Bob");
        assertEquals(0, done(bob));
        assertEquals("An Advancement Hunt is in progress! Your advancements have been wiped.", last(bob));

        // From 19 hearts, the winner's reward raises Steve to the maximum of 20, and the rest
        // arrives as two heart items.
        setHearts(steve, 19);
        tick(SECOND);
        // One second in, the bar counts down from the three-hour length: 2:59:59.
        assertTrue(alex.getActionBars().get(0).endsWith("Advancement Hunt: 2:59:59"));
        tick(3 * HOUR);
        assertEquals("Advancement Hunt Over! / 1st Place: Steve", lastTitle(alex));
        assertEquals(20, hearts(steve));
        assertEquals(2, heartItems(steve));
    }

    @Test
    void assassinsRingKillsStealHeartsPassTargetsAndEndWithBonuses() {
        assertEquals(List.of("announce", "join", "leave", "start", "pause", "resume", "stop"), complete(null, "assassinsevent", ""));
        Player steve = join("Steve");
        startAssassins(steve, join("Alex"), join("Bob"));
        Player target = targetOf(steve);
        Player next = targetOf(target);
        // Announcing and starting again while the ring runs leaves a single countdown; a second
        // one would put two action bars on Steve in that second.
        run(null, "assassinsevent announce");
        run(null, "assassinsevent start");
        tick(SECOND);
        assertEquals(1, steve.getActionBars().size());

        // A ring kill moves two hearts, taking the target from 10 to 8 and Steve from 10 to 12,
        // and Steve takes over the victim's target.
        kill(target, steve);
        assertEquals(8, hearts(target));
        assertEquals(12, hearts(steve));
        assertEquals(next, targetOf(steve));

        // With three players, a second kill leaves Steve alone, which ends the event; results
        // arrive within two seconds. First place raises his cap by 5, from 20 to 25, and the kill
        // takes him from 12 to 14.
        kill(next, steve);
        tick(2 * SECOND);
        assertTrue(received(target, "Assassins Event Results: #1 Steve — 2 kills, cap +5"));
        assertTrue(received(steve, "Your heart cap has been raised to 25!"));
        assertEquals(14, hearts(steve));
    }

    @Test
    void assassinsOtherDeathsAndQuitsLeaveTheRing() {
        Player steve = join("Steve");
        startAssassins(steve, join("Alex"), join("Bob"), join("Carl"));
        Player target = targetOf(steve);
        Player next = targetOf(target);
        Player third = targetOf(next);

        // A death with no killer drops the victim from the ring without costing hearts, and the
        // victim's hunter is passed the victim's target.
        kill(next, null);
        assertEquals(third, targetOf(target));
        assertEquals(10, hearts(next));

        // Leaving by command closes the ring the same way, so target now hunts Steve.
        run(third, "/assassinsevent leave");
        assertEquals(steve, targetOf(target));

        // A quit also removes a player. With Steve left alone and no kill ever credited, the event
        // ends with the no-kills message.
        server.quit(target);
        assertTrue(received(steve, target.getName() + " disconnected and was removed from the Assassins Event."));
        tick(2 * SECOND);
        assertEquals("⚔ Assassins Event ended with no kills.", last(steve));
    }

    @Test
    void assassinsTimeoutShowsResultsAndKeepsAWoundedWinnersHearts() {
        Player steve = join("Steve");
        startAssassins(steve, join("Alex"), join("Bob"));
        kill(targetOf(steve), steve);
        // Lowering Steve's current health shows that ending the event raises his cap without
        // changing his 12 hearts.
        steve.setHealth(6);

        // Just past four hours, the event times out with one kill on record.
        tick(4 * HOUR + SECOND);
        assertTrue(received(steve, "Assassins Event Results: #1 Steve — 1 kill, cap +5"));
        assertTrue(received(steve, "Your heart cap has been raised to 25!"));
        assertEquals(12, hearts(steve));
        // After the event ends nobody is opted in, so a start without new joins is refused.
        run(null, "assassinsevent start");
        assertEquals("Not enough players opted in! (need at least 2)", last(steve));
    }

    @Test
    void aBonusHolderKilledByAPlayerGivesTheExcessToTheKiller() {
        Player steve = join("Steve");
        Player alex = join("Alex");
        startAssassins(steve, alex, join("Bob"));
        kill(targetOf(steve), steve);
        run(null, "assassinsevent stop");
        assertTrue(received(steve, "Your heart cap has been raised to 25!"));

        // At 15 hearts, Alex has room for the 5-heart excess to bring him to exactly 20.
        setHearts(steve, 25);
        setHearts(alex, 15);
        kill(steve, alex);
        // Clamped to 20 with the excess of 5 to Alex, then the ordinary kill steals one more.
        assertEquals(19, hearts(steve));
        assertEquals(20, hearts(alex));
    }

    @Test
    void locatorBarEventTurnsTheRuleOnForTwoHours() {
        Player steve = join("Steve");
        run(null, "locatorbarevent start");
        // Pausing turns the locator bar rule off in every world and resuming turns it back on; two
        // hours after the start the event ends and the rule is off again.
        run(null, "locatorbarevent pause");
        for (World w : server.getWorlds()) assertFalse(w.getGameRuleValue(GameRule.LOCATOR_BAR));
        run(null, "locatorbarevent resume");
        for (World w : server.getWorlds()) assertTrue(w.getGameRuleValue(GameRule.LOCATOR_BAR));
        tick(2 * HOUR + SECOND);
        for (World w : server.getWorlds()) assertFalse(w.getGameRuleValue(GameRule.LOCATOR_BAR));
        assertTrue(last(steve).endsWith(" Locator Bar Event has ended!"));
    }

    @Test
    void scavengerHuntTakesTheItemsAndRewardsTheFinisher() {
        Player steve = join("Steve");
        // With all twenty items held at the start, they are all taken within twenty seconds and a
        // netherite chestplate is given as the reward.
        for (Material m : HUNT_ITEMS) steve.getInventory().addItem(new ItemStack(m));
        run(null, "scavengerhunt start");
        tick(20 * SECOND);
        assertTrue(received(steve, "You completed the Scavenger Hunt!"));
        for (Material m : HUNT_ITEMS) assertFalse(steve.getInventory().contains(m), m.name());
        assertTrue(steve.getInventory().contains(Material.NETHERITE_CHESTPLATE));
    }

    @Test
    void scavengerItemsGoInOrderAndTheLeaderWinsAtTheEnd() {
        Player steve = join("Steve");
        Player alex = join("Alex");
        // Steve holds the first and third items but not the second. Items are taken only in list
        // order, so the compass goes and the goat horn stays.
        steve.getInventory().addItem(new ItemStack(Material.RECOVERY_COMPASS), new ItemStack(Material.GOAT_HORN));
        run(null, "scavengerhunt start");
        tick(5 * SECOND);
        assertTrue(received(steve, "Found Recovery Compass! Next: Echo Shard #2"));
        assertFalse(steve.getInventory().contains(Material.RECOVERY_COMPASS));
        assertTrue(steve.getInventory().contains(Material.GOAT_HORN));

        // Stopping early makes the player who found the most the winner, here 1 of 20, and only
        // that player gets the chestplate.
        run(null, "scavengerhunt stop");
        assertTrue(received(alex, "Winner: Steve with 1/20 items!"));
        assertTrue(steve.getInventory().contains(Material.NETHERITE_CHESTPLATE));
        assertFalse(alex.getInventory().contains(Material.NETHERITE_CHESTPLATE));
    }

    @Test
    void gracePeriodTurnsPvpOffAndKillsStealNothing() {
        Player steve = join("Steve");
        Player alex = join("Alex");
        // The grace period turns PvP off in every world, and a kill during it moves no hearts.
        run(null, "graceperiod start");
        for (World w : server.getWorlds()) assertFalse(w.getPVP());
        kill(alex, steve);
        assertEquals(10, hearts(alex));
        assertEquals(10, hearts(steve));

        // After one hour PvP is back on and kills steal hearts again.
        tick(HOUR + SECOND);
        for (World w : server.getWorlds()) assertTrue(w.getPVP());
        assertTrue(received(steve, "Grace Period has ended! PvP is now enabled!"));
        kill(alex, steve);
        assertEquals(9, hearts(alex));
    }

    @Test
    void purgeBlocksHeartsTakesTwoAKillAndEndRestoresTheRules() {
        Player steve = join("Steve");
        Player alex = join("Alex");
        // The End is enabled before the purge, so the later check shows that ending the purge puts
        // back the earlier value.
        run(null, "endportal enable");
        run(null, "purge start");
        assertEquals("☠ Purge started!", lastConsole());

        // Heart crafting is cancelled while the purge runs.
        CraftItemEvent craft = new CraftItemEvent(server.getRecipe(key("crafted_heart_recipe")), steve);
        call(craft);
        assertTrue(craft.isCancelled());
        // A purge kill moves two hearts. At 3, Alex is at the week-1 minimum and nothing moves.
        kill(alex, steve);
        assertEquals(8, hearts(alex));
        assertEquals(12, hearts(steve));
        setHearts(alex, 3);
        kill(alex, steve);
        assertEquals(3, hearts(alex));
        assertEquals(12, hearts(steve));

        // Ending after stage 2 restores the 10000 border, turns immediate respawn off, keeps the
        // End enabled and allows heart crafting again.
        run(null, "purgestage set 2");
        run(null, "purge end");
        for (World w : server.getWorlds()) {
            assertEquals(10000.0, w.getWorldBorder().getSize());
            assertFalse(w.getGameRuleValue(GameRule.DO_IMMEDIATE_RESPAWN));
        }
        assertTrue(plugin.isEndPortalEnabled());
        craft = new CraftItemEvent(server.getRecipe(key("crafted_heart_recipe")), alex);
        call(craft);
        assertFalse(craft.isCancelled());
    }

    @Test
    void purgeStagesOpenAndSealTheEnd() {
        assertEquals(List.of("set"), complete(null, "purgestage", ""));
        assertEquals(List.of("1", "2"), complete(null, "purgestage", "set", ""));
        // Stages can only be set while a purge is running.
        run(null, "purgestage set 1");
        assertEquals("The Purge is not currently active. Start it first with /purge start.", lastConsole());

        Player steve = join("Steve");
        Player alex = join("Alex");
        Player bob = join("Bob");
        // Steve in the End and Bob in the Nether are there to receive stage 2's effects.
        steve.teleport(new Location(world("world_the_end"), 100, 64, 0));
        bob.teleport(new Location(world("world_nether"), 0, 64, 0));
        run(null, "purge start");
        // Stage 1 keeps the End open and the locator bar off.
        run(null, "purgestage set 1");
        assertTrue(plugin.isEndPortalEnabled());
        for (World w : server.getWorlds()) assertFalse(w.getGameRuleValue(GameRule.LOCATOR_BAR));

        // Stage 2 sends End players to the overworld, seals the End, withers players in the
        // Nether, and turns on the locator bar and immediate respawn, with the border starting at
        // 10000.
        run(null, "purgestage set 2");
        assertEquals(world("world"), steve.getWorld());
        assertTrue(received(steve, "The End has been sealed during Stage 2!"));
        assertFalse(plugin.isEndPortalEnabled());
        assertTrue(bob.hasPotionEffect(PotionEffectType.WITHER));
        for (World w : server.getWorlds()) {
            assertTrue(w.getGameRuleValue(GameRule.LOCATOR_BAR));
            assertTrue(w.getGameRuleValue(GameRule.DO_IMMEDIATE_RESPAWN));
            assertEquals(10000.0, w.getWorldBorder().getSize());
        }
        // Stage 2 kills move three hearts: 10 to 7 for Alex and 10 to 13 for Steve.
        kill(alex, steve);
        assertEquals(7, hearts(alex));
        assertEquals(13, hearts(steve));
        // The border shrinks from 10000 to 500 over three hours. At 90 minutes it is 5250, the
        // midpoint, which fits a steady shrink, and at three hours it stops at 500.
        tick(90 * 60 * SECOND);
        assertEquals(5250.0, world("world").getWorldBorder().getSize(), 1.0);
        tick(90 * 60 * SECOND);
        assertEquals(500.0, world("world").getWorldBorder().getSize());
    }

    @Test
    void finalReckoningTurnsPvpOnForTwoHoursAndNamesTheSurvivors() {
        Player steve = join("Steve");
        // A spectator is not counted among the survivors named at the end.
        join("Alex").setGameMode(GameMode.SPECTATOR);
        for (World w : server.getWorlds()) {
            w.setPVP(false);
            w.setGameRule(GameRule.LOCATOR_BAR, false);
        }
        // Starting forces PvP and the locator bar on in every world.
        run(null, "thefinalreckoning start");
        for (World w : server.getWorlds()) assertTrue(w.getPVP() && w.getGameRuleValue(GameRule.LOCATOR_BAR));
        // After two hours PvP goes off again, and only the non-spectator Steve is named.
        tick(2 * HOUR + SECOND);
        for (World w : server.getWorlds()) assertFalse(w.getPVP());
        assertEquals("⚔ The Final Reckoning is over! Congratulations to all survivors: Steve", last(steve));

        // The final reckoning is refused while the purge is active, and PvP stays off.
        run(null, "purge start");
        run(null, "thefinalreckoning start");
        assertEquals("Cannot start The Final Reckoning while the Purge is active.", lastConsole());
        for (World w : server.getWorlds()) assertFalse(w.getPVP());
    }
}
