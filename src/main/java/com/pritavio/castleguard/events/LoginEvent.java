package com.pritavio.castleguard.events;

import com.pritavio.castleguard.CastleGuard;

import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

/**
 * This class listens for when a player logs in.
 * When that happens it checks if the player allowed.
 * If the player is allowed, they are allowed, if not, they aren't.
 */
public class LoginEvent implements Listener {

    // Define the onPlayerLogin method to handle the PlayerLoginEvent
    @EventHandler
    public void onPlayerLogin(PlayerLoginEvent event) {
        // Retrieve the Player object from the PlayerLoginEvent
        Player player = event.getPlayer();

        // check to see if the whitelist is enabled
        if (CastleGuard.plugin.whitelistEnabled) {
            // the whitelist is enabled

            // Check if the player has the permission to join
            for (Map<?, ?> mode : CastleGuard.plugin.whitelistModes) {
                String name = (String) mode.get("name");
                String permission = (String) mode.get("permission");
                String message = (String) mode.get("message");
                // Only the entry named by the current mode is checked. If no entry matches, the
                // login is left as it is.
                if (CastleGuard.plugin.whitelistMode.equals(name)) {
                    // castleguard.admin always passes, whatever permission the mode asks for.
                    if (!player.hasPermission(permission) && !player.hasPermission("castleguard.admin")) {
                        disconnectPlayer(player, message, event);
                    } else {
                        // An allowed player ends the loop, so later entries with the same name are
                        // not checked.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Disconnects a player and logs that the player tried to join.
     * It only logs if the plugin is verbose
     * @param player is the player that tried to join
     * @param message is a disconnect message
     * @param event is the PlayerLoginEvent
     */
    private void disconnectPlayer(Player player, String message, PlayerLoginEvent event) {
        // If the player doesn't have the permission, prevent them from joining
        // Disallow the player from joining and provide a custom message
        event.disallow(PlayerLoginEvent.Result.KICK_WHITELIST, message);
        event.setResult(PlayerLoginEvent.Result.KICK_WHITELIST);
        // Refusals are logged only when verbose mode is on.
        if (CastleGuard.plugin.getWhitelistVerbose())
            CastleGuard.plugin.getLogger().info(player.getName() + " attempt to join but wasn't allowed to due to the whitelist being on.");
    }
}
