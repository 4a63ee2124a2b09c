// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Server;

/** The server console: holds every permission and prints what it is sent. */
public class ConsoleCommandSender implements CommandSender {

    private final List<String> messages = new ArrayList<>();

    @Override
    public void sendMessage(String message) {
        String text = Server.plain(message);
        messages.add(text);
        Bukkit.getServer().print("[console] " + text);
    }

    @Override
    public void sendMessage(Component message) {
        sendMessage(Server.plain(message));
    }

    @Override
    public boolean hasPermission(String permission) { return true; }

    @Override
    public String getName() { return "CONSOLE"; }

    /** Every line the console was sent, as plain text. */
    public List<String> getMessages() { return messages; }
}
