/*
 * Holds the player module, created once when this object is first used, and tells registered
 * listeners when the player is initialized. initPlayer starts a Main-thread coroutine and returns
 * without waiting for it. That coroutine calls doneInitializing, which sets the flag and notifies
 * the listeners queued through add. A mutex guards the flag and the list, so a listener added
 * concurrently is either queued before notification or called directly afterwards.
 */
package com.brarono.andrometv.player.surface.view

import com.brarono.andrometv.player.surface.base.PlayerModule
import com.brarono.andrometv.player.surface.base.PlayerSurfaceFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object PlayerSurfaceHelper {
    private var isInitialized = false
    private var mutex: Mutex = Mutex()
    private val listeners: MutableList<Listener> = mutableListOf()

    interface Listener {
        fun isInitialized()
    }

    val module: PlayerModule = PlayerModuleFactory().create()

    suspend fun initPlayer() {
        CoroutineScope(Dispatchers.Main).launch {
            initPlayerBlock()
        }
    }

    /**
     * The module is created together with this helper and its surface fragment needs no further
     * preparation, so initialization only has to be announced to the waiting listeners.
     */
    private suspend fun initPlayerBlock() {
        doneInitializing()
    }

    suspend fun add(listener: Listener) {
        // Callbacks run while the lock is held, and Mutex is not reentrant, so a listener must not
        // call add or remove from isInitialized.
        mutex.withLock {
            if (isInitialized) {
                listener.isInitialized()
                return
            }

            if (listeners.contains(listener)) {
                return
            }

            listeners.add(listener)
        }
    }

    suspend fun remove(listener: Listener) {
        mutex.withLock {
            listeners.remove(listener)
        }
    }

    internal suspend fun doneInitializing() {
        mutex.withLock {
            isInitialized = true
            listeners.forEach { listener -> listener.isInitialized() }
            listeners.clear()
        }
    }

    fun getPlayerSurfaceFragment(): PlayerSurfaceFragment {
        return module.provideFragment()
    }
}
