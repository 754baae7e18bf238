/*
 * Collects SharedPreferences edits as StorageOperation values in a pending set and hands them to
 * DbSharedPreferences. Every method that touches the set is synchronized. apply updates the
 * store's cache at once and merges in a coroutine on the given scope. commit merges on the calling
 * thread and returns the result. Each put turns its value into a string before queuing it.
 */
package app.nordelia

import android.content.SharedPreferences.Editor
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray

internal class DbPreferenceEditor(private val store: DbSharedPreferences, private val scope: CoroutineScope) :
    Editor {
    companion object {
        private val TAG = LogTagBuilder.tagFor("DbPreferenceEditor")
    }

    /**
     * mutableSetOf keeps insertion order, so operations reach the store in the order they were
     * queued. Both apply and commit empty it.
     */
    private val pending = mutableSetOf<StorageOperation>()

    @Synchronized
    override fun apply() {
        // The copy is taken before clearing so the launched coroutine works on a snapshot that
        // later edits cannot change.
        val ops =
            pending.toSet()
        pending.clear()
        store.applyToCache(ops)
        scope.launch {
            if (!store.mergeEditorOperations(ops)) {
                Logger2.logError(TAG, "apply: merge failed")
            }
        }
    }

    @Synchronized
    override fun clear(): Editor {
        pending.add(StorageOperation.ClearOperation.INSTANCE)
        return this
    }

    @Synchronized
    override fun commit(): Boolean {
        var merged = false
        try {
            // runBlocking holds the caller until the merge finishes. The live set is passed, and
            // it is cleared only in finally, after the merge returns or throws. If an exception is
            // caught, merged stays false.
            merged = runBlocking {
                store.mergeEditorOperations(pending)
            }
            if (!merged) {
                Logger2.logError(TAG, "commit: merge failed")
            }
        } catch (e: InterruptedException) {
            Logger2.logErrorWithThrowable(TAG, "commit: merge failed with exception", e)
        } catch (e: ExecutionException) {
            Logger2.logErrorWithThrowable(TAG, "commit: merge failed with exception", e)
        } finally {
            pending.clear()
        }
        return merged
    }

    @Synchronized
    override fun putBoolean(key: String, value: Boolean): Editor {
        return addOp(key, value.toString())
    }

    @Synchronized
    override fun putFloat(key: String, value: Float): Editor {
        return addOp(key, value.toString())
    }

    @Synchronized
    override fun putInt(key: String, value: Int): Editor {
        return addOp(key, value.toString())
    }

    @Synchronized
    override fun putLong(key: String, value: Long): Editor {
        return addOp(key, value.toString())
    }

    @Synchronized
    override fun putString(key: String, value: String?): Editor {
        return addOp(key, value)
    }

    @Synchronized
    override fun putStringSet(key: String, values: MutableSet<String>?): Editor {
        // The set is stored as JSON array text, so {"a","b"} becomes ["a","b"].
        return addOp(key, JSONArray(values as Collection<*>?).toString())
    }

    @Synchronized
    override fun remove(key: String): Editor {
        pending.add(StorageOperation.RemoveOperation(key))
        return this
    }

    private fun addOp(key: String, value: String?): DbPreferenceEditor {
        val op = StorageOperation.PutOperation(key, value)
        // Re-insert an existing entry so it moves to the end of the insertion order.
        if (!pending.add(op)) {
            pending.remove(op)
            pending.add(op)
        }
        return this
    }
}
