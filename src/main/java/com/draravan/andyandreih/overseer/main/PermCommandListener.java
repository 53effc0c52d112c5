/*
 * Handles the perm subcommand of /overseer, which raises or lowers a player's stored rank by one
 * step. onCommand checks the sender, then routes to help, promote or demote. Each branch reads the
 * rank from OverseerMain.dbCtrl, writes the new rank, logs the admin command, notifies the target,
 * the sender and admin-channel holders, and fires PlayerGroupChangedEvent. setMainClass must be
 * called before any promote or demote, since both reach the server through mainClass.
 */
package com.draravan.andyandreih.overseer.main;

import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class PermCommandListener implements SubCommandExecutor {
    OverseerMain mainClass;
    /**
     * Dark gray [PERM] tag followed by gray text, put in front of feedback and admin-channel
     * messages; the help lines go out without it.
     */
    private final String permPrefix = ChatColor.DARK_GRAY + "[PERM] " + ChatColor.GRAY;
    @Override
    public void setMainClass(OverseerMain mainClass) {
        this.mainClass = mainClass;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Only players and the console are handled; other senders, other command names or a
        // missing first argument fall through to return false.
        if (cmd.getName().equalsIgnoreCase("overseer") && args.length >= 1 && args[0].equalsIgnoreCase("perm")
                && ((sender instanceof Player) || (sender instanceof ConsoleCommandSender))) {
            if (sender instanceof Player) {
                Player player = (Player) sender;
                // Players need overseer.perm.access, while the console skips this check.
                if (!player.hasPermission("overseer.perm.access")) {
                    player.sendMessage(permPrefix + "You don't have permission to use this command!");
                    return true;
                }
            }
            // When only "perm" is given, the help text is shown.
            if (args.length == 1) {
                // Provide help
                displayPermHelp(sender);
                return true;
            }
            // Subcommand names match case-insensitively, and an unknown second argument falls
            // through to return false.
            if (args[1].equalsIgnoreCase("promote")) {
                // Exactly one username is required; any other argument count prints the syntax
                // line and still returns true, so Bukkit adds no usage text of its own.
                if (args.length == 3) {
                    final DatabaseController.Rank playerRank = OverseerMain.dbCtrl.getRank(args[2]);
                    final DatabaseController.Rank nextRank;
                    // Promotion climbs GUEST, USER, ADMIN, SYSOP. SYSOP stays SYSOP, and any other
                    // rank value goes to USER; for example, a USER becomes ADMIN.
                    switch (playerRank) {
                        case GUEST:
                            nextRank = DatabaseController.Rank.USER;
                            break;
                        case USER:
                            nextRank = DatabaseController.Rank.ADMIN;
                            break;
                        case ADMIN:
                            nextRank = DatabaseController.Rank.SYSOP;
                            break;
                        case SYSOP:
                            nextRank = DatabaseController.Rank.SYSOP;
                            break;
                        default:
                            nextRank = DatabaseController.Rank.USER;
                            break;
                    }
                    // The rank is stored and the change is logged under the sender's name before
                    // anyone is told, as in "overseer perm promote <name>(USER -> ADMIN)".
                    OverseerMain.dbCtrl.setRank(args[2], nextRank);
                    OverseerMain.dbCtrl.logAdminCommand(sender.getName(), "overseer perm promote " + args[2] +
                            "(" + playerRank.toString() + " -> " + nextRank.toString() + ")");
                    // The UUID comes from the map EventListener fills on join, and the target
                    // message below is sent only when getPlayer finds a player.
                    UUID playerUUID = OverseerMain.playerUUIDMap.get(args[2]);
                    Player player = mainClass.getServer().getPlayer(playerUUID);
                    // Players are named by their display name, and other senders such as the
                    // console by getName.
                    String senderName = (sender instanceof Player) ? ((Player) sender).getDisplayName() : sender.getName();
                    if (player != null) {
                        player.sendMessage(permPrefix + "You have been promoted by " +
                                senderName + " to the rank " + nextRank.toString() + "!");
                    }
                    sender.sendMessage(permPrefix + "You have promoted " +
                            args[2] + " to the rank " + nextRank.toString());
                    // Every online player with overseer.admin.adminchannel receives a [#ADMIN]
                    // copy of the change.
                    for (Player plr : mainClass.getServer().getOnlinePlayers()) {
                        if (plr.hasPermission("overseer.admin.adminchannel")) {
                            plr.sendMessage(ChatColor.DARK_RED + "[#ADMIN]" + permPrefix
                                    + senderName + " promoted " + args[2] + " to the rank " + nextRank.toString());
                        }
                    }
                    // The event is fired after the database write and all messages.
                    PlayerGroupChangedEvent playerGroupChangedEvent = new PlayerGroupChangedEvent(player);
                    mainClass.getServer().getPluginManager().callEvent(playerGroupChangedEvent);
                    return true;
                } else {
                    sender.sendMessage(permPrefix + ChatColor.RED + "SYNTAX: /overseer perm promote <username>");
                    return true;
                }
            } else if (args[1].equalsIgnoreCase("demote")) {
                // Mirrors promote, with the same argument rule, order of steps and notifications.
                if (args.length == 3) {
                    final DatabaseController.Rank playerRank = OverseerMain.dbCtrl.getRank(args[2]);
                    final DatabaseController.Rank nextRank;
                    // Demotion steps down SYSOP, ADMIN, USER, GUEST. GUEST stays GUEST, and any
                    // other rank value goes to USER; for example, a SYSOP becomes ADMIN.
                    switch (playerRank) {
                        case GUEST:
                            nextRank = DatabaseController.Rank.GUEST;
                            break;
                        case USER:
                            nextRank = DatabaseController.Rank.GUEST;
                            break;
                        case ADMIN:
                            nextRank = DatabaseController.Rank.USER;
                            break;
                        case SYSOP:
                            nextRank = DatabaseController.Rank.ADMIN;
                            break;
                        default:
                            nextRank = DatabaseController.Rank.USER;
                            break;
                    }
                    OverseerMain.dbCtrl.setRank(args[2], nextRank);
                    // The log entry reads, for example, "overseer perm demote <name>(ADMIN ->
                    // USER)".
                    OverseerMain.dbCtrl.logAdminCommand(sender.getName(), "overseer perm demote " + args[2] +
                            "(" + playerRank.toString() + " -> " + nextRank.toString() + ")");
                    UUID playerUUID = OverseerMain.playerUUIDMap.get(args[2]);
                    Player player = mainClass.getServer().getPlayer(playerUUID);
                    String senderName = (sender instanceof Player) ? ((Player) sender).getDisplayName() : sender.getName();
                    if (player != null) {
                        player.sendMessage(permPrefix + "You have been demoted by " +
                                senderName + " to the rank " + nextRank.toString() + "!");
                    }
                    sender.sendMessage(permPrefix + "You have demoted " +
                            args[2] + " to the rank " + nextRank.toString());
                    for (Player plr : mainClass.getServer().getOnlinePlayers()) {
                        if (plr.hasPermission("overseer.admin.adminchannel")) {
                            plr.sendMessage(ChatColor.DARK_RED + "[#ADMIN]" + permPrefix
                                    + senderName + " demoted " + args[2] + " to the rank " + nextRank.toString());
                        }
                    }
                    PlayerGroupChangedEvent playerGroupChangedEvent = new PlayerGroupChangedEvent(player);
                    mainClass.getServer().getPluginManager().callEvent(playerGroupChangedEvent);
                    return true;
                } else {
                    sender.sendMessage(permPrefix + ChatColor.RED + "SYNTAX: /overseer perm demote <username>");
                    return true;
                }
            }
        }
        // Returning false tells Bukkit the command was not handled here, so it shows the command's
        // usage text.
        return false;
    }

    /**
     * Sends the perm usage lines as plain text to any sender.
     */
    private void displayPermHelp(CommandSender sender) {
        sender.sendMessage("--------- Overseer - Simulate Help ---------");
        sender.sendMessage(" /overseer perm [option] [arguments]");
        sender.sendMessage("   /overseer perm promote <username>");
        sender.sendMessage("   /overseer perm demote <username>");
        sender.sendMessage("--------------------------------------------");
    }
}
