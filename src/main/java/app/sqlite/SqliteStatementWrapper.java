/*
 * Adds execution to the program wrapper for a SQLiteStatement, forwarding insert and
 * update-or-delete calls.
 */
package app.sqlite;

import android.database.sqlite.SQLiteStatement;

import app.db.query.SqlExecutableStatement;

/**
 * Object which implements {@link SqlExecutableStatement} using Android's {@link SQLiteStatement}.
 *
 * @see SqliteProgramWrapper
 */
public final class SqliteStatementWrapper extends SqliteProgramWrapper implements SqlExecutableStatement {

    /**
     * Kept with its own type because the parent holds it only as an SQLiteProgram.
     */
    private final SQLiteStatement statement;

    public SqliteStatementWrapper(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    @Override
    public long executeInsert() {
        // Returns the new row id, or -1 if the insert failed.
        return statement.executeInsert();
    }

    @Override
    public int executeUpdateDelete() {
        // Returns the number of rows changed.
        return statement.executeUpdateDelete();
    }
}
