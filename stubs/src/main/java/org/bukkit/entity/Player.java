// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.advancement.Advancement;
import org.bukkit.advancement.AdvancementProgress;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * A connected player. The server keeps the same object across a rejoin, so persistent data,
 * hearts and inventory stay while it runs. What the player is sent is kept and printed.
 */
public class Player extends HumanEntity {

    private final String name;
    private final PersistentDataContainer data = new PersistentDataContainer();
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private final List<String> actionBars = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private boolean online;
    private int joins;
    private boolean op;
    private boolean sneaking;
    private GameMode gameMode = GameMode.SURVIVAL;

    public Player(String name, UUID uniqueId, Location location) {
        super(location, uniqueId);
        this.name = name;
    }

    @Override
    public String getName() { return name; }
    public boolean isOnline() { return online; }
    public boolean hasPlayedBefore() { return joins > 1; }
    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }
    public PersistentDataContainer getPersistentDataContainer() { return data; }

    /** Set by the server on join and quit; each join counts towards hasPlayedBefore. */
    public void setOnline(boolean online) {
        this.online = online;
        if (online) joins++;
    }

    public AdvancementProgress getAdvancementProgress(Advancement advancement) {
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }

    @Override
    public boolean hasPermission(String permission) {
        return Bukkit.getServer().hasPermission(this, permission);
    }

    /** Sounds are heard by a game client, which this server has not. */
    public void playSound(Location location, Sound sound, float volume, float pitch) {}

    public void kickPlayer(String message) {
        Bukkit.getServer().print("[" + name + " kicked] " + Server.plain(message));
        Bukkit.getServer().quit(this);
    }

    @Override
    public void sendMessage(String message) { receive(messages, "", message); }

    @Override
    public void sendMessage(Component message) { receive(messages, "", message); }

    @Override
    public void sendActionBar(Component message) { receive(actionBars, " action bar", message); }

    @Override
    public void showTitle(Title title) {
        receive(titles, " title", Server.plain(title.title()) + " / " + Server.plain(title.subtitle()));
    }

    /** Keeps what the player was sent as plain text and prints it as "[Name channel] text". */
    private void receive(List<String> log, String channel, Object text) {
        String plain = Server.plain(text);
        log.add(plain);
        Bukkit.getServer().print("[" + name + channel + "] " + plain);
    }

    /** Chat lines, action bars and titles this player was sent, as plain text. */
    public List<String> getMessages() { return messages; }
    public List<String> getActionBars() { return actionBars; }
    public List<String> getTitles() { return titles; }
}
