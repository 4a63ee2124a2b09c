// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.command;

public abstract class Command {

    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
