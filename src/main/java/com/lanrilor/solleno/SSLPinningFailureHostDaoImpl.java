/*
 * Stores and reads failing-host rows in sslPinningFailureHostTable through a RoomDatabase, mapping
 * the columns hostName, port and _id to SSLPinningHostRecord. Writes run inside a transaction that
 * is marked successful only after the statement completes, so an exception rolls it back in
 * endTransaction. Reads open a cursor with DBUtil.query, then close it and release the pooled
 * query in a finally block. Each public method starts with assertNotSuspendingTransaction.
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

public final class SSLPinningFailureHostDaoImpl implements SSLPinningFailureHostDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter hostInsertionAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public SSLPinningFailureHostDaoImpl(RoomDatabase database) {
        this.database = database;
        this.hostInsertionAdapter = new EntityInsertionAdapter(database) {

            @Override
            protected String createQuery() {
                // nullif(?, 0) writes NULL instead of 0 into _id when the record's id is 0, and OR
                // ABORT makes any constraint conflict throw and undo the statement.
                return "INSERT OR ABORT INTO `sslPinningFailureHostTable` (`hostName`,`port`,`_id`) VALUES (?,?,nullif(?, 0))";
            }

            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, Object hostRecord) {
                bindValues(supportSQLiteStatement, (SSLPinningHostRecord) hostRecord);
            }

            protected void bindValues(SupportSQLiteStatement supportSQLiteStatement, SSLPinningHostRecord hostRecord) {
                // A null host name is bound with bindNull and not passed to bindString, and
                // positions 1 to 3 follow the column order in the INSERT.
                if (hostRecord.getHostName() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, hostRecord.getHostName());
                }
                supportSQLiteStatement.bindLong(2, hostRecord.getPort());
                supportSQLiteStatement.bindLong(3, hostRecord.getId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM sslPinningFailureHostTable";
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
        builder.append("DELETE FROM sslPinningFailureHostTable WHERE _id IN (");
        // Adds one ? per id, so three ids give IN (?,?,?). The SQL changes with the list size, so
        // it is compiled on every call instead of reusing a shared statement.
        StringUtil.appendPlaceholders(builder, list.size());
        builder.append(")");
        String sql = builder.toString();
        SupportSQLiteStatement statement = database.compileStatement(sql);
        int index = 1;
        // Binds ids at 1-based positions in list order. A null element binds NULL, which matches
        // no _id, and a non-Long element throws ClassCastException before any delete runs.
        for (Object id : list) {
            if (id == null) {
                statement.bindNull(index);
            } else {
                statement.bindLong(index, (Long) id);
            }
            ++index;
        }

        // The transaction starts only after all binding has succeeded; if executeUpdateDelete
        // throws, setTransactionSuccessful is skipped and endTransaction rolls the delete back.
        database.beginTransaction();

        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }

    @Override
    public long insert(SSLPinningHostRecord hostRecord) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();

        long id;
        try {
            // Returns the inserted row's id; if the insert throws, the exception propagates and
            // nothing is committed.
            id = hostInsertionAdapter.insertAndReturnId(hostRecord);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return id;
    }

    @Override
    public SSLPinningHostRecord getByHostAndPort(String host, int port) {
        // Compares hosts case-insensitively by applying lower() to both sides, so Example.COM
        // finds example.com, while the port must match exactly; SQLite's lower() folds only ASCII
        // letters.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM sslPinningFailureHostTable WHERE lower(hostName) = lower(?) AND port = ?", 2);
        if (host == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, host);
        }
        query.bindLong(2, port);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);

        SSLPinningHostRecord record;
        try {
            int hostNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hostName");
            int portIndex = CursorUtil.getColumnIndexOrThrow(cursor, "port");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            // Reads only the first matching row, ignores any others, and returns null when nothing
            // matches.
            if (cursor.moveToFirst()) {
                String hostName;
                if (cursor.isNull(hostNameIndex)) {
                    hostName = null;
                } else {
                    hostName = cursor.getString(hostNameIndex);
                }

                int recordPort = cursor.getInt(portIndex);
                long id = cursor.getLong(idIndex);
                record = new SSLPinningHostRecord(hostName, recordPort, id);
            } else {
                record = null;
            }

            return record;
        } finally {
            // Runs even when mapping throws, so the cursor is closed and the query goes back to
            // Room's pool.
            cursor.close();
            query.release();
        }

    }

    @Override
    public List getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM sslPinningFailureHostTable", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);

        List records;
        try {
            int hostNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hostName");
            int portIndex = CursorUtil.getColumnIndexOrThrow(cursor, "port");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            // Sized to the row count, so an empty table yields an empty list and not null.
            records = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                String hostName = cursor.isNull(hostNameIndex) ? null : cursor.getString(hostNameIndex);
                int port = cursor.getInt(portIndex);
                long id = cursor.getLong(idIndex);
                records.add(new SSLPinningHostRecord(hostName, port, id));
            }
        } finally {
            cursor.close();
            query.release();
        }

        return records;
    }
}
