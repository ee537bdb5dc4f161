package com.pritavio.castleguard.utils;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * bStats metrics for the plugin, under the service id given by CastleGuard.
 */
public class Metrics extends org.bstats.bukkit.Metrics {

    public Metrics(JavaPlugin plugin, int serviceId) {
        super(plugin, serviceId);
    }
}
