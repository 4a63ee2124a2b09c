// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

/** Whoever runs a command: a player or the console. Adventure's Audience brings the components. */
public interface CommandSender extends Audience {

    void sendMessage(String message);

    boolean hasPermission(String permission);

    String getName();
}
