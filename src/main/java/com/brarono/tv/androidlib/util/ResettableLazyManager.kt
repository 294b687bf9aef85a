/*
 * Tracks the delegates read since the last reset and resets them together under one lock.
 */
package com.brarono.tv.androidlib.util

import java.util.LinkedList

class ResettableLazyManager {

    val managedDelegates = LinkedList<Resettable>()

    fun register(managed: Resettable) {
        synchronized(managedDelegates) {
            managedDelegates.add(managed)
        }
    }

    fun reset() {
        synchronized(managedDelegates) {
            for (managedDelegate in managedDelegates) {
                managedDelegate.reset()
            }
            // Clearing is needed because each delegate registers again on its next read, and
            // keeping the old entries would duplicate them.
            managedDelegates.clear()
        }
    }
}

/** A new [ResettableLazyManager] for a group of [resettableLazy] values. */
fun resettableManager(): ResettableLazyManager = ResettableLazyManager()
