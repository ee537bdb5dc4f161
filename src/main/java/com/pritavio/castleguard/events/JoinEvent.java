package com.pritavio.castleguard.events;

import com.pritavio.castleguard.CastleGuard;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * This class handles when a player joins the server
 * This is where the join commands runs
 */
public class JoinEvent implements Listener {

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (CastleGuard.plugin.joinCommandsEnabled) {
            if (CastleGuard.plugin.joinPrefixEnabled) {
                // only players whose name starts with the prefix get the join commands
                String playerName = event.getPlayer().getName();
                int prefixLen = CastleGuard.plugin.joinPrefixString.length();
                // The comparison is strict, so a name exactly equal to the prefix gets no
                // commands. It also keeps the substring in range.
                if (prefixLen < playerName.length()) {
                    String namePrefix = playerName.substring(0, prefixLen);
                    if (namePrefix.equals(CastleGuard.plugin.joinPrefixString)) playerJoinCommands(event);
                }
            } else {
                playerJoinCommands(event);
            }
        }
    }

    /**
     * Runs all join commands
     */
    public void playerJoinCommands(PlayerJoinEvent event) {
        Player player = event.getPlayer(); // get player
        String playerName = player.getName(); // get player name
        String playerDisplay = player.getDisplayName(); // get display name

        // loop through all the join commands
        for (Map<?, ?> joinCommand : CastleGuard.plugin.joinCommandList) {
            String command = (String) joinCommand.get("command"); // get the command
            // Every entry needs both "command" and "as_player". The value is cast straight from
            // the map.
            boolean asPlayer = (boolean) joinCommand.get("as_player"); // get if it is to be run as the player

            // The placeholders are plain text replacements applied to every occurrence.
            command = command.replace("%player%", playerName); // check for and replace %player%
            command = command.replace("%player_display%", playerDisplay); // check for and replace %player_display%

            if (asPlayer) {
                // if as_player is true, then run command as player
                final String finalCommand = command;
                // Each command is its own task, delayed 10 ticks, which is half a second at the
                // normal 20 ticks per second.
                new BukkitRunnable() { // create a new runnable
                    @Override
                    public void run() { // on run
                        player.performCommand(finalCommand);
                    }
                }.runTaskLater(CastleGuard.plugin, 10L); // run delayed by 10 ticks
            } else {
                // if false, run as console
                final String finalCommand = command;
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        CastleGuard.plugin.getServer().dispatchCommand(Bukkit.getConsoleSender(), finalCommand);
                    }
                }.runTaskLater(CastleGuard.plugin, 10L);
            }
        }
    }
}
