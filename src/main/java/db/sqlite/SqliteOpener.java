/*
 * Turns a path string into a SqliteConnection, from which statements are then opened.
 */
package db.sqlite;

public interface SqliteOpener {
    SqliteConnection openConnection(String path);
}
