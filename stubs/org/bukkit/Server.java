// Bukkit API stand-in.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/**
 * Declares just three of Bukkit's many Server methods.
 */
public interface Server {
    Player getPlayer(UUID id);

    Collection<? extends Player> getOnlinePlayers();

    PluginManager getPluginManager();
}
