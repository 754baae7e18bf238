/*
 * Implements SharedPreferences over a content provider table of key/value string rows. It keeps
 * two in-memory layers: the values last read or committed, and a PreferenceCache overlay of edits
 * that have been applied but not yet persisted. Editors created by edit() feed operations into
 * applyToCache and mergeEditorOperations. mergeEditorOperations runs them as one batch through
 * commit, updates the stored values on success, then trims the overlay. One read-write lock guards
 * all of this state, and SDK reset actions or the IDLE state drop both layers without touching the
 * database.
 */
package app.nordelia

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.Editor
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import app.browser.cache.SharedPrefContract
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import util.SingletonHolder
import app.viewmodel3.DefaultCoroutineDispatchers
import actions.ActionListener
import app.viewmodel3.CoroutineDispatchers
import com.lanrilor.sdk.context.SDKAction
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.SDKContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import java.util.LinkedList
import java.util.WeakHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

internal class DbSharedPreferences(
    private val context: Context,
    private val settingsSource: CoroutineDispatchers = DefaultCoroutineDispatchers(),
) : SharedPreferences, ActionListener, SDKContext.State.StateListener {

  private val cache = PreferenceCache()

  /**
   * Values as stored in the database. Uncommitted edits are overlaid by [cache], which the getters
   * check first.
   */
  private val pendingValues: MutableMap<String, String?> = mutableMapOf()
  /**
   * Operations queued for the next batch, in the order they were merged; commit builds one
   * provider operation per entry and always empties the list afterwards.
   */
  private val pendingOps: MutableList<PendingOp> = mutableListOf()

  /**
   * Weak keys let a registered listener be garbage collected without being unregistered; the
   * values are unused, and commit reads a snapshot of the key set.
   */
  private val listeners: MutableMap<OnSharedPreferenceChangeListener, Any?> = WeakHashMap()

  private val lock = ReentrantReadWriteLock()

  private val tag = LogTagBuilder.tagFor("DbPreferenceImpl")

  /**
   * Parallelism is limited to one, so coroutines launched on this scope, which is also handed to
   * every editor, run one at a time.
   */
  private val scope = CoroutineScope(settingsSource.getIoDispatcher().limitedParallelism(1))

  init {
    // The instance registers for both callbacks that clear the in-memory layers: onStateChanged
    // and onAction.
    SDKContextHolder.getInstance().getStateManager().registerListener(this as SDKContext.State.StateListener)
    SDKContextHolder.getInstance().getStateManager().registerListener(this as ActionListener)
  }

  /**
   * The builders are returned unbuilt, and commit calls build() on each one.
   */
  private fun deleteOp(key: String) = ContentProviderOperation.newDelete(SharedPrefContract.CONTENT_URI)
      .withSelection("key =?", arrayOf(key))

  private fun insertOp(key: String, value: String) = ContentProviderOperation.newInsert(SharedPrefContract.CONTENT_URI)
      .withValue("key", key)
      .withValue("value", value)

  /**
   * The overlay is checked first. Once it knows the key, or after an uncommitted clear, its answer
   * wins even when that answer is null. Example: stored a="1" with a removal of a in the overlay
   * gives null.
   */
  private fun readValue(key: String): String? {
    lock.read {
      return if (cache.hasKey(key)) cache.getCachedValue(key) else pendingValues[key]
    }
  }

  /**
   * This follows the same order as readValue, so a removal sentinel or a clear makes this false
   * even while the row still exists.
   */
  override fun contains(key: String): Boolean {
    lock.read {
      return if (cache.hasKey(key)) cache.containsKey(key) else pendingValues.containsKey(key)
    }
  }

  /**
   * Each call returns a new editor bound to this instance and the single-threaded scope.
   */
  override fun edit(): Editor {
    return DbPreferenceEditor(this, scope)
  }

  /**
   * Adds every row to the stored values, overwriting keys already held but never removing keys
   * that are absent from the table; a null cursor leaves everything unchanged.
   */
  fun loadFromDatabase() {
    lock.write {
      context.contentResolver.query(
          SharedPrefContract.CONTENT_URI,
          arrayOf("key", "value"),
          null,
          null,
          null).use {
        while (it?.moveToNext() == true) {
          pendingValues[it.getString(0)] = it.getString(1)
        }
      }
    }
  }

  /**
   * Results and keys line up by index because commit builds exactly one operation per pending
   * entry, in the same order. A result counts as applied when it carries a count or a uri. Returns
   * false only for an empty result array; otherwise it returns true whenever keys were queued.
   */
  private fun notifyChangedKeys(
      results: Array<ContentProviderResult>,
      changes: List<String>,
      listeners: List<OnSharedPreferenceChangeListener>
  ): Boolean {
    val count = results.size
    if (count <= 0) { // nothing was applied
      return false
    }
    for (i in 0 until count) {
      val outcome = results[i]
      val key = changes[i]
      val hasChanged = (outcome.count != null) || (outcome.uri != null)
      if (hasChanged) {
        notifyListeners(listeners, key)
      }
    }
    return changes.isNotEmpty()
  }

  private fun notifyListeners(
      listeners: List<OnSharedPreferenceChangeListener>,
      key: String
  ) {
    // The main dispatcher passed as context replaces the scope's IO dispatcher for this coroutine,
    // so listeners are called on the main thread.
    scope.launch(
        context = settingsSource.getMainDispatcher(),
        block = {
          for (l in listeners) {
            l.onSharedPreferenceChanged(this@DbSharedPreferences, key)
          }
        })
  }

  /**
   * Only in-memory state is dropped; the database rows stay, so a later loadFromDatabase can
   * restore the stored values.
   */
  private fun clearAll() {
    withExclusiveAccess {
      pendingOps.clear()
      pendingValues.clear()
      cache.reset()
    }
  }

  /**
   * Called from mergeEditorOperations inside withExclusiveAccess; the write lock is reentrant, so
   * taking it again here does not block. Returns the result of notifyChangedKeys, or false when
   * building or applying the batch throws.
   */
  private fun commit(): Boolean {
    var res = false
    withExclusiveAccess {
      try {
        val ops: MutableList<ContentProviderOperation> = mutableListOf()
        val listItems = mutableListOf<String>()
        for (o in pendingOps) { // collect ops on the fly & notify in the end
          listItems.add(o.key)
          val change =
              when (o) {
                is PendingOp.Put -> insertOp(o.key, o.value)
                is PendingOp.Remove -> deleteOp(o.key)
              }
          ops.add(change.build())
        }

        // All operations go in one applyBatch call, so the results come back in the same order as
        // listItems.
        val results = context.contentResolver.applyBatch("com.lanrilor.browser", ops as ArrayList<ContentProviderOperation>)

        val changes = notifyChangedKeys(results, listItems, listeners.keys.toList())
        res = changes
      } catch (t: Throwable) {
        Logger2.logErrorWithThrowable(tag, "SyncDB: commit failed, operations=$pendingOps", t)
      }
      // clear pending even if we failed to persist it
      pendingOps.clear()
    }
    return res
  }

  /**
   * Edits become visible to readers at once through the overlay; nothing is persisted here.
   */
  fun applyToCache(operations: Set<StorageOperation>) {
    withExclusiveAccess { cache.applyOperations(operations) }
  }

  /**
   * Returns the stored values minus keys removed in the overlay, plus the overlay values; after an
   * uncommitted clear, only the overlay values are returned.
   */
  override fun getAll(): MutableMap<String, *> {
    lock.read {
      return cache.mergeWith(pendingValues)
    }
  }

  /**
   * toBoolean is true only for "true" in any letter case, so other stored text such as "1" yields
   * false rather than defValue; only a missing value gives defValue.
   */
  override fun getBoolean(key: String, defValue: Boolean): Boolean {
    val value = readValue(key)
    return value?.toBoolean() ?: defValue
  }

  /**
   * Unparseable text falls back to defValue, as in getInt and getLong.
   */
  override fun getFloat(key: String, defValue: Float): Float {
    val value = readValue(key)
    return value?.toFloatOrNull() ?: defValue
  }

  override fun getInt(key: String, defValue: Int): Int {
    val value = readValue(key)
    return value?.toIntOrNull() ?: defValue
  }

  override fun getLong(key: String, defValue: Long): Long {
    val value = readValue(key)
    return value?.toLongOrNull() ?: defValue
  }

  override fun getString(key: String, defValue: String?): String? {
    val value = readValue(key)
    return value ?: defValue
  }

  /**
   * The stored value is a JSON array of strings. Returns the default values when nothing is stored
   * or the value cannot be parsed.
   */
  override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? {
    // An empty stored string counts as missing, and duplicate array entries collapse into one set
    // element.
    val dbString = readValue(key)
    val res =
        if (dbString.isNullOrEmpty()) {
          defValues
        } else {
          var arr: JSONArray
          try {
            arr = JSONArray(dbString)
            val capacity = arr.length()
            val acc = mutableSetOf<String>()
            for (i in 0 until capacity) {
              acc.add(arr.getString(i))
            }
            acc
          } catch (t: Throwable) {
            Logger2.logErrorWithThrowable(
                tag, "could not parse string set into json array", t)
            defValues
          }
        }
    return res
  }

  override fun onAction(
      sdkAction: SDKAction,
      stringObjectMap: MutableMap<String, Any>
  ) {
    if (sdkAction == SDKAction.SDK_RESET) {
      // remove all in-memory values upon reset
      clearAll()
    }
  }

  override fun registerOnSharedPreferenceChangeListener(listener: OnSharedPreferenceChangeListener) {
    // Registering the same listener twice keeps a single entry.
    withExclusiveAccess { listeners.put(listener, null) }
  }

  override fun unregisterOnSharedPreferenceChangeListener(
      listener: OnSharedPreferenceChangeListener
  ) {
    withExclusiveAccess { listeners.remove(listener) }
  }

  override fun onStateChanged(state: SDKContext.State) {
    if (state == SDKContext.State.IDLE) { // drop in-memory values upon IDLE state
      clearAll()
    }
  }

  /**
   * Persist uncommitted changes to the database and update the in memory caches.
   */
  fun mergeEditorOperations(ops: Set<StorageOperation>): Boolean {
    Logger2.logDebug(tag, "mergeEditorOperations: operations=${ops.size}")
    var result = true
    withExclusiveAccess {
      // The net effect per key is tracked so the stored values change only after the batch
      // succeeds, while pendingOps keeps every operation so the batch replays the full sequence.
      val putsToProcess = mutableMapOf<String, String>()
      val removalsToBeProcessed = LinkedList<String>()
      // Operations are handled in the set's iteration order, and that order decides whether a put
      // or a remove of the same key wins.
      for (op in ops) {
        when (op) {
          is StorageOperation.PutOperation -> {
            putsToProcess[op.key] = op.value
            // If the caller called remove and then put the same key in the `SharedPreferences`, we should only keep the result of the last operation, removal is no longer applicable
            removalsToBeProcessed.remove(op.key)
            pendingOps.add(PendingOp.Put(op.key, op.value))
          }
          is StorageOperation.RemoveOperation -> {
            pendingOps.add(PendingOp.Remove(op.key))
            // If the caller called put and then remove in the same `SharedPreferences`, we should only keep the result of the removal operation, put is no longer applicable
            putsToProcess.remove(op.key)
            removalsToBeProcessed.add(op.key)
          }
          is StorageOperation.ClearOperation -> {
            Logger2.logDebug(
                tag, "mergeEditorOperations: clear requested; deleting everything in db preferences")
            // The delete reaches the database at once, outside the batch, and operations queued
            // earlier in this call are discarded, so only the operations after the clear get
            // committed.
            context.contentResolver.delete(SharedPrefContract.CONTENT_URI, null, null)
            pendingOps.clear()
            pendingValues.clear()
            putsToProcess.clear()
          }
        }
      }
      // With nothing queued, for example a set holding only a clear, result stays true and no
      // listener is notified.
      if (pendingOps.isNotEmpty()) {
        val commit = commit()
        if (commit) {
          pendingValues.putAll(putsToProcess)
          for (key in removalsToBeProcessed) {
            pendingValues.remove(key)
          }
        }

        result = commit
      }
      // This runs whether or not the commit succeeded, and removes overlay entries that still hold
      // the values these operations wrote.
      cache.commitOperations(ops)
    }
    return result
  }

  /**
   * Mutations of the maps, the queue and the overlay take this write lock, which is reentrant for
   * nested calls on the same thread.
   */
  private inline fun withExclusiveAccess(block: () -> Unit) {
    lock.write { block() }
  }

  /**
   * The holder calls the constructor with only a Context, so the default dispatchers are used.
   */
  companion object : SingletonHolder<DbSharedPreferences, Context>(::DbSharedPreferences)
}
