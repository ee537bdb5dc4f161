package com.pritavio.castleguard;

import com.pritavio.castleguard.commands.CastleGuardCommand;
import com.pritavio.castleguard.events.JoinEvent;
import com.pritavio.castleguard.events.LoginEvent;
import com.pritavio.castleguard.utils.Metrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The main class for the CastleGuard plugin
 * This plugin prevents, or allows players from joining the server
 * based on a simple permissions boolean. If the player has a permission then they are allowed.
 */
public final class CastleGuard extends JavaPlugin implements Listener {

    /**
     * The mode name matched against each entry's "name" key at login. It is set here and by the
     * mode command.
     */
    public String whitelistMode;
    /**
     * Each entry is a map read by its "name", "permission" and "message" keys.
     */
    public List<Map<?, ?>> whitelistModes;
    public boolean whitelistEnabled;
    public boolean whitelistVerbose;
    public boolean joinCommandsEnabled;
    public boolean joinPrefixEnabled;
    public String joinPrefixString;
    /**
     * Each entry is a map with a "command" string and an "as_player" boolean.
     */
    public List<Map<?, ?>> joinCommandList;
    /**
     * Set in onEnable. The listeners and the command class reach the plugin only through this
     * field.
     */
    public static CastleGuard plugin;


    /**
     * Main function that is called when the plugin is enabled
     * It loads the config and registers the event listeners
     * It also registers the "/castleguard" command executor.
     */
    @Override
    public void onEnable() {

        // Writes the bundled config only when no config file exists yet, so edits to an existing
        // file are kept.
        this.saveDefaultConfig(); // making sure the config exists

        int pluginId = 21228; // make metrics
        new Metrics(this, pluginId);


        loadConfig(); // load everything from the config
        // Must be set before the listeners below are registered, because their handlers read this
        // field.
        plugin = this; // instance of a main class

        // register the event and command executors
        getServer().getPluginManager().registerEvents(new LoginEvent(), this);
        getServer().getPluginManager().registerEvents(new JoinEvent(), this);
        this.getCommand("castleguard").setExecutor(new CastleGuardCommand());
    }

    @Override
    public void onDisable() {

    }

    /**
     * Loads all the config settings from the config
     */
    public void loadConfig() {
        reloadConfig(); // load the config file
        FileConfiguration config = this.getConfig(); // then get it

        this.whitelistEnabled = config.getBoolean("whitelist.enabled"); // get the whitelist config
        this.whitelistMode = config.getString("whitelist.mode"); // get the current whitelist mode
        this.whitelistModes = config.getMapList("whitelist.modes"); // get all the whitelist modes
        this.whitelistVerbose = config.getBoolean("whitelist.verbose"); // get the whitelist verbose config

        this.joinCommandsEnabled = config.getBoolean("join-commands.enabled"); // get the join commands config
        this.joinCommandList = config.getMapList("join-commands.commands"); // get a list of join commands
        this.joinPrefixEnabled = config.getBoolean("join-commands.prefix.enabled"); // get if the join prefix is enabled or not
        this.joinPrefixString = config.getString("join-commands.prefix.prefix"); // get the prefix

        int numberOfJoinCommands = this.joinCommandList.size(); // get total number of join commands
        // getMapList gives an empty list for a missing key, so these counts are zero rather than
        // failing.
        int numberOfWhitelistModes = this.whitelistModes.size(); // get total number of whitelist modes for easy view in logs

        // if the whitelist is enabled tell the console that it is enabled
        if (this.whitelistEnabled) {
            this.getLogger().info("The whitelist is enabled");
        }

        // if join commands are enabled tell the console that they are
        if (this.joinCommandsEnabled) {
            if (this.joinPrefixEnabled) {
                this.getLogger().info("Join commands are enabled with a prefix");
            } else {
                this.getLogger().info("Join commands are enabled with no prefix");
            }
        }

        // log number of loaded whitelist modes
        this.getLogger().info("Loaded " + numberOfWhitelistModes + " whitelist modes");
        // log number of loaded join commands
        this.getLogger().info("Loaded " + numberOfJoinCommands + " join commands");
    }

    // below are a bunch of getters

    public String getWhitelistMode() {
        return this.whitelistMode;
    }

    public boolean getWhitelistEnabled() {
        return this.whitelistEnabled;
    }

    public boolean getWhitelistVerbose() {
        return this.whitelistVerbose;
    }

    /**
     * The match is exact and case-sensitive. Every mode entry needs a "name" string.
     */
    public boolean checkModes(String modeName) {
        for (Map<?, ?> mode : whitelistModes) {
            String name = (String) mode.get("name");
            if (name.equals(modeName))
                return true;
        }
        return false;
    }

    /**
     * Names come back in config order and are used as tab suggestions.
     */
    public List<String> getModes() {
        List<String> modeNames = new ArrayList<>();
        for (Map<?, ?> mode : whitelistModes) {
            String modeName = (String) mode.get("name");
            modeNames.add(modeName);
        }
        return modeNames;
    }

}
