/*
 * Runs store work one block at a time: accessSafe launches each block on the given scope and
 * dispatcher under one shared mutex, and deferredGet wraps a read in such a block and suspends
 * until it hands back the value.
 */
package com.brarono.tv.androidlib.workers.epg.store

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Suppress("DeferredResultUnused")
abstract class SafeAccessScheduleStore(
    private val scope: CoroutineScope = GlobalScope,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ScheduleStore {

    private val mutex = Mutex()

    protected suspend fun <T> deferredGet(method: () -> T): T {
        val deferred = CompletableDeferred<T>()
        accessSafe {
            deferred.complete(method())
        }
        return deferred.await()
    }

    // Runs the given block on the dispatcher, one block at a time.
    protected fun accessSafe(method: suspend () -> Unit) {
        // The launch returns at once, so a caller of accessSafe does not wait for its block to
        // run.
        scope.launch(dispatcher) {
            mutex.withLock {
                method.invoke()
            }
        }
    }
}
