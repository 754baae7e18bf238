package app.sqlite;

import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;

import app.db.query.SqlOpenHelper;

/**
 * {@link SqlOpenHelper.Factory} implementation which always creates {@link FrameworkSQLiteOpenHelper} instance.
 */
public final class SqliteOpenHelperFactory implements SqlOpenHelper.Factory {
    /**
     * Every call builds a new helper and passes each configuration field through unchanged,
     * including useNoBackup and allowDataLoss.
     */
    @Override
    public SqlOpenHelper create(SqlOpenHelper.Configuration configuration) {
        return new FrameworkSQLiteOpenHelper(configuration.context,
                configuration.name,
                configuration.callback,
                configuration.useNoBackup,
                configuration.allowDataLoss
        );
    }
}
