package com.brarono.tv.androidlib.util.thread

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Names its threads `name` (first thread) and `name-2`, `name-3`, … after that, so executors show
 * up recognisably in thread dumps and logs.
 */
class NamedThreadFactory(private val name: String) : ThreadFactory {

    private val created = AtomicInteger(0)

    override fun newThread(runnable: Runnable): Thread {
        val index = created.incrementAndGet()
        val thread = Thread(runnable, if (index == 1) name else "$name-$index")
        thread.isDaemon = true
        return thread
    }
}
