// Stand-in for the Bukkit server API, not the real one: a connected player.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    String getDisplayName();
    boolean performCommand(String command);
}
