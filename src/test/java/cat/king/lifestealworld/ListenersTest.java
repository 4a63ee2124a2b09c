/*
 * Tests the plugin's listeners by building Bukkit events by hand, passing them to call, and
 * checking whether they were cancelled and what they changed. Covered are heart stealing and
 * elimination, absorbing and crafting Crafted Hearts, keeping hearts out of containers, bundles
 * and shelves, PvP immunity, and the caps on potions, enchanting, anvils and smithing. Also
 * covered are the one-mace rule, hidden killers, the dragon, purge effects, villager restocks,
 * breeze drops and the locator bar. Hearts are set and read through the test base, and messages
 * are read back from the player or the console.
 */
package cat.king.lifestealworld;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.GameMode;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentOffer;
import org.bukkit.entity.Breeze;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.entity.Villager;
import org.bukkit.entity.minecart.ExplosiveMinecart;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.BundleMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;
import org.junit.jupiter.api.Test;

class ListenersTest extends PluginTestBase {

    /**
     * Fires the event, then reports whether any listener cancelled it. The cast throws if the
     * event is not Cancellable.
     */
    private boolean cancelled(Event event) {
        call(event);
        return ((Cancellable) event).isCancelled();
    }

    /**
     * Builds a right click carrying the main-hand item: a null block gives a click in the air, any
     * other block a click on it. The hand argument lets a test send the off-hand copy of a click.
     */
    private PlayerInteractEvent rightClick(Player player, Block block, EquipmentSlot hand) {
        Action action = block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK;
        return new PlayerInteractEvent(player, action, player.getInventory().getItemInMainHand(), block, hand);
    }

    /**
     * Always reuses the block at 5,64,5 in the overworld, so each call replaces the previous
     * block's type.
     */
    private Block block(Material type) {
        Block block = world("world").getBlockAt(5, 64, 5);
        block.setType(type);
        return block;
    }

    private Location spawn() {
        return world("world").getSpawnLocation();
    }

    @Test
    void aPvpKillMovesOneHeartUnlessTheVictimIsAtTheMinimum() {
        Player steve = join("Steve");
        Player alex = join("Alex");
        // A kill moves one heart, 10 to 9 and 10 to 11, and both players are told. At 3 hearts
        // Alex is at the week-1 minimum, so nothing moves and Steve's 11 stands.
        kill(alex, steve);
        assertEquals(9, hearts(alex));
        assertEquals(11, hearts(steve));
        assertEquals("You stole a heart from Alex!", last(steve));
        assertEquals("Steve stole one of your hearts!", last(alex));

        setHearts(alex, 3);
        kill(alex, steve);
        assertEquals(3, hearts(alex));
        assertEquals(11, hearts(steve));
        assertEquals("Alex is at the minimum hearts; no heart was stolen.", last(steve));
    }

    @Test
    void eliminationBansKicksOrMakesASpectatorAfterASecond() {
        Player steve = join("Steve");
        Player alex = join("Alex");
        Player bob = join("Bob");
        Player carl = join("Carl");
        plugin.getConfig().set("elimination.enabled", true);
        // At 3 hearts, the minimum, a killed player is eliminated. With no mode set, the player is
        // gone one second later and cannot rejoin.
        for (Player p : List.of(alex, bob, carl)) setHearts(p, 3);

        kill(alex, steve);
        // Elimination waits a second: Alex is still online right after the kill.
        assertTrue(alex.isOnline());
        tick(SECOND);
        assertFalse(alex.isOnline());
        assertNull(join("Alex"));

        // KICK removes the player but allows a rejoin. The lower-case "spectator" still works, so
        // the mode is matched without regard to case.
        plugin.getConfig().set("elimination.mode", "KICK");
        kill(bob, steve);
        tick(SECOND);
        assertFalse(bob.isOnline());
        assertNotNull(join("Bob"));

        plugin.getConfig().set("elimination.mode", "spectator");
        kill(carl, steve);
        tick(SECOND);
        assertEquals(GameMode.SPECTATOR, carl.getGameMode());
        assertEquals("You have been eliminated!", last(carl));
    }

    @Test
    void rightClickingACraftedHeartAbsorbsIt() {
        Player steve = join("Steve");
        // Withdrawing 1 puts a heart item in the main hand. Right-clicking air absorbs it, taking
        // Steve from 9 back to 10, empties the hand and cancels the click.
        run(steve, "/withdraw 1");
        assertTrue(cancelled(rightClick(steve, null, EquipmentSlot.HAND)));
        assertEquals(10, hearts(steve));
        assertNull(steve.getInventory().getItemInMainHand());
        assertEquals("You absorbed a Crafted Heart! (10/20 hearts)", last(steve));
    }

