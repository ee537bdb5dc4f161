package com.pritavio.castleguard.commands;

import com.pritavio.castleguard.CastleGuard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

/**
 * This class is responsible for handling CastleGuard commands
 * This class has suggestions based on cmdArgs
 * This class handles:
 * Reloading the config
 * Getting the version of the plugin
 * Whitelist options
 * join command options
 */
public class CastleGuardCommand implements CommandExecutor, TabExecutor {

    /**
     * This function handles whats called when the command is entered
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders, such as the console, always pass. Players need castleguard.admin.
        if (!sender.hasPermission("castleguard.admin") && sender instanceof Player) return false;

        // Returning false lets Bukkit show the usage text registered for the command.
        if (args.length == 0) return false;

        // Subcommand words are matched lowercased, so "Reload" and "reload" both work.
        String cmd = args[0].toLowerCase();

        switch (cmd) {
            case "reload": // reload the config then log
                sender.sendMessage("Reloading CastleGuard config.");
                CastleGuard.plugin.loadConfig();
                return true;
            case "version": // get current version then log
                sender.sendMessage("CastleGuard version: " + CastleGuard.plugin.getDescription().getVersion());
                return true;
            case "whitelist": // go for whitelist options
                return whitelistHandler(sender, command, args);
            case "joincmd": // go for join command options
                return joinCommandHandler(sender, command, args);
            default:
                return false;
        }
    }

    /**
     * Handles anything to do with join commands
     * @param sender who sent the command
     * @param args the command args
     */
    private boolean joinCommandHandler(CommandSender sender, Command command, String[] args) {
        // Only the exact form "joincmd toggle" is accepted. Any other argument count returns
        // false.
        if (args.length == 2 && args[1].equalsIgnoreCase("toggle")) {
            // The flip is based on the in-memory field, which the join listener reads directly.
            // The same value is then written to the config and saved to disk.
            if (CastleGuard.plugin.joinCommandsEnabled) { // if already enabled
                CastleGuard.plugin.joinCommandsEnabled = false; // disable
                CastleGuard.plugin.getConfig().set("join-commands.enabled", false); // update config
                CastleGuard.plugin.saveConfig(); // save config to file
                sender.sendMessage("Join commands disabled."); // log that it is disabled
            } else {
                CastleGuard.plugin.joinCommandsEnabled = true; // if not enabled, enable
                CastleGuard.plugin.getConfig().set("join-commands.enabled", true); // update config
                CastleGuard.plugin.saveConfig(); // save config to file
                sender.sendMessage("Join commands enabled."); // log that it is enabled
            }
            return true;
        }
        return false;
    }

    /**
     * List of command options for tab complete
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // args holds the words typed so far, including the partial one being completed. One
        // element means the subcommand itself is being typed.
        if (args.length == 1) { // if just "/castleguard" entered
            // suggest listed main commands
            return Arrays.asList("reload", "version", "whitelist", "joincmd");
        }

        else if (args.length > 1) { // if past just "/castleguard"
            String cmd = args[0].toLowerCase(); // get first arg
            String subCommand = args[1].toLowerCase(); // get second arg

            if (cmd.equalsIgnoreCase("whitelist")) { // if whitelist main command
                // Three elements means the mode name is being typed.
                if (args.length == 3 && subCommand.equalsIgnoreCase("mode")) { // if past /castleguard whitelist mode
                    return CastleGuard.plugin.getModes(); // suggest all valid mode names
                }
                // else suggest any of the listed whitelist sub commands
                return Arrays.asList("toggle", "verbose", "mode");

            } else if (cmd.equalsIgnoreCase("joincmd")) { // if join command was entered
                if (args.length == 2) { // if "/castleguard joincmd " was entered
                    return Arrays.asList("toggle"); // suggest the toggle option
                } else return new ArrayList<>(); // if past that, suggest nothing

            } else return new ArrayList<>(); // if any other main command, suggest nothing
        } else return new ArrayList<>(); // default to nothing
    }


    /**
     * This method returns if the whitelist argument worked
     * It is called in the onCommand.
     */
    private boolean whitelistHandler(CommandSender sender, Command command, String[] args) {


        // Process the whitelist arguments.
        if (args.length == 1) {
            // A bare "whitelist" counts as handled, so Bukkit does not also print the usage text.
            sender.sendMessage("Did you mean /castleguard whitelist <status|toggle|verbose|mode>?");
            return true;
        }

        // List of functions to interact with whitelist
        boolean handled;
        String whitelistArg = args[1].toLowerCase();
        switch (whitelistArg) {
            case "status":
                handled = whitelistStatus(sender);
                break;
            case "toggle":
                handled = whitelistToggle(sender);
                break;
            case "verbose":
                handled = verboseToggle(sender);
                break;
            case "mode":
                handled = newMode(sender, args);
                break;
            default:
                handled = false;
        }
        return handled;
    }

