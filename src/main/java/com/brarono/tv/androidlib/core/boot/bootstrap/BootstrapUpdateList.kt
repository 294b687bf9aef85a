package com.brarono.tv.androidlib.core.boot.bootstrap

import com.brarono.tv.util.log.Log

/**
 * The registry of [BootstrapUpdate] listeners. Listeners are held weakly, so registering does not
 * keep a short-lived object alive; the long-lived managers (objects) stay registered.
 */
object BootstrapUpdateList {

    private const val TAG = "BootstrapUpdateList"

    private val listeners = java.util.Collections.synchronizedList(mutableListOf<java.lang.ref.WeakReference<BootstrapUpdate>>())

    /** Registers [listener] once; adding the same listener again does nothing. */
    fun add(listener: BootstrapUpdate) {
        synchronized(listeners) {
            listeners.removeAll { it.get() == null }
            if (listeners.none { it.get() === listener }) {
                listeners.add(java.lang.ref.WeakReference(listener))
            }
        }
    }

    fun remove(listener: BootstrapUpdate) {
        synchronized(listeners) {
            listeners.removeAll { it.get() == null || it.get() === listener }
        }
    }

    /** Tells every registered listener; one that throws does not stop the others. */
    fun bootstrapUpdated() {
        val current = synchronized(listeners) { listeners.mapNotNull { it.get() } }
        current.forEach {
            try {
                it.bootstrapUpdated()
            } catch (e: Exception) {
                Log.e(TAG, e, "bootstrapUpdated failed for ${it.javaClass.simpleName}")
            }
        }
    }

    fun size(): Int = synchronized(listeners) { listeners.count { it.get() != null } }
}
