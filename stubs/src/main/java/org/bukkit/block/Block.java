// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.block;

import org.bukkit.Material;

/** A block in a world; air until its type is set. */
public class Block {

    private Material type = Material.AIR;

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
}
