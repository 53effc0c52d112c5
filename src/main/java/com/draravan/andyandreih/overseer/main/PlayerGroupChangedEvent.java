package com.draravan.andyandreih.overseer.main;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * Fired after /overseer perm stores a new rank; the player is null when the target is offline.
 */
public class PlayerGroupChangedEvent extends PlayerEvent {
    private static final HandlerList handlers = new HandlerList();

    public PlayerGroupChangedEvent(Player player) {
        super(player);
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
