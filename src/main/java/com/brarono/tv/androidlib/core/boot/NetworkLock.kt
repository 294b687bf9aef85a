/*
 * Holds per-type queues of requests that wait for a gating request to finish. On an idle lock, the
 * first add returns true, telling that caller to start the gating request; later adds return false
 * and only queue. performRequests runs the queue and resets the lock, while clearRequests drops
 * the queue without running it. Locks are created lazily for each Type in a synchronized companion
 * map.
 */
package com.brarono.tv.androidlib.core.boot

import com.brarono.tv.androidlib.core.net.NetworkRequest

/**
 * NetworkLock
 *
 * Manages a lock used to queue a series of network requests so that they may be executed after a future network request completes
 */
class NetworkLock private constructor() {
    private val requests = mutableListOf<NetworkRequest<*>>()

    private var isBusy = false

    @Synchronized
    fun add(request: NetworkRequest<*>): Boolean {
        requests.add(request)
        return startIfNotStarted()
    }

    @Synchronized
    fun performRequests() {
        // Queued requests run in insertion order; after that the list is emptied and the lock is
        // marked idle.
        requests.forEach { it.execute() }
        unsafeClear()
    }

    @Synchronized
    fun clearRequests() {
        unsafeClear()
    }

    @Synchronized
    fun startIfNotStarted(): Boolean {
        val isBusy = this.isBusy
        this.isBusy = true
        return !isBusy
    }

    private fun unsafeClear() {
        requests.clear()
        isBusy = false
    }

    enum class Type {
        LOGIN,
        OFFLINE
    }

    companion object {

        private val networkLocks = mutableMapOf<Type, NetworkLock>()

        @Synchronized
        fun provide(type: Type): NetworkLock {
            val networkLock = networkLocks[type]
            if (networkLock == null) {
                val newNetworkLock = NetworkLock()
                networkLocks[type] = newNetworkLock
                return newNetworkLock
            }
            return networkLock
        }

        @Synchronized
        fun addLoginRequest(request: NetworkRequest<*>): Boolean = provide(
            Type.LOGIN
        ).add(request)

        @Synchronized
        fun clearRequests() = networkLocks.forEach { it.value.clearRequests() }
    }
}
