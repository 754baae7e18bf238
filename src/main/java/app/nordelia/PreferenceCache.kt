/*
 * Holds edits that readers should see before they are persisted, keyed by preference name, with a
 * string for a put or a shared sentinel for a removal. A clear empties the entries and sets a flag
 * that makes every key count as known, which hides the stored values until the clear is committed.
 */
package app.nordelia

internal class PreferenceCache {
  private val entries = mutableMapOf<String, Any>()
  private var cleared = false

  fun applyOperations(ops: Set<StorageOperation>) {
    for (op in ops) {
      when (op) {
        is StorageOperation.PutOperation -> {
          val key = op.key
          val value = op.value
          entries[key] = value
        }
        is StorageOperation.RemoveOperation -> {
          // mark the key as removed with the sentinel
          val key = op.key
          entries[key] = Sentinel.getSentinel()
        }
        is StorageOperation.ClearOperation -> {
          entries.clear()
          cleared = true
        }
      }
    }
  }

  fun reset() {
    entries.clear()
    cleared = false
  }

  /**
   * An entry is dropped only if it still equals what the operation wrote, so newer edits applied
   * in the meantime survive. Example: overlay a="1", then a="2"; committing put a="1" keeps "2".
   */
  fun commitOperations(ops: Set<StorageOperation>) {
    for (op in ops) {
      when (op) {
        is StorageOperation.PutOperation -> {
          val key = op.key
          val value = op.value
          val exitingValue: Any? = entries[key]
          if (exitingValue != null && exitingValue == value) {
            entries.remove(key)
          }
        }
        is StorageOperation.RemoveOperation -> {
          val key = op.key
          val exitingValue: Any? = entries[key]
          if (exitingValue != null && exitingValue == Sentinel.getSentinel()) {
            entries.remove(key)
          }
        }
        is StorageOperation.ClearOperation -> {
          cleared = false
        }
      }
    }
  }

  fun containsKey(key: String): Boolean {
    val value = getCachedValue(key)
    return value != null
  }

  fun getCachedValue(key: String): String? {
    val value = entries[key]
    return when {
      value == Sentinel.getSentinel() -> null
      else -> value as String?
    }
  }

  /**
   * True for every key after an uncommitted clear, so reads ignore stored values even for keys the
   * overlay lacks.
   */
  fun hasKey(key: String): Boolean {
    return cleared || entries.containsKey(key)
  }

  fun mergeWith(other: Map<String, *>): MutableMap<String, *> {
    val result = mutableMapOf<String, Any?>()
    if (!cleared) {
      result.putAll(other)
    }
    for ((key, value) in entries) {
      if (value == Sentinel.getSentinel()) {
        result.remove(key)
      } else {
        result[key] = value as String
      }
    }
    return result
  }
}
