// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.command;

/** A command from plugin.yml, run by the executor the plug-in sets. */
public class PluginCommand extends Command {

    private final String usage;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
    public TabCompleter getTabCompleter() { return completer; }

    /** Runs the executor; when it returns false the usage from plugin.yml is sent. */
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // With no executor set this throws; Bukkit falls back to the owning plug-in.
        boolean handled = executor.onCommand(sender, this, label, args);
        if (!handled && !usage.isEmpty()) sender.sendMessage(usage.replace("<command>", label));
        return handled;
    }
}
