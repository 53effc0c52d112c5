// Bukkit API stand-in.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * No reason, leave message, cancelling or getHandlerList, unlike Bukkit.
 */
public class PlayerKickEvent extends PlayerEvent {
    private static final HandlerList handlers = new HandlerList();

    public PlayerKickEvent(Player player) {
        super(player);
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