    @Test
    void absorbRefusals() {
        Player steve = join("Steve");
        // Five hearts leaves room to absorb, so each refusal below comes from a different rule.
        steve.getInventory().setItemInMainHand(heart(1));
        setHearts(steve, 5);

        // The off-hand copy of a click is ignored and left uncancelled.
        assertFalse(cancelled(rightClick(steve, null, EquipmentSlot.OFF_HAND)));
        steve.setSneaking(true);
        // Sneaking cancels the click without absorbing; hearts are still 5 after the shelf check.
        assertTrue(cancelled(rightClick(steve, null, EquipmentSlot.HAND)));
        steve.setSneaking(false);
        // A heart in hand used on a shelf is refused with the container message.
        assertTrue(cancelled(rightClick(steve, block(Material.OAK_SHELF), EquipmentSlot.HAND)));
        assertEquals("Crafted Hearts cannot be stored in containers!", last(steve));
        assertEquals(5, hearts(steve));

        // Absorbing stops at 10 hearts, half the maximum; above that hearts only come from kills.
        // At 20 the maximum message is shown instead.
        setHearts(steve, 10);
        call(rightClick(steve, null, EquipmentSlot.HAND));
        assertEquals("You cannot absorb hearts above 10 hearts! Kill players to gain more.", last(steve));
        setHearts(steve, 20);
        call(rightClick(steve, null, EquipmentSlot.HAND));
        assertEquals("You are already at the maximum hearts (20)!", last(steve));
        setHearts(steve, 5);
        // The purge blocks absorbing and the item is kept: 5 hearts and 1 heart item.
        run(null, "purge start");
        call(rightClick(steve, null, EquipmentSlot.HAND));
        assertEquals("☠ Heart absorbing is disabled during the Purge!", last(steve));
        assertEquals(5, hearts(steve));
        assertEquals(1, heartItems(steve));
    }

    @Test
    void theHeartRecipeAndItsCraftingLimits() {
        Player steve = join("Steve");
        ShapedRecipe recipe = server.getRecipe(key("crafted_heart_recipe"));
        // The recipe is trial keys in the corners, ghast tears on the edges and an eye of ender in
        // the centre, and its result counts as a Crafted Heart.
        assertEquals(List.of("TGT", "GEG", "TGT"), recipe.getShape());
        assertEquals(Map.of('T', Material.TRIAL_KEY, 'G', Material.GHAST_TEAR, 'E', Material.ENDER_EYE), recipe.getIngredientMap());
        assertTrue(plugin.getHeartManager().isCraftedHeart(recipe.getResult()));

        // Crafting is allowed at 9 hearts and refused from 10, the same threshold as absorbing.
        setHearts(steve, 9);
        assertFalse(cancelled(new CraftItemEvent(recipe, steve)));
        setHearts(steve, 10);
        assertTrue(cancelled(new CraftItemEvent(recipe, steve)));
        assertEquals("You cannot craft hearts above 10 hearts! Kill players to gain more.", last(steve));
        setHearts(steve, 20);
        assertTrue(cancelled(new CraftItemEvent(recipe, steve)));
        assertEquals("You are already at the maximum hearts (20)!", last(steve));
        setHearts(steve, 5);
        run(null, "purge start");
        assertTrue(cancelled(new CraftItemEvent(recipe, steve)));
        assertEquals("☠ Heart crafting is disabled during the Purge!", last(steve));
    }

    @Test
    void heartsAreGivenOnFirstJoinSavedOnQuitAndRestoredAfterRespawn() {
        // Hearts are 12 at quit and changed to 10 while Steve is away; the 12 saved at quit is
        // what comes back on join.
        Player steve = op("Steve");
        assertEquals(10, hearts(steve));
        run(steve, "/hearts set 15");
        setHearts(steve, 12);
        server.quit(steve);
        setHearts(steve, 10);
        join("Steve");
        assertEquals(12, hearts(steve));

        // A respawn with max health reset to 20, that is 10 hearts, still shows 10 right after the
        // event; the saved 12 is put back one tick later.
        steve.getAttribute(Attribute.MAX_HEALTH).setBaseValue(20);
        call(new PlayerRespawnEvent(steve));
        assertEquals(10, hearts(steve));
        tick(1);
        assertEquals(12, hearts(steve));
    }

