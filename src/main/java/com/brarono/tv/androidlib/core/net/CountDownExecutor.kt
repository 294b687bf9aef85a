package com.brarono.tv.androidlib.core.net

import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs [onDone] once, when [countDown] has been called [count] times. A count of 0 or less never
 * runs it from [countDown]; extra calls after reaching zero are ignored.
 */
class CountDownExecutor(count: Int, private val onDone: () -> Unit) {

    private val remaining = AtomicInteger(count)

    val count: Int
        get() = remaining.get().coerceAtLeast(0)

    fun countDown() {
        if (remaining.get() <= 0) return
        if (remaining.decrementAndGet() == 0) {
            onDone()
        }
    }
}
