package app.db.query;

/**
 * A bound statement that changes rows.
 */
public interface SqlExecutableStatement extends SqlStatement {

    long executeInsert();

    int executeUpdateDelete();
}