    @Test
    void newPlayersAreImmuneUntilTheyAttack() {
        // Alex joins before immunity is turned on, so only Steve is protected.
        Player alex = join("Alex");
        plugin.getConfig().set("pvp-immunity.enabled", true);
        Player steve = join("Steve");
        tick(1);
        // The countdown starts at 30 minutes, so the first tick shows 30:00 or a few seconds less.
        assertTrue(steve.getActionBars().get(0).matches("PvP Immunity: (30:00|29:5\\d)"));

        // Hits on the immune player are cancelled, and a kill on him moves no heart.
        assertTrue(cancelled(new EntityDamageByEntityEvent(alex, steve, 4)));
        assertEquals("Steve has PvP immunity!", last(alex));
        kill(steve, alex);
        assertEquals(10, hearts(steve));

        // The immunity lasts through a quit, and its countdown shows again after the rejoin.
        server.quit(steve);
        join("Steve");
        tick(SECOND);
        assertTrue(steve.getActionBars().get(steve.getActionBars().size() - 1).startsWith("PvP Immunity: "));

        // Attacking ends Steve's own immunity: his hit goes through, he is told, and hits on him
        // are allowed from then on.
        assertFalse(cancelled(new EntityDamageByEntityEvent(steve, alex, 4)));
        assertEquals("Your PvP immunity has been removed.", last(steve));
        assertFalse(cancelled(new EntityDamageByEntityEvent(alex, steve, 4)));
    }

    @Test
    void craftedHeartsStayOutOfContainersAndHoppers() {
        Player steve = join("Steve");
        // A crafting-table view whose top is the grid and whose bottom is Steve's own inventory.
        InventoryView table = new InventoryView(new CraftingInventory(), steve);
        Inventory top = table.getTopInventory();

        // Each route a heart could take into the grid is cancelled: dropping it from the cursor,
        // shift-clicking it up, swapping it in with a hotbar key from slot 2, dragging it, a
        // hopper moving it, and a hopper picking up a dropped one.
        assertTrue(cancelled(new InventoryClickEvent(table, top, 3, heart(1), null, false, -1)));
        assertEquals("Crafted Hearts cannot be stored in containers!", last(steve));
        assertTrue(cancelled(new InventoryClickEvent(table, steve.getInventory(), 20, null, heart(1), true, -1)));
        steve.getInventory().setItem(2, heart(1));
        assertTrue(cancelled(new InventoryClickEvent(table, top, 4, null, null, false, 2)));
        assertTrue(cancelled(new InventoryDragEvent(table, heart(1), Set.of(5, 15))));
        assertTrue(cancelled(new InventoryMoveItemEvent(heart(1))));
        assertTrue(cancelled(new InventoryPickupItemEvent(new Item(spawn(), heart(1)))));
    }

    @Test
    void heartProtectionPaths() {
        Player steve = join("Steve");
        InventoryView table = new InventoryView(new CraftingInventory(), steve);
        ItemStack bundle = new ItemStack(Material.BUNDLE);

        // Allowed: taking a heart out of the grid's slot 0, putting a non-heart into the grid, and
        // placing a heart within the player's own inventory.
        assertFalse(cancelled(new InventoryClickEvent(table, table.getTopInventory(), 0, null, heart(1), false, -1)));
        assertFalse(cancelled(new InventoryClickEvent(table, table.getTopInventory(), 3, new ItemStack(Material.MACE), null, false, -1)));
        assertFalse(cancelled(new InventoryClickEvent(table, steve.getInventory(), 20, heart(1), null, false, -1)));
        // In the player's own crafting view, drags and shift-clicks with a heart are not
        // cancelled.
        InventoryView own = new InventoryView(new Inventory(InventoryType.CRAFTING, 5), steve);
        assertFalse(cancelled(new InventoryDragEvent(own, heart(1), Set.of(1, 2))));
        assertFalse(cancelled(new InventoryClickEvent(own, steve.getInventory(), 20, null, heart(1), true, -1)));

        // Clicking a heart onto a bundle is refused with the bundle message. Once a bundle holds a
        // heart, putting that bundle into the grid is refused as if it were a heart.
        assertTrue(cancelled(new InventoryClickEvent(own, steve.getInventory(), 12, heart(1), bundle, false, -1)));
        assertEquals("Crafted Hearts cannot be stored in bundles!", last(steve));
        BundleMeta meta = (BundleMeta) bundle.getItemMeta();
        meta.addItem(heart(1));
        bundle.setItemMeta(meta);
        assertTrue(cancelled(new InventoryClickEvent(table, table.getTopInventory(), 3, bundle, null, false, -1)));
        assertEquals("Crafted Hearts cannot be stored in containers!", last(steve));
    }

