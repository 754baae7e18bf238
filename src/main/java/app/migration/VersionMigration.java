/*
 * Base for database migrations that carry a fixed start and end version. Subclasses implement
 * migrate, which receives the SupportSQLiteDatabase to change.
 */
package app.migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

/*
 *
 *  Skeletal implementation for migrating data
 * */
public abstract class VersionMigration
{
    public final int startVersion;
    public final int endVersion;

    public VersionMigration(int startVersion, int endVersion)
    {
        this.startVersion = startVersion;
        this.endVersion = endVersion;
    }

    public abstract void migrate(SupportSQLiteDatabase db);
}
