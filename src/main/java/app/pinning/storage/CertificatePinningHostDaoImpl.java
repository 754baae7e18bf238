/*
 * Keeps host records in the CertificatePinningHost table on top of Room's RoomDatabase. Each row
 * holds a host string, a pin source and pin version stored as integers through PinConverter, and
 * an _id. Writes go through adapters and a shared statement built once in the constructor, and
 * each write runs in its own transaction. Reads acquire a pooled RoomSQLiteQuery, map each cursor
 * row back into a HostRecord, and release the cursor and query in finally blocks. A record's
 * timestamp travels as _id: insert and delete bind it, and each read sets it from the row's _id.
 * Every call blocks and must not run inside a suspending Room transaction.
 */
package app.pinning.storage;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanrilor.storage.entity.PinSource;
import com.lanrilor.storage.entity.PinVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pinning.HostRecord;
import pinning.PinConverter;

@SuppressWarnings("deprecation")
public final class CertificatePinningHostDaoImpl implements CertificatePinningHostDao {
    /**
     * Database that every statement here runs on; it also supplies the begin, commit and end calls
     * that bracket each write.
     */
    private final RoomDatabase __db;

    /**
     * Converts PinSource and PinVersion to and from the nullable Integer values in the pin_source
     * and pin_version columns; the insert binding and every read use it.
     */
    private final PinConverter converter=new PinConverter();

    /**
     * Binds a HostRecord's fields to the INSERT's four placeholders in column order; reused for
     * every insert.
     */
    private final EntityInsertionAdapter<HostRecord> __insertionAdapterOfHostRecord;

    private final EntityDeletionOrUpdateAdapter<HostRecord> __deletionAdapterOfHostRecord;

    private final SharedSQLiteStatement __preparedStmtOfClear;

