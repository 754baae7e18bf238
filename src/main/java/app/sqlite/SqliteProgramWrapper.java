/*
 * Adapts Android's SQLiteProgram to the app's SqlStatement interface by forwarding every bind and
 * close call to the wrapped program.
 */
package app.sqlite;

import android.database.sqlite.SQLiteProgram;

import app.db.query.SqlStatement;

/**
 * Object which implements {@link SqlStatement} using Android's {@link SQLiteProgram}.
 *
 * @see SqliteStatementWrapper
 */
public class SqliteProgramWrapper implements SqlStatement {

    /**
     * The wrapper holds no state beyond this program, and close releases it.
     */
    private final SQLiteProgram program;

    public SqliteProgramWrapper(SQLiteProgram program) {
        this.program = program;
    }

    @Override
    public void bindDouble(int index, double value) {
        // Bind indexes follow SQLite's rule: they start at 1, not 0, and this applies to every
        // bind method here.
        program.bindDouble(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        program.bindLong(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        program.bindBlob(index, value);
    }

    @Override
    public void bindNull(int index) {
        program.bindNull(index);
    }

    @Override
    public void close() {
        program.close();
    }

    @Override
    public void bindString(int index, String value) {
        program.bindString(index, value);
    }
}
