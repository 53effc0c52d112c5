/*
 * Every public call goes through execute, which opens a fresh SQLite connection per statement and
 * closes it again, so no connection is held between calls. The constructor creates the folder and
 * both tables first, and IF NOT EXISTS lets an existing file be reopened without error.
 */
package com.draravan.andyandreih.overseer.main;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Keeps players' ranks and the admin command log in one SQLite file.
 */
public class DatabaseController {
    public enum Rank { GUEST, USER, ADMIN, SYSOP }

    private final String url;

    public DatabaseController(File file) {
        file.getParentFile().mkdirs();
        url = "jdbc:sqlite:" + file;
        execute("CREATE TABLE IF NOT EXISTS ranks (name TEXT PRIMARY KEY, rank TEXT)");
        execute("CREATE TABLE IF NOT EXISTS admin_log (sender TEXT, command TEXT)");
    }

    public Rank getRank(String name) {
        // The subquery is NULL when the name has no row, so coalesce gives 'GUEST'; stored text
        // that is not a Rank constant makes valueOf throw.
        return Rank.valueOf(execute("SELECT coalesce((SELECT rank FROM ranks WHERE name = ?), 'GUEST')", name));
    }

    public void setRank(String name, Rank rank) {
        execute("INSERT OR REPLACE INTO ranks VALUES (?, ?)", name, rank.name());
    }

    public void logAdminCommand(String sender, String command) {
        execute("INSERT INTO admin_log VALUES (?, ?)", sender, command);
    }

    // Values go in as parameters; a query returns its first value.
    private String execute(String sql, String... values) {
        try (Connection connection = DriverManager.getConnection(url);
                PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setString(i + 1, values[i]);
            }
            // execute() returns false for inserts and CREATE TABLE, so those calls return null.
            ResultSet result = statement.execute() ? statement.getResultSet() : null;
            return result != null && result.next() ? result.getString(1) : null;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
