/*
 * Entry point of the plugin. On enable it builds every feature manager, then attaches commands and
 * event listeners to them. Commands and listeners reach shared state through the getters on this
 * single plugin object. The order of start-up steps matters: the default config is written and two
 * feature flags are read, then the managers are constructed, then three start-up calls run, and
 * only then are commands and listeners attached. On disable, the hearts of online players are
 * saved and the immunity manager is cleaned up. The end-portal and mace-recipe flags live both in
 * fields and in the config, and their setters keep the two in step.
 */
package cat.king.lifestealworld;

import cat.king.lifestealworld.commands.AdvancementHuntCommand;
import cat.king.lifestealworld.commands.AssassinsEventCommand;
import cat.king.lifestealworld.commands.EndPortalCommand;
import cat.king.lifestealworld.commands.FinalReckoningCommand;
import cat.king.lifestealworld.commands.GracePeriodCommand;
import cat.king.lifestealworld.commands.HeartsCommand;
import cat.king.lifestealworld.commands.LifestealWorldCommand;
import cat.king.lifestealworld.commands.LocatorBarEventCommand;
import cat.king.lifestealworld.commands.MaceCommand;
import cat.king.lifestealworld.commands.PurgeCommand;
import cat.king.lifestealworld.commands.PurgeStageCommand;
import cat.king.lifestealworld.commands.ReloadCommand;
import cat.king.lifestealworld.commands.ScavengerHuntCommand;
import cat.king.lifestealworld.commands.WeekCommand;
import cat.king.lifestealworld.commands.WithdrawCommand;
import cat.king.lifestealworld.commands.WorldBorderCommand;
import cat.king.lifestealworld.listeners.AssassinsDeathHeartListener;
import cat.king.lifestealworld.listeners.AssassinsKillListener;
import cat.king.lifestealworld.listeners.BreezeListener;
import cat.king.lifestealworld.listeners.DragonListener;
import cat.king.lifestealworld.listeners.HeartAbsorbListener;
import cat.king.lifestealworld.listeners.HeartProtectionListener;
import cat.king.lifestealworld.listeners.KillListener;
import cat.king.lifestealworld.listeners.LocatorBarOverrideListener;
import cat.king.lifestealworld.listeners.PlayerJoinListener;
import cat.king.lifestealworld.listeners.PurgeListener;
import cat.king.lifestealworld.listeners.PvpImmunityListener;
import cat.king.lifestealworld.listeners.RespawnListener;
import cat.king.lifestealworld.listeners.RestrictionsListener;
import cat.king.lifestealworld.listeners.ShelfProtectionListener;
import cat.king.lifestealworld.listeners.StrengthPotionListener;
import cat.king.lifestealworld.listeners.VillagerRestockListener;
import cat.king.lifestealworld.managers.AdvancementHuntManager;
import cat.king.lifestealworld.managers.AssassinsEventManager;
import cat.king.lifestealworld.managers.ConfigManager;
import cat.king.lifestealworld.managers.DragonDamageManager;
import cat.king.lifestealworld.managers.FinalReckoningManager;
import cat.king.lifestealworld.managers.GracePeriodManager;
import cat.king.lifestealworld.managers.HeartManager;
import cat.king.lifestealworld.managers.LocatorBarEventManager;
import cat.king.lifestealworld.managers.MaceRecipeManager;
import cat.king.lifestealworld.managers.PurgeManager;
import cat.king.lifestealworld.managers.PvpImmunityManager;
import cat.king.lifestealworld.managers.ScavengerHuntManager;
import cat.king.lifestealworld.managers.WeekManager;
import cat.king.lifestealworld.managers.WorldBorderManager;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class LifestealWorld extends JavaPlugin {

    /**
     * Set at the very start of onEnable and never cleared, so getInstance returns null until the
     * plugin has been enabled.
     */
    private static LifestealWorld instance;
    private ConfigManager configManager;
    private HeartManager heartManager;
    private WeekManager weekManager;
    private AdvancementHuntManager advancementHuntManager;
    private AssassinsEventManager assassinsEventManager;
    private LocatorBarEventManager locatorBarEventManager;
    private ScavengerHuntManager scavengerHuntManager;
    private GracePeriodManager gracePeriodManager;
    private PurgeManager purgeManager;
    private DragonDamageManager dragonDamageManager;
    private MaceRecipeManager maceRecipeManager;
    private WorldBorderManager worldBorderManager;
    private PvpImmunityManager pvpImmunityManager;
    private FinalReckoningManager finalReckoningManager;
    /**
     * These are cached copies of the config keys end-portal-enabled and mace-recipe-enabled. They
     * are read once in onEnable and afterwards changed only through their setters, which also
     * write the config file.
     */
    private boolean endPortalEnabled = false;
    private boolean maceRecipeEnabled = false;

    @Override
    public void onEnable() {
        // This is assigned before any manager is built, so a constructor that calls getInstance
        // during construction already sees this plugin.
        instance = this;
        // saveDefaultConfig writes the bundled config.yml only when no config file exists yet. The
        // two getBoolean reads fall back to false when a key is absent, so both features start off
        // unless the config turns them on.
        saveDefaultConfig();
        endPortalEnabled = getConfig().getBoolean("end-portal-enabled", false);
        maceRecipeEnabled = getConfig().getBoolean("mace-recipe-enabled", false);

        // The managers are created one after another, each given this plugin. A constructor that
        // reached another manager through a getter would get null if that manager is assigned
        // further down, so the order here is a dependency order.
        configManager = new ConfigManager(this);
        weekManager = new WeekManager(this);
        heartManager = new HeartManager(this);
        advancementHuntManager = new AdvancementHuntManager(this);
        assassinsEventManager = new AssassinsEventManager(this);
        locatorBarEventManager = new LocatorBarEventManager(this);
        scavengerHuntManager = new ScavengerHuntManager(this);
        gracePeriodManager = new GracePeriodManager(this);
        purgeManager = new PurgeManager(this);
        dragonDamageManager = new DragonDamageManager(this);
        maceRecipeManager = new MaceRecipeManager(this);
        worldBorderManager = new WorldBorderManager(this);
        pvpImmunityManager = new PvpImmunityManager(this);
        finalReckoningManager = new FinalReckoningManager(this);

        // These three calls run only after all managers exist. The mace recipe is registered only
        // when the flag read above is true; otherwise it stays unregistered until
        // setMaceRecipeEnabled(true) is called.
        dragonDamageManager.resumeIfDragonAlive();
        if (maceRecipeEnabled) maceRecipeManager.register();
        worldBorderManager.applyCurrentBorder();

        // Commands and listeners are attached last, so no command or event handler can run while a
        // manager field is still null.
        registerCommands();
        registerListeners();

        getLogger().info("LifestealWorld has been enabled!");
    }

    @Override
    public void onDisable() {
        // Hearts are saved for each player still online, because no quit event will fire for them
        // once the plugin is disabled.
        getServer().getOnlinePlayers().forEach(p -> heartManager.saveHearts(p));
        // The null check skips cleanup when onEnable never reached the line that assigns the
        // immunity manager.
        if (pvpImmunityManager != null) pvpImmunityManager.cleanup();
        getLogger().info("LifestealWorld has been disabled.");
    }

    /**
     * Each command object is used as both executor and tab completer for one command name.
     * getCommand returns null for a name that is not declared in the plugin descriptor, so every
     * name used here must be declared there. The reload command is registered as lswreload and the
     * final reckoning as thefinalreckoning.
     */
    private void registerCommands() {
        WithdrawCommand withdraw = new WithdrawCommand(this);
        getCommand("withdraw").setExecutor(withdraw);
        getCommand("withdraw").setTabCompleter(withdraw);

        HeartsCommand hearts = new HeartsCommand(this);
        getCommand("hearts").setExecutor(hearts);
        getCommand("hearts").setTabCompleter(hearts);

        ReloadCommand reload = new ReloadCommand(this);
        getCommand("lswreload").setExecutor(reload);
        getCommand("lswreload").setTabCompleter(reload);

        WeekCommand week = new WeekCommand(this);
        getCommand("week").setExecutor(week);
        getCommand("week").setTabCompleter(week);

        AdvancementHuntCommand advHunt = new AdvancementHuntCommand(this);
        getCommand("advancementhunt").setExecutor(advHunt);
        getCommand("advancementhunt").setTabCompleter(advHunt);

        AssassinsEventCommand assassins = new AssassinsEventCommand(this);
        getCommand("assassinsevent").setExecutor(assassins);
        getCommand("assassinsevent").setTabCompleter(assassins);

        LocatorBarEventCommand locator = new LocatorBarEventCommand(this);
        getCommand("locatorbarevent").setExecutor(locator);
        getCommand("locatorbarevent").setTabCompleter(locator);

        ScavengerHuntCommand scavenger = new ScavengerHuntCommand(this);
        getCommand("scavengerhunt").setExecutor(scavenger);
        getCommand("scavengerhunt").setTabCompleter(scavenger);

        GracePeriodCommand grace = new GracePeriodCommand(this);
        getCommand("graceperiod").setExecutor(grace);
        getCommand("graceperiod").setTabCompleter(grace);

        PurgeCommand purge = new PurgeCommand(this);
        getCommand("purge").setExecutor(purge);
        getCommand("purge").setTabCompleter(purge);

        EndPortalCommand endPortal = new EndPortalCommand(this);
        getCommand("endportal").setExecutor(endPortal);
        getCommand("endportal").setTabCompleter(endPortal);

        WorldBorderCommand worldBorder = new WorldBorderCommand(this);
        getCommand("worldborder").setExecutor(worldBorder);
        getCommand("worldborder").setTabCompleter(worldBorder);

        MaceCommand mace = new MaceCommand(this);
        getCommand("mace").setExecutor(mace);
        getCommand("mace").setTabCompleter(mace);

        PurgeStageCommand purgeStage = new PurgeStageCommand(this);
        getCommand("purgestage").setExecutor(purgeStage);
        getCommand("purgestage").setTabCompleter(purgeStage);

        FinalReckoningCommand finalReckoning = new FinalReckoningCommand(this);
        getCommand("thefinalreckoning").setExecutor(finalReckoning);
        getCommand("thefinalreckoning").setTabCompleter(finalReckoning);

        LifestealWorldCommand lsw = new LifestealWorldCommand(this);
        getCommand("lifestealworld").setExecutor(lsw);
        getCommand("lifestealworld").setTabCompleter(lsw);
    }

    /**
     * Each listener receives this plugin so it can reach the managers. Registering with this
     * plugin as owner ties the handlers to it, and Bukkit unregisters them when the plugin is
     * disabled.
     */
    private void registerListeners() {
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new KillListener(this), this);
        pm.registerEvents(new HeartAbsorbListener(this), this);
        pm.registerEvents(new PlayerJoinListener(this), this);
        pm.registerEvents(new RespawnListener(this), this);
        pm.registerEvents(new StrengthPotionListener(this), this);
        pm.registerEvents(new HeartProtectionListener(this), this);
        pm.registerEvents(new ShelfProtectionListener(this), this);
        pm.registerEvents(new RestrictionsListener(this), this);
        pm.registerEvents(new DragonListener(this), this);
        pm.registerEvents(new AssassinsKillListener(this), this);
        pm.registerEvents(new AssassinsDeathHeartListener(this), this);
        pm.registerEvents(new PurgeListener(this), this);
        pm.registerEvents(new VillagerRestockListener(this), this);
        pm.registerEvents(new PvpImmunityListener(this), this);
        pm.registerEvents(new BreezeListener(this), this);
        pm.registerEvents(new LocatorBarOverrideListener(this), this);
    }

    /**
     * These getters return the fields assigned in onEnable, so every one of them returns null if
     * it is called before enable.
     */
    public static LifestealWorld getInstance() { return instance; }
    public ConfigManager getConfigManager() { return configManager; }
    public HeartManager getHeartManager() { return heartManager; }
    public WeekManager getWeekManager() { return weekManager; }
    public AdvancementHuntManager getAdvancementHuntManager() { return advancementHuntManager; }
    public AssassinsEventManager getAssassinsEventManager() { return assassinsEventManager; }
    public LocatorBarEventManager getLocatorBarEventManager() { return locatorBarEventManager; }
    public ScavengerHuntManager getScavengerHuntManager() { return scavengerHuntManager; }
    public GracePeriodManager getGracePeriodManager() { return gracePeriodManager; }
    public PurgeManager getPurgeManager() { return purgeManager; }
    public DragonDamageManager getDragonDamageManager() { return dragonDamageManager; }
    public MaceRecipeManager getMaceRecipeManager() { return maceRecipeManager; }
    public WorldBorderManager getWorldBorderManager() { return worldBorderManager; }
    public PvpImmunityManager getPvpImmunityManager() { return pvpImmunityManager; }
    public FinalReckoningManager getFinalReckoningManager() { return finalReckoningManager; }
    public boolean isEndPortalEnabled() { return endPortalEnabled; }

    /**
     * The new value is stored in the field, written under end-portal-enabled, and saved to disk.
     * It therefore survives a restart and is what the next onEnable reads back.
     */
    public void setEndPortalEnabled(boolean val) {
        this.endPortalEnabled = val;
        getConfig().set("end-portal-enabled", val);
        saveConfig();
    }

    public boolean isMaceRecipeEnabled() { return maceRecipeEnabled; }

    /**
     * Works like setEndPortalEnabled, and also registers or unregisters the recipe straight away,
     * so toggling takes effect without a restart. For example, passing false stores false, saves
     * it and calls unregister.
     */
    public void setMaceRecipeEnabled(boolean val) {
        this.maceRecipeEnabled = val;
        getConfig().set("mace-recipe-enabled", val);
        saveConfig();
        if (val) maceRecipeManager.register();
        else maceRecipeManager.unregister();
    }
}
