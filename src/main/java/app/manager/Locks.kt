package app.manager

import java.util.concurrent.locks.ReadWriteLock

/**
 * Runs action holding the write lock of lock (kotlin.concurrent.write takes only a
 * ReentrantReadWriteLock).
 */
inline fun <T> runWithWriteLock(lock: ReadWriteLock, action: () -> T): T {
    val writeLock = lock.writeLock()
    writeLock.lock()
    try {
        return action()
    } finally {
        writeLock.unlock()
    }
}
