// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/** The one who clicks in an inventory; Player is the only kind here. */
public abstract class HumanEntity extends LivingEntity implements CommandSender {

    private final PlayerInventory inventory = new PlayerInventory();

    protected HumanEntity(Location location, UUID uniqueId) {
        super(location, uniqueId);
    }

    public PlayerInventory getInventory() { return inventory; }
}
