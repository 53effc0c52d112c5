/*
 * Keeps the shared OverseerMain.playerUUIDMap in step with who is online, keyed by display name.
 * On join the UUID is looked up through UUIDFetcher and stored; on quit or kick the entry is
 * removed, so PermCommandListener can find the UUID of a named online player.
 */
package com.draravan.andyandreih.overseer.main;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class EventListener implements Listener {

    OverseerMain mainClass = null;

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID playerUUID = null;
        // If the lookup throws, the stack trace is printed and the name is still stored, mapped to
        // null.
        try {
            playerUUID = UUIDFetcher.getUUIDOf(player.getDisplayName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        OverseerMain.playerUUIDMap.put(player.getDisplayName(), playerUUID);
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        OverseerMain.playerUUIDMap.remove(player.getDisplayName());
    }

    @EventHandler
    public void onPlayerKicked(PlayerKickEvent event) {
        Player player = event.getPlayer();
        OverseerMain.playerUUIDMap.remove(player.getDisplayName());
    }
}
