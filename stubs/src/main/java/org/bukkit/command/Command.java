// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.command;

public abstract class Command {

    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
