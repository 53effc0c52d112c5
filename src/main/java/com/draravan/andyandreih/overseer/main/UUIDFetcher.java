/*
 * The reply body is scanned for an "id" field of exactly 32 hex digits, and a body without one,
 * such as an empty reply, throws.
 */
package com.draravan.andyandreih.overseer.main;

import java.net.URL;
import java.util.Scanner;
import java.util.UUID;

/**
 * Looks an account's UUID up in Mojang's profile service, or where overseer.profiles points.
 */
public class UUIDFetcher {
    public static UUID getUUIDOf(String name) throws Exception {
        String base = System.getProperty("overseer.profiles", "https://api.mojang.com/users/profiles/minecraft/");
        try (Scanner answer = new Scanner(new URL(base + name).openStream())) {
            if (answer.findWithinHorizon("\"id\"\\s*:\\s*\"(\\p{XDigit}{32})\"", 0) == null) {
                throw new Exception("No account named " + name);
            }
            // Dashes go in after digits 8, 12, 16 and 20, giving the 8-4-4-4-12 form that
            // UUID.fromString parses.
            return UUID.fromString(answer.match().group(1).replaceFirst("(.{8})(.{4})(.{4})(.{4})", "$1-$2-$3-$4-"));
        }
    }
}
