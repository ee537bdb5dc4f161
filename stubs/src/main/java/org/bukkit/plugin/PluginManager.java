// Stand-in for the Bukkit server API, not the real one: registers event listeners.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);
}
