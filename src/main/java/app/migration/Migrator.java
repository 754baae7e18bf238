package app.migration;

import app.db.query.SqlDatabase;

/**
 * Single method with no result, so a failure can only surface as an exception.
 */
public interface Migrator {
    /**
     * Migrates data in the given database.
     *
     * @param db database instance from where migration should be started
     */
    void migrate(SqlDatabase db);
}
