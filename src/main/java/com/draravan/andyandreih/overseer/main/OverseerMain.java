/*
 * onEnable puts the database at overseer.db in the plugin's data folder, registers an
 * EventListener, and gives the overseer command to a PermCommandListener that receives this plugin
 * through setMainClass.
 */
package com.draravan.andyandreih.overseer.main;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Opens the rank database and wires up the listeners.
 */
public class OverseerMain extends JavaPlugin {
    public static Map<String, UUID> playerUUIDMap = new HashMap<>();
    /**
     * Null until onEnable assigns it.
     */
    public static DatabaseController dbCtrl;

    @Override
    public void onEnable() {
        dbCtrl = new DatabaseController(new File(getDataFolder(), "overseer.db"));
        getServer().getPluginManager().registerEvents(new EventListener(), this);
        PermCommandListener permCommandListener = new PermCommandListener();
        permCommandListener.setMainClass(this);
        getCommand("overseer").setExecutor(permCommandListener);
    }
}
