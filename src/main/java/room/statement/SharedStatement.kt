/*
 * Caches one compiled statement for a Room database and lends it to one caller at a time. Callers
 * that acquire while it is taken get a freshly compiled statement instead. Subclasses supply the
 * SQL through createQuery, and callers pair acquire with release.
 */
package room.statement

import androidx.room.RoomDatabase
import java.util.concurrent.atomic.AtomicBoolean
import androidx.sqlite.db.SupportSQLiteStatement

abstract class SharedStatement(private val database: RoomDatabase) {
    private val inUse: AtomicBoolean = AtomicBoolean(false)
    private val lazyStatement: SupportSQLiteStatement by lazy { createStatement() }

    open fun acquire(): SupportSQLiteStatement {
        assertNotMainThread()
        // compareAndSet succeeds for exactly one caller until release, so only that caller
        // receives the cached statement.
        return statementFor(inUse.compareAndSet(false, true))
    }

    protected open fun assertNotMainThread() {
        database.assertNotMainThread()
    }

    // Hands out the cached statement when it is free, otherwise compiles a new one.
    private fun statementFor(useLazy: Boolean): SupportSQLiteStatement {
        return if (useLazy) {
            lazyStatement
        } else {
            createStatement()
        }
    }

    private fun createStatement(): SupportSQLiteStatement {
        val queryStatement: String = createQuery()
        return this.database.compileStatement(queryStatement)
    }

    protected abstract fun createQuery(): String

    open fun release(statement: SupportSQLiteStatement) {
        // Only the cached statement clears the flag, and statements compiled for overflow callers
        // are ignored here.
        if (statement === lazyStatement) {
            inUse.set(false)
        }
    }

}
