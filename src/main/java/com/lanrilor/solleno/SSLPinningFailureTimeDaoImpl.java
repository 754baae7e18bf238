/*
 * Stores and reads per-host failure timestamps in sslPinningFailureTimeTable, mapping hostId, time
 * and _id to SSLPinningFailureTime. Inserts and deletes each run in their own transaction, which
 * commits only if the statement completes. Reads map cursor rows, then close the cursor and
 * release the query in finally. deleteOlderThan reuses a shared precompiled statement, while
 * deleteByIds compiles fresh SQL sized to its list.
 */
package com.lanrilor.solleno;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SSLPinningFailureTimeDaoImpl implements SSLPinningFailureTimeDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter timeInsertionAdapter;

    private final SharedSQLiteStatement deleteByHostIdStatement;

    private final SharedSQLiteStatement deleteOlderThanStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    public SSLPinningFailureTimeDaoImpl(RoomDatabase database) {
        this.database = database;
        this.timeInsertionAdapter = new EntityInsertionAdapter(database) {

            @Override
            protected String createQuery() {
                // nullif(?, 0) writes NULL instead of 0 into _id when the time's id is 0, and OR
                // ABORT makes any constraint conflict throw.
                return "INSERT OR ABORT INTO `sslPinningFailureTimeTable` (`hostId`,`time`,`_id`) VALUES (?,?,nullif(?, 0))";
            }

            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, Object time) {
                bindValues(supportSQLiteStatement, (SSLPinningFailureTime) time);
            }

            protected void bindValues(SupportSQLiteStatement supportSQLiteStatement, SSLPinningFailureTime time) {
                // Binds host id, time and id at positions 1 to 3, matching the column list of the
                // INSERT.
                supportSQLiteStatement.bindLong(1, time.getHostId());
                supportSQLiteStatement.bindLong(2, time.getTime());
                supportSQLiteStatement.bindLong(3, time.getId());
            }
        };
        this.deleteByHostIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM sslPinningFailureTimeTable WHERE hostId = ?";
            }
        };
        this.deleteOlderThanStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Uses <=, so a cutoff equal to a row's time also deletes that row: with cutoff
                // 1000, rows at 999 and 1000 go and 1001 stays.
                return "DELETE FROM sslPinningFailureTimeTable WHERE time <= ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM sslPinningFailureTimeTable";
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public void deleteByIds(List list) {
        database.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("DELETE FROM sslPinningFailureTimeTable WHERE _id IN (");
        // One ? per id, so two ids give IN (?,?) and the statement is compiled anew on each call.
        StringUtil.appendPlaceholders(builder, list.size());
        builder.append(")");
        String sql = builder.toString();
        SupportSQLiteStatement statement = database.compileStatement(sql);
        int index = 1;

        // A null id binds NULL and matches no row, and any element that is not a Long throws
        // ClassCastException before the transaction begins.
        for (Object id : list) {
            if (id == null) {
                statement.bindNull(index);
            } else {
                statement.bindLong(index, (Long) id);
            }

            ++index;
        }

        database.beginTransaction();

        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }

    @Override
    public List getByHostId(long hostId) {
        // The query has no ORDER BY, so rows come back in whatever order the database yields, and
        // callers that need time order must sort.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM sslPinningFailureTimeTable WHERE hostId = ?", 1);
        query.bindLong(1, hostId);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);

        List times;
        try {
            int hostIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hostId");
            int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            // With no matching rows this is an empty list, not null.
            times = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                long rowHostId = cursor.getLong(hostIdIndex);
                long time = cursor.getLong(timeIndex);
                long id = cursor.getLong(idIndex);
                times.add(new SSLPinningFailureTime(rowHostId, time, id));
            }
        } finally {
            cursor.close();
            query.release();
        }

        return times;
    }

    @Override
    public long insert(SSLPinningFailureTime time) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();

        long id;
        try {
            // Returns the new row id; an exception skips setTransactionSuccessful, and
            // endTransaction then rolls back.
            id = timeInsertionAdapter.insertAndReturnId(time);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return id;
    }

    @Override
    public void deleteOlderThan(long time) {
        database.assertNotSuspendingTransaction();
        // Borrows the shared statement, which must be handed back through release; the outer
        // finally does that even when the transaction code throws.
        SupportSQLiteStatement statement = deleteOlderThanStatement.acquire();
        statement.bindLong(1, time);

        try {
            // beginTransaction is inside the outer try, so a failure to begin still releases the
            // borrowed statement.
            database.beginTransaction();

            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }

        } finally {
            deleteOlderThanStatement.release(statement);
        }
    }
}
