// Stand-in for the Bukkit server API, not the real one: a command from a plugin's plugin.yml, run through its executor.
package org.bukkit.command;

import java.util.List;

public final class PluginCommand extends Command {
    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor.onCommand(sender, this, label, args)) return true;
        if (!usage.isEmpty()) for (String line : usage.replace("<command>", label).split("\n")) sender.sendMessage(line);
        return false;
    }

    @SuppressWarnings("unchecked")
    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        return executor instanceof TabExecutor tab ? tab.onTabComplete(sender, this, label, args) : List.of();
    }
}
