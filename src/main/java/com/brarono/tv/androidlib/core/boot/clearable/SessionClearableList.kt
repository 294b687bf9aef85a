package com.brarono.tv.androidlib.core.boot.clearable

import com.brarono.tv.util.log.Log

/**
 * The registry of [SessionClearable]s, all cleared together by [clearAll] when the session ends.
 * Held weakly, like the bootstrap listeners.
 */
object SessionClearableList {

    private const val TAG = "SessionClearableList"

    private val clearables = java.util.Collections.synchronizedList(mutableListOf<java.lang.ref.WeakReference<SessionClearable>>())

    /** Registers [clearable] once; adding the same one again does nothing. */
    fun add(clearable: SessionClearable) {
        synchronized(clearables) {
            clearables.removeAll { it.get() == null }
            if (clearables.none { it.get() === clearable }) {
                clearables.add(java.lang.ref.WeakReference(clearable))
            }
        }
    }

    fun remove(clearable: SessionClearable) {
        synchronized(clearables) {
            clearables.removeAll { it.get() == null || it.get() === clearable }
        }
    }

    /** Clears every registered object; one that throws does not stop the others. */
    fun clearAll() {
        val current = synchronized(clearables) { clearables.mapNotNull { it.get() } }
        current.forEach {
            try {
                it.clear()
            } catch (e: Exception) {
                Log.e(TAG, e, "clear failed for ${it.javaClass.simpleName}")
            }
        }
    }

    fun size(): Int = synchronized(clearables) { clearables.count { it.get() != null } }
}
