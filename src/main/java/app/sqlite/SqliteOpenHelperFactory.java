/*
 * Creates SQLite open helpers for androidx by passing each configuration to the framework helper.
 */
package app.sqlite;

import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * {@link SupportSQLiteOpenHelper.Factory} implementation which always creates {@link FrameworkSQLiteOpenHelper} instance.
 */
public final class SqliteOpenHelperFactory implements SupportSQLiteOpenHelper.Factory {
    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        // Context, name, callback and the no-backup and data-loss-on-recovery flags are forwarded
        // unchanged, so the configuration alone decides them.
        return new FrameworkSQLiteOpenHelper(configuration.context,
                configuration.name,
                configuration.callback,
                configuration.useNoBackupDirectory,
                configuration.allowDataLossOnRecovery
        );
    }
}
