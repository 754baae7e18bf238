package app.battery.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.battery.model.BatteryLevelReading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room's implementation of {@link BatteryLevelDao}, in the form Room's compiler writes it.
 */
public final class BatteryLevelDaoImpl implements BatteryLevelDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BatteryLevelReading> __insertionAdapterOfBatteryLevelReading;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

  public BatteryLevelDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBatteryLevelReading = new EntityInsertionAdapter<BatteryLevelReading>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `BatteryLevelEntityTable` (`level`,`timestampMs`,`pluggedIn`,`id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, BatteryLevelReading entity) {
        statement.bindDouble(1, entity.getLevel());
        statement.bindLong(2, entity.getTimestamp());
        statement.bindLong(3, entity.isCharging() ? 1 : 0);
        statement.bindLong(4, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM BatteryLevelEntityTable WHERE timestampMs < ?";
      }
    };
  }

  @Override
  public Object insert(final BatteryLevelReading reading, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfBatteryLevelReading.insert(reading);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteBefore(final long cutoffMillis, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBefore.acquire();
        _stmt.bindLong(1, cutoffMillis);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteBefore.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object queryPrimary(final long startMillis, final long endMillis,
      final Continuation<? super List<BatteryLevelReading>> $completion) {
    return query("SELECT * FROM BatteryLevelEntityTable WHERE timestampMs BETWEEN ? AND ? ORDER BY timestampMs ASC",
        startMillis, endMillis, $completion);
  }

  @Override
  public Object querySecondary(final long startMillis, final long endMillis,
      final Continuation<? super List<BatteryLevelReading>> $completion) {
    return query("SELECT * FROM BatteryLevelEntityTable WHERE timestampMs BETWEEN ? AND ? ORDER BY timestampMs DESC",
        startMillis, endMillis, $completion);
  }

  private Object query(final String sql, final long startMillis, final long endMillis,
      final Continuation<? super List<BatteryLevelReading>> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 2);
    _statement.bindLong(1, startMillis);
    _statement.bindLong(2, endMillis);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<BatteryLevelReading>>() {
      @Override
      public List<BatteryLevelReading> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampMs");
          final int _cursorIndexOfIsCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "pluggedIn");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<BatteryLevelReading> _result = new ArrayList<BatteryLevelReading>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new BatteryLevelReading(_cursor.getFloat(_cursorIndexOfLevel),
                _cursor.getLong(_cursorIndexOfTimestamp), _cursor.getInt(_cursorIndexOfIsCharging) != 0,
                _cursor.getLong(_cursorIndexOfId)));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