    @Test
    void aHeartInTheHotbarKeepsShelvesShut() {
        Player steve = join("Steve");
        // Slot 8 is the last hotbar slot; a heart there blocks the shelf although the main hand
        // holds a mace.
        Block shelf = block(Material.OAK_SHELF);
        steve.getInventory().setItem(0, new ItemStack(Material.MACE));
        steve.getInventory().setItem(8, heart(1));

        assertTrue(cancelled(rightClick(steve, shelf, EquipmentSlot.HAND)));
        assertEquals("Crafted Hearts cannot be stored in containers!", last(steve));
        // The off-hand copy passes, and blocks that are not shelves are not affected.
        assertFalse(cancelled(rightClick(steve, shelf, EquipmentSlot.OFF_HAND)));
        assertFalse(cancelled(rightClick(steve, block(Material.END_PORTAL_FRAME), EquipmentSlot.HAND)));

        // Moving the heart to slot 9, just past the hotbar, lets the shelf open, since only slots
        // 0 to 8 are checked.
        steve.getInventory().setItem(9, steve.getInventory().getItem(8));
        steve.getInventory().setItem(8, null);
        assertFalse(cancelled(rightClick(steve, shelf, EquipmentSlot.HAND)));

        // With a heart in the main hand, the click is refused with exactly one message, because
        // the shelf listener skips clicks that are already cancelled.
        steve.getInventory().setItem(0, heart(1));
        int before = steve.getMessages().size();
        assertTrue(cancelled(rightClick(steve, shelf, EquipmentSlot.HAND)));
        assertEquals(before + 1, steve.getMessages().size());
    }

    @Test
    void strengthTwoLastsTheConfiguredTime() {
        Player steve = join("Steve");
        Player alex = join("Alex");
        ItemStack potion = new ItemStack(Material.POTION);
        PotionMeta meta = (PotionMeta) potion.getItemMeta();
        meta.setBasePotionType(PotionType.STRONG_STRENGTH);
        potion.setItemMeta(meta);

        // Strength II reaches Steve by drinking and Alex by splash; Alex's plain potion afterwards
        // changes nothing. One tick later both have 8 minutes of it at amplifier 1.
        call(new PlayerItemConsumeEvent(steve, potion));
        call(new PotionSplashEvent(new ThrownPotion(spawn(), potion), List.of(alex)));
        call(new PlayerItemConsumeEvent(alex, new ItemStack(Material.POTION)));
        tick(1);
        for (Player p : List.of(steve, alex)) {
            PotionEffect effect = p.getPotionEffect(PotionEffectType.STRENGTH);
            assertEquals(8 * 60 * SECOND, effect.getDuration());
            assertEquals(1, effect.getAmplifier());
        }

        Player bob = join("Bob");
        // A cancelled drink or splash leaves Bob without strength.
        PlayerItemConsumeEvent drink = new PlayerItemConsumeEvent(bob, potion);
        drink.setCancelled(true);
        call(drink);
        tick(1);
        assertNull(bob.getPotionEffect(PotionEffectType.STRENGTH));
        PotionSplashEvent splash = new PotionSplashEvent(new ThrownPotion(spawn(), potion), List.of(bob));
        splash.setCancelled(true);
        call(splash);
        tick(1);
        assertNull(bob.getPotionEffect(PotionEffectType.STRENGTH));
    }

