/*
 * Opens statements from SQL text on one connection, which is itself closed through AutoCloseable.
 */
package db.sqlite;

public interface SqliteConnection extends AutoCloseable {
    SqliteStatement openStatement(String sql);
}
