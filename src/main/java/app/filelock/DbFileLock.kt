/*
 * Serializes work by name: every instance built with the same name shares one in-process
 * ReentrantLock, and an exclusive lock also holds an OS lock on a file so other processes wait
 * too. lock and unlock must be paired on one thread, and unlock releases the file before the
 * in-process lock.
 */
package app.filelock

import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.HashMap
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * Locks by name within the process through a shared [Lock] and, when exclusive,
 * across processes through a lock on a file in the given directory.
 */
class DbFileLock(
    name: String,
    lockDir: File?,
    private val exclusive: Boolean,
) {
    private val lockFile = lockDir?.let({ File(it, name + "") })
    /**
     * Equal names get the same ReentrantLock, created on the first request for that name.
     */
    private val threadLock: Lock = registry.getLock(name)
    private var channel: FileChannel? = null

    /**
     * The in-process lock is kept even if the file lock fails, so the caller still proceeds,
     * guarded only against threads of this process.
     */
    fun lock(exclusive: Boolean = this.exclusive) {
        threadLock.lock()
        if (exclusive) {
            try {
                val lockFile = lockFile ?: throw IOException("No lock directory was provided.")
                val lockParent: File? = lockFile.parentFile
                lockParent?.mkdirs()
                channel = FileOutputStream(lockFile).channel
                // Blocks until no other process holds the lock on this file.
                channel?.lock()
            } catch (e: IOException) {
                channel = null
                Log.w("SupportSQLiteLock", "Unable to grab file lock.", e)
            }
        }
    }

    fun unlock() {
        try {
            channel?.close()
        } catch (ignored: IOException) {
        }
        threadLock.unlock()
    }

    private class LockRegistry {

        fun getLock(fileName: String): Lock {
            return obtainLock(fileName)
        }

        private fun obtainLock(fileName: String): Lock {
            // Synchronizing on the map makes concurrent first requests for one name end up with a
            // single shared lock.
            synchronized(locks) {
                var lockWrapper = locks[fileName]
                if (lockWrapper == null) {
                    lockWrapper = ReentrantLock()
                    locks[fileName] = lockWrapper
                }
                return lockWrapper as Lock
            }
        }
    }

    companion object {
        private val registry = LockRegistry()
        private val locks: MutableMap<String, Any> = HashMap()
    }
}