    public CertificatePinningHostDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfHostRecord = new EntityInsertionAdapter<HostRecord>(__db) {
            @Override
            protected String createQuery() {
                // INSERT OR ABORT makes a constraint violation throw, so the transaction in insert
                // rolls back. nullif(?, 0) turns a bound 0 into NULL, so a record whose timestamp
                // is 0 is inserted with NULL for _id rather than 0; any other value is written as
                // given.
                return "INSERT OR ABORT INTO `CertificatePinningHost` (`host`,`pin_source`,`pin_version`,`_id`) VALUES (?,?,?,nullif(?, 0))";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final HostRecord entity) {
                // Delegates to bindValues; placeholders are 1-based and follow the column list in
                // createQuery.
                bindValues(statement, entity);
            }
            protected void bindValues(final SupportSQLiteStatement statement, final HostRecord entity) {
                // Each nullable value is bound as SQL NULL explicitly, since bindString would not
                // accept a null string.
                if (entity.getHost() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getHost());
                }
                // The converter may return null for the enum; in that case the column gets NULL
                // instead of a number.
                final Integer _tmp = converter.fromPinSource(entity.getPinSource());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, _tmp);
                }
                final Integer _tmp_1 = converter.fromPinVersion(entity.getPinVersion());
                if (_tmp_1 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp_1);
                }
                // The record's timestamp fills the _id column; reads reverse this by copying _id
                // back through setTimestamp.
                statement.bindLong(4, entity.getTimestamp());
            }
        };
        this.__deletionAdapterOfHostRecord = new EntityDeletionOrUpdateAdapter<HostRecord>(__db) {
            @Override
            protected String createQuery() {
                // Rows match on _id alone; the passed record's other fields play no part.
                return "DELETE FROM `CertificatePinningHost` WHERE `_id` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final HostRecord entity) {
                bindValues(statement, entity);
            }
            protected void bindValues(final SupportSQLiteStatement statement, final HostRecord entity) {
                // Binds the timestamp as the _id to delete, the same mapping the insert uses.
                statement.bindLong(1, entity.getTimestamp());
            }
        };
        // Compiled statement shared across calls to clear; acquire and release hand out the cached
        // instance.
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row in the table is removed.
                final String _query = "DELETE FROM CertificatePinningHost";
                return _query;
            }
        };
    }

    // No type converter classes are required from outside this DAO.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insert(final HostRecord host) {
        // Room throws here if this blocking call is made inside a suspending (coroutine)
        // transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the row id SQLite reports for the new row. If the insert throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back.
            final long _result = this.__insertionAdapterOfHostRecord.insertAndReturnId(host);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on every path and commits only when setTransactionSuccessful was reached.
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(final HostRecord host) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The affected-row count from handle is dropped, so deleting a record whose _id has no
            // row does nothing and reports nothing.
            this.__deletionAdapterOfHostRecord.handle(host);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<HostRecord> findAll() {
        // No ORDER BY, so rows come back in whatever order SQLite returns them.
        final String _sql = "SELECT * FROM CertificatePinningHost";
        // Pooled query with zero arguments; it must be released, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        // false keeps the live cursor rather than copying it; null means no cancellation signal.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column positions are looked up once before the loop; a missing column makes this
            // throw.
            final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
            final int _cursorIndexOfPinSource = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_source");
            final int _cursorIndexOfPinVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_version");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            // Pre-sized to the row count; an empty table yields an empty list, not null.
            final List<HostRecord> _result = new ArrayList<HostRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpHost;
                if (_cursor.isNull(_cursorIndexOfHost)) {
                    _tmpHost = null;
                } else {
                    _tmpHost = _cursor.getString(_cursorIndexOfHost);
                }
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfPinSource)) {
                    _tmp = null;
                } else {
                    // Read as an int and boxed, so a NULL column reaches the converter as null
                    // rather than 0.
                    _tmp = _cursor.getInt(_cursorIndexOfPinSource);
                }
                final PinSource _tmpPinSource;
                _tmpPinSource = converter.toPinSource(_tmp);
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfPinVersion)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfPinVersion);
                }
                final PinVersion _tmpPinVersion;
                _tmpPinVersion = converter.toPinVersion(_tmp_1);
                // The constructor takes only the host and pin fields; _id is applied afterwards as
                // the timestamp.
                final HostRecord _item = new HostRecord(_tmpHost, _tmpPinSource, _tmpPinVersion);
                final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setTimestamp(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and then releasing the query frees both even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<HostRecord> findByHosts(final List<String> hosts) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM CertificatePinningHost WHERE host IN (");
        // hosts must not be null; its size sets both the placeholder count and the argument count,
        // and it must stay within SQLite's limit on bound parameters.
        final int _inputSize = hosts.size();
        // One ? per element: for hosts [a, b] the SQL ends in IN (?,?), with a bound at index 1
        // and b at index 2. An empty list gives IN (), which SQLite accepts and which matches
        // nothing.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : hosts) {
            // A null element is bound as NULL, which equals nothing under SQL comparison, so it
            // matches no row.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.__db.assertNotSuspendingTransaction();
        // Matching uses the plain equality of IN with no lower() applied, unlike findByHost.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
            final int _cursorIndexOfPinSource = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_source");
            final int _cursorIndexOfPinVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_version");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            // Each matched row becomes one HostRecord; hosts with no row are simply absent from
            // the result.
            final List<HostRecord> _result = new ArrayList<HostRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpHost;
                if (_cursor.isNull(_cursorIndexOfHost)) {
                    _tmpHost = null;
                } else {
                    _tmpHost = _cursor.getString(_cursorIndexOfHost);
                }
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfPinSource)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfPinSource);
                }
                final PinSource _tmpPinSource;
                _tmpPinSource = converter.toPinSource(_tmp);
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfPinVersion)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfPinVersion);
                }
                final PinVersion _tmpPinVersion;
                _tmpPinVersion = converter.toPinVersion(_tmp_1);
                final HostRecord _item_1 = new HostRecord(_tmpHost, _tmpPinSource, _tmpPinVersion);
                final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item_1.setTimestamp(_tmpId);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public HostRecord findByHost(final String host) {
        // lower() on both sides makes the match ignore case for ASCII letters, so Example.COM
        // finds a row stored as example.com. A null host makes lower(?) NULL, so nothing matches
        // and the method returns null.
        final String _sql = "SELECT * FROM CertificatePinningHost WHERE lower(host) = lower(?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (host == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, host);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
            final int _cursorIndexOfPinSource = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_source");
            final int _cursorIndexOfPinVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_version");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final HostRecord _result;
            // Only the first row is used. If several rows match, which one comes first is not
            // fixed because the query has no ORDER BY. No row gives null.
            if (_cursor.moveToFirst()) {
                final String _tmpHost;
                if (_cursor.isNull(_cursorIndexOfHost)) {
                    _tmpHost = null;
                } else {
                    _tmpHost = _cursor.getString(_cursorIndexOfHost);
                }
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfPinSource)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfPinSource);
                }
                final PinSource _tmpPinSource;
                _tmpPinSource = converter.toPinSource(_tmp);
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfPinVersion)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfPinVersion);
                }
                final PinVersion _tmpPinVersion;
                _tmpPinVersion = converter.toPinVersion(_tmp_1);
                _result = new HostRecord(_tmpHost, _tmpPinSource, _tmpPinVersion);
                final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setTimestamp(_tmpId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void clear() {
        this.__db.assertNotSuspendingTransaction();
        // Takes the shared compiled statement; the outer finally releases it even if the
        // transaction fails.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfClear.acquire();
        try {
            this.__db.beginTransaction();
            try {
                // The deleted-row count is discarded.
                _stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfClear.release(_stmt);
        }
    }
}
