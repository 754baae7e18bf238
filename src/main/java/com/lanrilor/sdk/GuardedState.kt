package com.lanrilor.sdk

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

/**
 * A utility class that maintains a int state
 * which is guarded using a read-write lock.
 */
class GuardedState {
    companion object {
        /**
         * The lock lives in the companion object, so every instance shares this one lock.
         */
        private val lock = ReentrantReadWriteLock()
    }

    private var value = 0

    /**
     * Only a stored 1 counts as active. Any other value, including the initial 0, is inactive.
     */
    fun isActive() = lock.readLock().withLock {
        (value == 1)
    }

    fun setValue(value: Int) {
        lock.writeLock().withLock {
            this.value = value
        }
    }
}
