/*
 * Stores, reads and deletes Profile rows in the sdk_component_profiles table through Room. The
 * constructor prepares the insert statement and reusable delete statements. Each public method
 * first checks that it is not inside a suspending transaction, then binds its arguments through a
 * ProfileEnumConverter and runs the SQL. Type and component are saved as their enum names, and a
 * null component is saved as an empty string. So queryProfiles and deleteProfiles called with a
 * null component match the rows that were inserted with a null component.
 */
package com.lanrilor.sdkprofile.internals;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanrilor.sdkprofile.Profile;
import com.lanrilor.sdkprofile.ProfileEnumConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ProfileDaoImpl implements ProfileDao {

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Profile> __insertionAdapterOfProfile;

  /**
   * The one converter used by the insert adapter and by every query, so stored values and search
   * values are always written the same way.
   */
  private final ProfileEnumConverter converter = new ProfileEnumConverter();

  private final EntityDeletionOrUpdateAdapter<Profile> __deletionAdapterOfProfile;

  private final SharedSQLiteStatement __preparedStmtOfDeleteProfiles;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllProfiles;

  public ProfileDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProfile = new EntityInsertionAdapter<Profile>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a fresh row id, while an id of 42
        // is inserted as 42. INSERT OR ABORT makes a clash on a constrained column fail the
        // statement.
        return "INSERT OR ABORT INTO `sdk_component_profiles` (`name`,`uuid`,`unique_key`,`version`,`type`,`component`,`payloads`,`_id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Profile value) {
        bindProfile(stmt, value);
      }

      // Binds in the column order of the INSERT above, at positions 1 to 8. Null strings are bound
      // as SQL NULL.
      protected void bindProfile(SupportSQLiteStatement stmt, Profile value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getUuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUuid());
        }
        if (value.getUniqueKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUniqueKey());
        }
        stmt.bindLong(4, value.getVersion());
        // typeToString rejects a null type, so a Profile with no type cannot be inserted.
        final String _tmp = getConverter(ProfileDaoImpl.this).typeToString(value.getType());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        // componentToString returns an empty string for a null component, so that is what gets
        // stored.
        final String _tmp_1 = getConverter(ProfileDaoImpl.this).componentToString(value.getComponent());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        if (value.getPayloads() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPayloads());
        }
        // Position 8 feeds the nullif in the INSERT, so an id of 0 lets the database choose the
        // id.
        stmt.bindLong(8, value.getId());
      }
    };
    this.__deletionAdapterOfProfile = new EntityDeletionOrUpdateAdapter<Profile>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `sdk_component_profiles` WHERE `_id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Profile value) {
        bindId(stmt, value);
      }

      protected void bindId(SupportSQLiteStatement stmt, Profile value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // A shared statement compiled once and reused; deleteProfiles hands it out with acquire and
    // gives it back with release.
    this.__preparedStmtOfDeleteProfiles = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // lower() on both sides makes the type match ignore case, while the component must match
        // exactly.
        final String _query = "DELETE FROM sdk_component_profiles WHERE lower(type) = lower(?) AND component = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllProfiles = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sdk_component_profiles";
        return _query;
      }
    };
  }

  public static java.util.List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  /**
   * Lets the anonymous insert adapter reach the DAO's converter field.
   */
  static ProfileEnumConverter getConverter(ProfileDaoImpl dao) {
    return dao.converter;
  }

  @Override
  public List<Profile> queryProfiles(Profile.Type type, Profile.Component component) {
    final String _sql = "SELECT * FROM sdk_component_profiles WHERE lower(type) = lower(?) AND component = ?";
    // Borrows a pooled query sized for two bind arguments. It is released in the finally block, so
    // the pool gets it back even when reading fails.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    final String _tmp = converter.typeToString(type);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    final String _tmp_1 = converter.componentToString(component);
    if (_tmp_1 == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, _tmp_1);
    }
    // A Room check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Runs with no cancellation signal; the cursor is closed in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws if the table lacks the column, so a schema mismatch shows up here
      // rather than as wrong data.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_key");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfComponent = CursorUtil.getColumnIndexOrThrow(_cursor, "component");
      final int _cursorIndexOfPayloads = CursorUtil.getColumnIndexOrThrow(_cursor, "payloads");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      // Presized to the row count. An empty result gives an empty list, never null.
      final List<Profile> _result = new ArrayList<Profile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final String _tmpUniqueKey;
        if (_cursor.isNull(_cursorIndexOfUniqueKey)) {
          _tmpUniqueKey = null;
        } else {
          _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
        }
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final Profile.Type _tmpType;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfType);
        }
        // Stored type text must equal the one supported enum name; any other text gives a null
        // type.
        _tmpType = converter.typeFromString(_tmp_2);
        final Profile.Component _tmpComponent;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfComponent)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfComponent);
        }
        // A component stored as an empty string, or any unknown text, comes back as null.
        _tmpComponent = converter.componentFromString(_tmp_3);
        final String _tmpPayloads;
        if (_cursor.isNull(_cursorIndexOfPayloads)) {
          _tmpPayloads = null;
        } else {
          _tmpPayloads = _cursor.getString(_cursorIndexOfPayloads);
        }
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.add(new Profile(_tmpName,_tmpUuid,_tmpUniqueKey,_tmpVersion,_tmpType,_tmpComponent,_tmpPayloads,_tmpId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteProfiles(Profile.Type type, Profile.Component component) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared delete statement; the outer finally releases it whatever happens below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteProfiles.acquire();
    int _argIndex = 1;
    final String _tmp = converter.typeToString(type);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    final String _tmp_1 = converter.componentToString(component);
    if (_tmp_1 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp_1);
    }
    try {
      __db.beginTransaction();
      try {
        // Returns the number of rows removed, which is 0 when nothing matched.
        final int _result = _stmt.executeUpdateDelete();
        // Marking success before endTransaction commits the delete. If executeUpdateDelete throws,
        // endTransaction runs without that mark and the delete is not committed.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteProfiles.release(_stmt);
    }
  }

  @Override
  public List<Long> insertProfiles(List<Profile> profiles) {
    __db.assertNotSuspendingTransaction();
    // One transaction wraps all the inserts, so a failure on any profile leaves the whole batch
    // uncommitted.
    __db.beginTransaction();
    try {
      // The ids come back in the same order as the input list.
      List<Long> _result = __insertionAdapterOfProfile.insertAndReturnIdsList(profiles);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
