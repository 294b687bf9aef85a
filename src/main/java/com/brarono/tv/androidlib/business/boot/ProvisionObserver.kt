package com.brarono.tv.androidlib.business.boot

import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import java.util.Random

/**
 * This class listens on the success and error of a [Provision]
 */
class ProvisionObserver : ResponseListener<Any>, ErrorListener() {

    interface Listener {
        /**
         * The standard interface for an [ErrorListener] is called, when an error occurred
         * @param error The returned Error
         */
        fun onError(error: ErrorResponse) {}

        fun onSuccess(response: Any?) {}
    }

    /**
     * Register for listener on this observer.
     */
    enum class Key constructor(val value: Int) {
        SPLASHSCREEN(1)
    }

    /**
     * Keys are either predefined Key values or random keys above the largest Key value, so the two
     * never collide.
     */
    private val listeners: MutableMap<Int, Listener> = mutableMapOf()

    @Synchronized
    fun add(listener: Listener) {
        listeners.put(getNewKey(), listener)
    }

    @Synchronized
    fun addKeyed(listener: Listener, key: Key){
        // An existing listener under the same key is replaced.
        listeners.put(key.value, listener)
    }

    @Synchronized
    fun remove(listener: Listener){
        // Matches are collected first and removed afterwards, because removing while iterating the
        // map would throw. Every entry holding this exact instance is removed.
        mutableListOf<MutableMap.MutableEntry<Int, Listener>>().apply {
            for(entry in listeners){
                if (entry.value === listener){
                    add(entry)
                }
            }
            for(entry in this)
                listeners.remove(entry.key)
        }
    }

    @Synchronized
    fun removeKey(key: Key) {
        listeners.remove(key.value)
    }

    // Picks a random key that is not yet in use.
    private fun getNewKey() : Int {
        var key : Int = randomKey
        // A random key already in use is redrawn.
        while(listeners.containsKey(key)){
            key = randomKey
        }
        return key
    }

    // Random keys lie above the largest predefined key.
    private val randomKey: Int
        get() = Random().run {
            val biggestDefinedKey: Int = Key.values().maxOrNull()?.value ?: 0
            // With a largest key of 1, this is nextInt(Int.MAX_VALUE - 2) + 2, giving 2 to
            // Int.MAX_VALUE - 1.
            nextInt(Int.MAX_VALUE - (biggestDefinedKey + 1)) + (biggestDefinedKey + 1)
        }

    /**
     * The standard interface for a [ErrorListener] is called, when an error occurred
     * @param error The returned Error
     */
    @Synchronized
    override fun onError(error: ErrorResponse) = listeners.values.toList().forEach { listener -> listener.onError(error) }

    @Synchronized
    override fun onSuccess(response: Any?) {
        // Listeners run in insertion order on the caller's thread while the lock is held. A
        // listener that adds or removes listeners during this loop modifies the map, not the
        // snapshot being iterated.
        listeners.values.toList().forEach { listener-> listener.onSuccess(response) }
    }
}
