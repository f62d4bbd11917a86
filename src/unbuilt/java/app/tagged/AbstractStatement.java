/*
 * Base for SQL statements that keeps the owning connection, the SQL text and a closed flag, and
 * refuses further work once that flag is set.
 */
package app.tagged;

import connection.Connection;

import errors.FileNames;

import statement.SqlStatement;

public abstract class AbstractStatement implements SqlStatement {
    public boolean closed;
    public final Connection connection;
    public final String sql;

    public AbstractStatement(Connection connection, String sql) {
        this.connection = connection;
        this.sql = sql;
    }

    /**
     * Subclasses call this before working; once closed is true it reports error 21 through
     * FileNames.raise.
     */
    public final void checkNotClosed() {
        if (this.closed) {
            FileNames.raise(21, "statement is closed");
            throw null;
        }
    }
}
