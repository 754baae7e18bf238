/*
 * Keeps pinned keys in the CertificatePinningKeys table; each row holds a host_id, a key string, a
 * cert blob and an _id. Insert and update go through adapters built once in the constructor, and
 * the two deletes go through shared compiled statements. Each write runs in its own transaction
 * that commits only if the statement succeeds. The two lookups build an IN query with one
 * placeholder per list element, bind the elements, and map each cursor row into a PinnedKey whose
 * id is then set from _id. Every call blocks and must not run inside a suspending Room
 * transaction.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pinning.PinnedKey;

@SuppressWarnings("deprecation")
public final class CertificatePinningKeyDaoImpl implements CertificatePinningKeyDao {
    private final RoomDatabase __db;

    /**
     * Binds a PinnedKey's four fields to the INSERT in column order; reused for every insert.
     */
    private final EntityInsertionAdapter<PinnedKey> __insertionAdapterOfPinnedKey;

    /**
     * Rewrites the whole row identified by the key's id. This class has no delete adapter, so rows
     * are removed by host_id or all at once.
     */
    private final EntityDeletionOrUpdateAdapter<PinnedKey> __updateAdapterOfPinnedKey;

    /**
     * Compiled DELETE with a single host_id placeholder, bound on each call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByHostId;

    private final SharedSQLiteStatement __preparedStmtOfClear;

    /**
     * Builds every adapter and shared statement up front; Room compiles their SQL when they are
     * first acquired, not here.
     */
    public CertificatePinningKeyDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPinnedKey = new EntityInsertionAdapter<PinnedKey>(__db) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) binds an id of 0 as NULL, so a PinnedKey still at id 0 is inserted
                // without an explicit _id. INSERT OR ABORT throws on a constraint violation, and
                // the transaction in insert then rolls back.
                return "INSERT OR ABORT INTO `CertificatePinningKeys` (`host_id`,`key`,`cert`,`_id`) VALUES (?,?,?,nullif(?, 0))";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final PinnedKey entity) {
                bindValues(statement, entity);
            }
            protected void bindValues(final SupportSQLiteStatement statement, final PinnedKey entity) {
                statement.bindLong(1, entity.getHostId());
                if (entity.getKey() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getKey());
                }
                if (entity.getCert() == null) {
                    statement.bindNull(3);
                } else {
                    // cert is written as a blob from the byte array; a null array becomes SQL
                    // NULL.
                    statement.bindBlob(3, entity.getCert());
                }
                statement.bindLong(4, entity.getId());
            }
        };
        this.__updateAdapterOfPinnedKey = new EntityDeletionOrUpdateAdapter<PinnedKey>(__db) {
            @Override
            protected String createQuery() {
                // _id appears both in SET and in WHERE. Binding the same id to both leaves the
                // row's key unchanged while every other column is overwritten.
                return "UPDATE OR ABORT `CertificatePinningKeys` SET `host_id` = ?,`key` = ?,`cert` = ?,`_id` = ? WHERE `_id` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final PinnedKey entity) {
                bindValues(statement, entity);
            }
            protected void bindValues(final SupportSQLiteStatement statement, final PinnedKey entity) {
                statement.bindLong(1, entity.getHostId());
                if (entity.getKey() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getKey());
                }
                if (entity.getCert() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindBlob(3, entity.getCert());
                }
                statement.bindLong(4, entity.getId());
                // The fifth placeholder is the WHERE clause's _id, so the row updated is the one
                // whose _id equals the key's current id.
                statement.bindLong(5, entity.getId());
            }
        };
        this.__preparedStmtOfDeleteByHostId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // host_id is the only filter, so one statement removes all keys of that host.
                final String _query = "DELETE FROM CertificatePinningKeys WHERE host_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM CertificatePinningKeys";
                return _query;
            }
        };
    }

    // No type converters are needed by this DAO.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insert(final PinnedKey key) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the row id SQLite reports for the inserted row. A thrown constraint error
            // skips setTransactionSuccessful, so endTransaction rolls back.
            final long _result = this.__insertionAdapterOfPinnedKey.insertAndReturnId(key);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<PinnedKey> findByKeys(final List<String> keys) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // key is backtick-quoted in this SQL because KEY is an SQLite keyword.
        _stringBuilder.append("SELECT * FROM CertificatePinningKeys WHERE `key` IN (");
        final int _inputSize = keys.size();
        // One ? per element: three keys give IN (?,?,?), bound at indexes 1 to 3. keys must not be
        // null, and an empty list gives IN (), which matches nothing.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : keys) {
            // A null element is bound as NULL; NULL equals nothing in SQL, so it matches no row.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.__db.assertNotSuspendingTransaction();
        // false uses the live cursor rather than a copy; null means no cancellation signal.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfHostId = CursorUtil.getColumnIndexOrThrow(_cursor, "host_id");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfCert = CursorUtil.getColumnIndexOrThrow(_cursor, "cert");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final List<PinnedKey> _result = new ArrayList<PinnedKey>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // host_id is read as a primitive long with no null check, unlike key and cert.
                final long _tmpHostId = _cursor.getLong(_cursorIndexOfHostId);
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final byte[] _tmpCert;
                if (_cursor.isNull(_cursorIndexOfCert)) {
                    _tmpCert = null;
                } else {
                    _tmpCert = _cursor.getBlob(_cursorIndexOfCert);
                }
                // The constructor takes host_id, key and cert; _id is applied through setId
                // afterwards.
                final PinnedKey _item_1 = new PinnedKey(_tmpHostId, _tmpKey, _tmpCert);
                final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item_1.setId(_tmpId);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            // The cursor and the pooled query are both released here, whether mapping finishes or
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PinnedKey> findByHostIds(final List<Long> hostIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Same IN-list construction as findByKeys, but over numeric host ids.
        _stringBuilder.append("SELECT * FROM CertificatePinningKeys WHERE host_id IN (");
        final int _inputSize = hostIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Long _item : hostIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                // Each Long is unboxed into bindLong; a null entry is bound as NULL and matches
                // nothing.
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfHostId = CursorUtil.getColumnIndexOrThrow(_cursor, "host_id");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfCert = CursorUtil.getColumnIndexOrThrow(_cursor, "cert");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            // Keys from all the listed hosts come back in one list; getHostId tells them apart.
            final List<PinnedKey> _result = new ArrayList<PinnedKey>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final long _tmpHostId = _cursor.getLong(_cursorIndexOfHostId);
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final byte[] _tmpCert;
                if (_cursor.isNull(_cursorIndexOfCert)) {
                    _tmpCert = null;
                } else {
                    _tmpCert = _cursor.getBlob(_cursorIndexOfCert);
                }
                final PinnedKey _item_1 = new PinnedKey(_tmpHostId, _tmpKey, _tmpCert);
                final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item_1.setId(_tmpId);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int deleteByHostId(final long hostId) {
        this.__db.assertNotSuspendingTransaction();
        // Binds the host id on the acquired shared statement before running it; the outer finally
        // releases the statement for the next caller.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByHostId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, hostId);
        try {
            this.__db.beginTransaction();
            try {
                // Returns how many rows were deleted, which is 0 when the host has no keys.
                final int _result = _stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
                return _result;
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeleteByHostId.release(_stmt);
        }
    }

    @Override
    public int update(final PinnedKey key) {
        this.__db.assertNotSuspendingTransaction();
        int _total = 0;
        this.__db.beginTransaction();
        try {
            // handle returns the number of rows whose _id matched, which is 0 when none did, and
            // that count is returned.
            _total +=this.__updateAdapterOfPinnedKey.handle(key);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void clear() {
        // Room throws here if this blocking call is made within a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfClear.acquire();
        try {
            this.__db.beginTransaction();
            try {
                // Removes every row in CertificatePinningKeys; the count is ignored.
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
