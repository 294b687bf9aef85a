package com.brarono.tv.androidlib.util

import java.lang.ref.WeakReference

/**
 * A set-like list that holds elements weakly and compares them by identity, so stored objects can
 * still be garbage-collected. Collected entries are pruned at the start of each synchronized
 * operation, and subclasses reach the live elements through runInterfaceAction.
 */
open class WeakList<T> {

    private class WeakContainer<Y>(element: Y) {
        val value: WeakReference<Y> = WeakReference(element)
    }

    private val elements = mutableListOf<WeakContainer<T>>()

    @Synchronized
    fun add(element: T) {
        clearEmpty()
        if (elements.any{ element === it.value.get() }){
            return
        }
        elements.add(WeakContainer(element))
    }

    @Synchronized
    fun remove(element: T) {
        clearEmpty()
        // todo, this keeps comparing even if it has found the element.
        elements.removeAll{ element === it.value.get() }
    }

    private fun clearEmpty() {
        elements.removeAll{ it.value.get() == null }
    }

    @Synchronized
    protected fun runInterfaceAction(action: (T) -> Unit) {
        clearEmpty()
        elements.forEach{
            // The action runs while the lock is held and skips elements collected after pruning.
            it.value.get()?.let (action)
        }
    }
}
