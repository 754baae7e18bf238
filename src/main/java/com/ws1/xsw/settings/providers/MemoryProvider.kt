/*
 * Keeps settings in a process-local HashMap keyed by dotted keypath and answers count, exists,
 * get, remove and set requests through the passed context. Reads of missing keys and every set
 * leave the context result unmodified instead of writing one. Each operation catches any
 * exception, logs it and reports error 900801 through the context, so no failure escapes to the
 * caller.
 */
package com.ws1.xsw.settings.providers

import com.ws1.xsw.settings.Value
import com.ws1.xsw.settings.logger.LoggerLevel
import com.ws1.xsw.settings.logger.LoggerKt.log

open class MemoryProvider : UnmodifiedProvider() {

    /**
     * Flat map: nesting exists only through the dots in each key, never as separate nodes.
     */
    private val values = HashMap<String, Value>()

    override fun count(context: Context?) {
        context ?: return
        try {
            val keypath = context.keypath
            // The segment count of the requested path gives the index of the child name in each
            // matching key.
            val lookupParts = keypath.split('.')

            val uniqueKeys = LinkedHashSet<String>()
            // A keypath that itself holds a value is treated as a leaf and counts 0 children.
            if (values[keypath] == null) {
                // Get all "immediate" values below the requested node
                val newKeyPath = "$keypath."
                // For keypath a.b, keys a.b.x and a.b.x.y both add x and a.b.z adds z, giving 2;
                // a.b.x.y.z has three parts below and is ignored.
                values.filterKeys { key ->
                    key.startsWith(newKeyPath) && key.drop(newKeyPath.length).split('.').count() <= 2 // Drop "keypath." and allow at most two remaining parts
                }.forEach {
                    // The set keeps each child name once however many keys lie under it.
                    uniqueKeys.add(it.key.split('.')[lookupParts.count()])
                }
            }

            context.result = Value.createWithInt(uniqueKeys.count())
        } catch (e: Exception) {
            log(LoggerLevel.error, "MemoryProvider.count() failed. ${e.stackTraceToString()}")
            context.setError(900801, "com.ws1.xsw.settings.memoryprovider", "MemoryProvider.count() failed. ${e.stackTraceToString()}")
        }
    }

    override fun exists(context: Context?) {
        context ?: return
        try {
            val keypath = context.keypath
            context.result = Value.createWithBool(values.containsKey(keypath))
        } catch (e: Exception) {
            log(LoggerLevel.error, "MemoryProvider.exists() failed. ${e.stackTraceToString()}")
            context.setError(900801, "com.ws1.xsw.settings.memoryprovider", "MemoryProvider.exists() failed. ${e.stackTraceToString()}")
        }
    }

    override fun get(context: Context?) {
        context ?: return
        try {
            val keypath = context.keypath
            if (values.containsKey(keypath)) {
                context.result = values[keypath]
            } else {
                context.setUnmodifiedResult()
            }
        } catch (e: Exception) {
            log(LoggerLevel.error, "MemoryProvider.get() failed. ${e.stackTraceToString()}")
            context.setError(900801, "com.ws1.xsw.settings.memoryprovider", "MemoryProvider.get() failed. ${e.stackTraceToString()}")
        }
    }

    override fun remove(context: Context?) {
        context ?: return
        try {
            val keypath = context.keypath
            // The result reports whether a value was actually stored, so removing a missing key
            // gives false, not an error.
            context.result = Value.createWithBool(values.remove(keypath) != null)
        } catch (e: Exception) {
            log(LoggerLevel.error, "MemoryProvider.remove() failed. ${e.stackTraceToString()}")
            context.setError(900801, "com.ws1.xsw.settings.memoryprovider", "MemoryProvider.remove() failed. ${e.stackTraceToString()}")
        }
    }

    override fun set(context: Context?) {
        context ?: return
        try {
            val keypath = context.keypath
            // A second set on the same keypath overwrites the earlier value.
            values[keypath] = context.result
            context.setUnmodifiedResult()
        } catch (e: Exception) {
            log(LoggerLevel.error, "MemoryProvider.set() failed. ${e.stackTraceToString()}")
            context.setError(900801, "com.ws1.xsw.settings.memoryprovider", "MemoryProvider.set() failed. ${e.stackTraceToString()}")
        }
    }

    companion object
}
