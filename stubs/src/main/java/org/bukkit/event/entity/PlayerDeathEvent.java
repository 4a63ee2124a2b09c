// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.event.entity;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends EntityDeathEvent {

    private Component deathMessage;

    public PlayerDeathEvent(Player player, List<ItemStack> drops, int droppedExp, Component deathMessage) {
        super(player, drops, droppedExp);
        this.deathMessage = deathMessage;
    }

    @Override
    public Player getEntity() { return (Player) super.getEntity(); }
    public Component deathMessage() { return deathMessage; }
    public void deathMessage(Component deathMessage) { this.deathMessage = deathMessage; }
}
