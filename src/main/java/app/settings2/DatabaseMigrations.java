/*
 * SQL that rebuilds appSettingsTable with a settingsCategory column and a unique category-and-key
 * constraint, plus a lookup index.
 */
package app.settings2;

/**
 * To maintain migration related SQL statements for upgradation.
 */

public abstract class DatabaseMigrations {

    /**
     * Must run in order: rename, create, copy, drop. Copied rows take the default category 'app',
     * so old rows sharing a settingsKey collide under ON CONFLICT REPLACE and only the last one
     * inserted is kept.
     */
    public static final String[] migrationStatements = {
            "ALTER TABLE appSettingsTable RENAME TO tmp_appSettingsTable;",
            "CREATE TABLE appSettingsTable(_id INTEGER PRIMARY KEY AUTOINCREMENT , settingsCategory TEXT DEFAULT 'app', settingsKey TEXT NOT NULL, settingsValue TEXT, UNIQUE(settingsCategory, settingsKey) ON CONFLICT REPLACE);",
            "INSERT INTO appSettingsTable (_id, settingsKey, settingsValue) SELECT _id, settingsKey, settingsValue FROM tmp_appSettingsTable;",
            "DROP TABLE tmp_appSettingsTable;"

    };

    /**
     * Indexes settingsKey alone, for lookups that do not filter by category.
     */
    public static final String[] indexStatements = {
            "CREATE INDEX idx_name_key on appSettingsTable(settingsKey);"
    };

}
