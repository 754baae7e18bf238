package app.db.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sqlite.SqliteStatementWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleSqlQueryTest {

    @Test
    public void argumentsBindFromIndexOneWithWidenedTypesAndUnknownTypesAreRefused() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t(a INTEGER, b REAL, c TEXT)");
        String sql = "INSERT INTO t VALUES(?, ?, ?)";
        SqliteStatementWrapper statement = new SqliteStatementWrapper(db.compileStatement(sql));
        new SimpleSqlQuery(sql, new Object[] {true, 2.5f, null}).bindTo(statement);
        assertTrue(statement.executeInsert() > 0);
        try (Cursor cursor = db.rawQuery("SELECT a, b, c FROM t", null)) {
            cursor.moveToFirst();
            assertEquals(1, cursor.getLong(0));
            assertEquals(2.5, cursor.getDouble(1), 0.0);
            assertTrue(cursor.isNull(2));
        }
        try {
            new SimpleSqlQuery(sql, new Object[] {new Object()}).bindTo(statement);
            fail();
        } catch (IllegalArgumentException expected) {
            // only null, blobs, numbers, strings and booleans bind
        }
    }
}
