package room.statement

import androidx.room.RoomDatabase
import java.util.concurrent.atomic.AtomicBoolean
import app.db.query.k_2

/**
 * Concurrent callers never share the cached statement; a caller that finds it in use gets its own
 * newly built one.
 */
abstract class SharedStatement(private val database: RoomDatabase) {
    private val inUse: AtomicBoolean = AtomicBoolean(false)
    private val lazyStatement: k_2 by lazy { createStatement() }

    open fun acquire(): k_2 {
        assertNotMainThread()
        return statementFor(inUse.compareAndSet(false, true))
    }

    protected open fun assertNotMainThread() {
        database.c()
    }

    // Hands out the cached statement when it is free, otherwise compiles a new one.
    private fun statementFor(useLazy: Boolean): k_2 {
        return if (useLazy) {
            lazyStatement
        } else {
            createStatement()
        }
    }

    private fun createStatement(): k_2 {
        val queryStatement: String = createQuery()
        return this.database.g(queryStatement)
    }

    protected abstract fun createQuery(): String

    open fun release(statement: k_2) {
        // Identity check: only the cached instance clears the flag, and newly built statements
        // leave it untouched.
        if (statement === lazyStatement) {
            inUse.set(false)
        }
    }

}
