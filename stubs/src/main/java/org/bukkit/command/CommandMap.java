// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.command;

import java.util.HashMap;
import java.util.Map;

/** Commands by name and alias, without regard to case. */
public class CommandMap {

    private final Map<String, Command> commands = new HashMap<>();

    public void register(String label, Command command) {
        commands.put(label.toLowerCase(), command);
    }

    public Command getCommand(String name) {
        return commands.get(name.toLowerCase());
    }
}