    /**
     * Reports whether the whitelist is enabled, its mode and whether it is verbose
     */
    private boolean whitelistStatus(CommandSender sender) {
        sender.sendMessage(CastleGuard.plugin.getWhitelistEnabled() ? "Whitelist enabled." : "Whitelist disabled.");
        sender.sendMessage("Whitelist mode: " + CastleGuard.plugin.getWhitelistMode());
        sender.sendMessage(CastleGuard.plugin.getWhitelistVerbose() ? "Whitelist is verbose." : "Whitelist is not verbose.");
        return true;
    }

    /**
     * Used to toggle whitelist
     */
    private boolean whitelistToggle(CommandSender sender) {
        // The field changes first so the login listener applies it at once. saveConfig writes the
        // whole in-memory config to the file.
        if (CastleGuard.plugin.whitelistEnabled) {
            CastleGuard.plugin.whitelistEnabled = false;
            CastleGuard.plugin.getConfig().set("whitelist.enabled", false);
            CastleGuard.plugin.saveConfig();
            sender.sendMessage("Whitelist disabled.");
            return true;
        } else {
            CastleGuard.plugin.whitelistEnabled = true;
            CastleGuard.plugin.getConfig().set("whitelist.enabled", true);
            CastleGuard.plugin.saveConfig();
            sender.sendMessage("Whitelist enabled.");
            return true;
        }
    }

    /**
     * This function disables verbose whitelist logging, or enables it.
     */
    private boolean verboseToggle(CommandSender sender) {
        // This only controls whether refused logins are logged.
        if (CastleGuard.plugin.whitelistVerbose) {
            CastleGuard.plugin.whitelistVerbose = false;
            CastleGuard.plugin.getConfig().set("whitelist.verbose", false);
            CastleGuard.plugin.saveConfig();
            sender.sendMessage("Whitelist is no longer verbose.");
            return true;
        } else {
            CastleGuard.plugin.whitelistVerbose = true;
            CastleGuard.plugin.getConfig().set("whitelist.verbose", true);
            CastleGuard.plugin.saveConfig();
            sender.sendMessage("Whitelist is now verbose.");
            return true;
        }
    }

    /**
     * This function changes the new whitelist mode
     */
    private boolean newMode(CommandSender sender, String[] args) {
        // Exactly three words are expected: "whitelist mode <name>".
        if (args.length == 3) {
            // The name keeps its typed case and must match a configured name exactly.
            if (CastleGuard.plugin.checkModes(args[2])) {
                CastleGuard.plugin.whitelistMode = args[2];
                CastleGuard.plugin.getConfig().set("whitelist.mode", args[2]);
                CastleGuard.plugin.saveConfig();
                sender.sendMessage("Whitelist mode set to " + args[2]);
                return true;
            } else {
                sender.sendMessage("Invalid whitelist mode.");
                // An unknown name still returns true, so only this message shows, not the usage
                // text.
                return true;
            }
        } else {
            sender.sendMessage("Invalid command usage. Usage: /castleguard whitelist mode <mode>");
            return false;
        }
    }
}
