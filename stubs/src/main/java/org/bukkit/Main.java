// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.entity.Player;

/**
 * Starts the stand-in server with the plug-in jar named by the first argument, then reads console
 * lines until "stop" or the end of input: join/quit/op NAME, "NAME: command", tick N, or a console
 * command.
 */
public final class Main {

    private Main() {}

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Main.class.getClassLoader());
        server.loadPlugin(loader);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            line = line.trim();
            if (line.isEmpty()) continue;
            try {
                run(server, line);
            } catch (RuntimeException e) {
                server.getLogger().log(java.util.logging.Level.SEVERE, "Error running '" + line + "'", e);
            }
        }
        server.stop();
    }

    private static void run(Server server, String line) {
        String[] words = line.split("\\s+");
        int colon = line.indexOf(':');
        if (words.length == 2 && words[0].equals("join")) {
            server.join(words[1]);
        } else if (words.length == 2 && words[0].equals("tick")) {
            server.getScheduler().tick(Integer.parseInt(words[1]));
        } else if (words.length == 2 && (words[0].equals("quit") || words[0].equals("op"))) {
            Player player = server.getPlayer(words[1]);
            if (player == null) server.print("[console] " + words[1] + " is not online");
            else if (words[0].equals("quit")) server.quit(player);
            else player.setOp(true);
        } else if (colon > 0 && !line.substring(0, colon).contains(" ")) {
            Player player = server.getPlayer(line.substring(0, colon));
            if (player == null) server.print("[console] " + line.substring(0, colon) + " is not online");
            else server.dispatchCommand(player, line.substring(colon + 1));
        } else {
            server.dispatchCommand(server.getConsoleSender(), line);
        }
    }
}
