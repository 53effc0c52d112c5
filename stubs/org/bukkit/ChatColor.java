// Bukkit API stand-in.
package org.bukkit;

public enum ChatColor {
    /**
     * Only four colours; Bukkit's enum has many more.
     */
    DARK_RED('4'), DARK_GRAY('8'), GRAY('7'), RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
