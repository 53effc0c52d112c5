/*
 * A command executor that also receives the plugin's OverseerMain instance through setMainClass,
 * which implementations such as PermCommandListener use to reach the server.
 */
package com.draravan.andyandreih.overseer.main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public interface SubCommandExecutor extends CommandExecutor {
    public void setMainClass(OverseerMain mainClass);
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args);
}
