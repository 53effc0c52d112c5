// Bukkit API stand-in.
package org.bukkit.event;

import java.lang.annotation.Retention;

/**
 * Lacks Bukkit's priority and ignoreCancelled elements.
 */
@Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface EventHandler {
}
