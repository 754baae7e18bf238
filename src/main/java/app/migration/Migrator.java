package app.migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Single method with no result, so a failure can only surface as an exception.
 */
public interface Migrator {
    /**
     * Migrates data in the given database.
     *
     * @param db database instance from where migration should be started
     */
    void migrate(SupportSQLiteDatabase db);
}
