// Stand-in for the Bukkit server API, not the real one: the server that plugins reach.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    ConsoleCommandSender getConsoleSender();
    Collection<? extends Player> getOnlinePlayers();
    PluginCommand getPluginCommand(String name);
    boolean dispatchCommand(CommandSender sender, String commandLine);
}