    @Test
    void restrictions() {
        Player steve = join("Steve");
        Player alex = join("Alex");
        // Damage from an exploding minecart is cut from 30 to 14.
        EntityDamageByEntityEvent blast = new EntityDamageByEntityEvent(new ExplosiveMinecart(spawn()), steve, 30);
        call(blast);
        assertEquals(14.0, blast.getDamage());

        // Table offers above the caps are lowered: Power 5 to 4, Sharpness 5 to 3, Protection 4 to
        // 3. The null entry is skipped without error.
        EnchantmentOffer[] offers = {new EnchantmentOffer(Enchantment.POWER, 5), null,
                new EnchantmentOffer(Enchantment.SHARPNESS, 5), new EnchantmentOffer(Enchantment.PROTECTION, 4)};
        call(new PrepareItemEnchantEvent(offers));
        assertEquals(4, offers[0].getEnchantmentLevel());
        assertEquals(3, offers[2].getEnchantmentLevel());
        assertEquals(3, offers[3].getEnchantmentLevel());

        ItemStack sword = new ItemStack(Material.NETHERITE_SWORD);
        ItemMeta swordMeta = sword.getItemMeta();
        swordMeta.addEnchant(Enchantment.SHARPNESS, 5, true);
        sword.setItemMeta(swordMeta);
        // An anvil result carrying Sharpness 5 is lowered to 3.
        PrepareAnvilEvent anvil = new PrepareAnvilEvent(sword);
        call(anvil);
        assertEquals(3, anvil.getResult().getItemMeta().getEnchantLevel(Enchantment.SHARPNESS));

        // Upgrading a netherite chestplate, sword or axe at a smithing table gives no result.
        for (Material netherite : List.of(Material.NETHERITE_CHESTPLATE, Material.NETHERITE_SWORD, Material.NETHERITE_AXE)) {
            PrepareSmithingEvent smithing = new PrepareSmithingEvent(new ItemStack(netherite));
            call(smithing);
            assertNull(smithing.getResult());
        }

        // With the recipe on and no mace anywhere, the grid keeps its mace result. Once a mace
        // item is lying in a world, the result is removed.
        run(null, "mace enable");
        CraftingInventory grid = new CraftingInventory();
        grid.setResult(new ItemStack(Material.MACE));
        call(new PrepareItemCraftEvent(grid, server.getRecipe(key("custom_mace"))));
        assertNotNull(grid.getResult());
        world("world").dropItemNaturally(spawn(), new ItemStack(Material.MACE));
        call(new PrepareItemCraftEvent(grid, server.getRecipe(key("custom_mace"))));
        assertNull(grid.getResult());

        // The death message stays when the killer can be seen and is removed when the killer has
        // invisibility.
        PlayerDeathEvent seen = new PlayerDeathEvent(alex, new ArrayList<>(), 0, Component.text("Alex was slain"));
        alex.setKiller(steve);
        call(seen);
        assertNotNull(seen.deathMessage());
        steve.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 600, 0, false, false, false));
        PlayerDeathEvent hidden = new PlayerDeathEvent(alex, new ArrayList<>(), 0, Component.text("Alex was slain"));
        call(hidden);
        assertNull(hidden.deathMessage());
    }

    @Test
    void enchantingAppliesNoLevelAboveTheCaps() {
        // The map must be mutable because the caps are applied to it in place: Power 5 becomes 4
        // and Sharpness 4 becomes 3, while Protection 2 and Unbreaking 3 are within the caps and
        // stay.
        Map<Enchantment, Integer> enchants = new HashMap<>(Map.of(Enchantment.POWER, 5, Enchantment.SHARPNESS, 4,
                Enchantment.PROTECTION, 2, Enchantment.UNBREAKING, 3));
        call(new EnchantItemEvent(enchants));
        assertEquals(Map.of(Enchantment.POWER, 4, Enchantment.SHARPNESS, 3, Enchantment.PROTECTION, 2, Enchantment.UNBREAKING, 3), enchants);
    }

    @Test
    void theDragonHasDoubleHealthAndItsEggGoesToTheTopDamager() {
        Player steve = join("Steve");
        Player alex = join("Alex");
        World end = world("world_the_end");
        EnderDragon dragon = new EnderDragon(new Location(end, 0, 80, 0));
        // Its spawn doubles the dragon's health and max health to 400.
        call(new CreatureSpawnEvent(dragon));
        assertEquals(400.0, dragon.getHealth());
        assertEquals(400.0, dragon.getAttribute(Attribute.MAX_HEALTH).getBaseValue());

        // Damage is added up per player, with projectile hits credited to the shooter: Alex's 10 +
        // 25 = 35 beats Steve's 30.
        call(new EntityDamageByEntityEvent(alex, dragon, 10));
        call(new EntityDamageByEntityEvent(steve, dragon, 30));
        call(new EntityDamageByEntityEvent(new Projectile(spawn(), alex), dragon, 25));
        tick(1);
        assertTrue(alex.getActionBars().get(0).endsWith("Top Dragon Damage: Alex (35.0 dmg)"));

        // The egg is taken out of the drops, given to the top damager and announced to everyone.
        List<ItemStack> drops = new ArrayList<>(List.of(new ItemStack(Material.DRAGON_EGG)));
        call(new EntityDeathEvent(dragon, drops, 500));
        assertTrue(drops.isEmpty());
        assertTrue(alex.getInventory().contains(Material.DRAGON_EGG));
        assertTrue(received(steve, "Alex dealt the most damage to the Ender Dragon and received the Dragon Egg!"));
        // An egg block placed at 0,65,0 in the End after the fight becomes air within the next 20
        // ticks.
        tick(200);
        end.getBlockAt(0, 65, 0).setType(Material.DRAGON_EGG);
        tick(20);
        assertEquals(Material.AIR, end.getBlockAt(0, 65, 0).getType());
    }

    @Test
    void purgeBansAtOneHeartSealsTheEndAndWithersTheNether() {
        Player steve = join("Steve");
        Player alex = join("Alex");
        // Week 2 allows 1 heart, so the purge kill takes Alex from 2 to 1, and one second later he
        // is banned with the purge reason.
        run(null, "week 2");
        setHearts(alex, 2);
        run(null, "purge start");
        kill(alex, steve);
        assertEquals(1, hearts(alex));
        tick(SECOND);
        assertFalse(alex.isOnline());
        assertEquals("§cYou have been eliminated in The Purge!", server.getBanList(org.bukkit.BanList.Type.NAME).getReason("Alex"));

        // An End portal trip is allowed before stage 2 and refused once it starts, with a message.
        assertFalse(cancelled(new PlayerPortalEvent(steve, PlayerTeleportEvent.TeleportCause.END_PORTAL)));
        run(null, "purgestage set 2");
        assertTrue(cancelled(new PlayerPortalEvent(steve, PlayerTeleportEvent.TeleportCause.END_PORTAL)));
        assertEquals("☠ The End is sealed during Purge Stage 2!", last(steve));

        // Arriving in the Nether during stage 2 brings wither; going back to the overworld removes
        // it.
        steve.teleport(world("world_nether").getSpawnLocation());
        call(new PlayerChangedWorldEvent(steve, world("world")));
        assertTrue(steve.hasPotionEffect(PotionEffectType.WITHER));
        steve.teleport(spawn());
        call(new PlayerChangedWorldEvent(steve, world("world_nether")));
        assertFalse(steve.hasPotionEffect(PotionEffectType.WITHER));
    }

    @Test
    void openingAVillagersTradesRestocksThem() {
        // Opening a villager's trades sets the uses of each trade back to 0.
        Villager villager = new Villager(spawn());
        MerchantRecipe trade = new MerchantRecipe();
        trade.setUses(5);
        villager.setRecipes(List.of(trade));
        call(new InventoryOpenEvent(new MerchantInventory(villager)));
        assertEquals(0, villager.getRecipes().get(0).getUses());
    }

    @Test
    void breezeDropsAndExperienceAreDoubled() {
        // Breeze drops and experience double: 3 rods become 6, 40 would become 80 but stop at the
        // stack limit of 64, and 10 experience becomes 20.
        List<ItemStack> drops = new ArrayList<>(List.of(new ItemStack(Material.BREEZE_ROD, 3), new ItemStack(Material.BREEZE_ROD, 40)));
        EntityDeathEvent death = new EntityDeathEvent(new Breeze(spawn()), drops, 10);
        call(death);
        assertEquals(List.of(6, 64), death.getDrops().stream().map(ItemStack::getAmount).toList());
        assertEquals(20, death.getDroppedExp());
    }

    @Test
    void aWorldChangeSetsTheLocatorBarAgainWhileAnEventNeedsIt() {
        Player steve = join("Steve");
        World nether = world("world_nether");
        // With no event running, a world change leaves the rule off. During the final reckoning
        // the same change turns it back on.
        nether.setGameRule(GameRule.LOCATOR_BAR, false);
        call(new PlayerChangedWorldEvent(steve, world("world")));
        assertFalse(nether.getGameRuleValue(GameRule.LOCATOR_BAR));

        run(null, "thefinalreckoning start");
        call(new PlayerChangedWorldEvent(steve, world("world")));
        assertTrue(nether.getGameRuleValue(GameRule.LOCATOR_BAR));
    }
}
