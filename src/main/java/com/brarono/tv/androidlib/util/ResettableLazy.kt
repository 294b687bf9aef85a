/*
 * A property delegate whose lazy value can be thrown away. The first read registers the delegate
 * and computes init, and reset installs a fresh lazy so the next read computes it again.
 */
package com.brarono.tv.androidlib.util

import kotlin.reflect.KProperty

class ResettableLazy<out PROPTYPE>(val manager: ResettableLazyManager,
                                   val init: () -> PROPTYPE)
        : Resettable {

    @Volatile var lazyHolder: Lazy<@UnsafeVariance PROPTYPE> = makeInitBlock()

    override fun reset() {
        lazyHolder = makeInitBlock()
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): PROPTYPE = lazyHolder.value

    fun makeInitBlock(): Lazy<PROPTYPE> = lazy {
        // Registration happens on every first read, because the manager clears its list after each
        // reset.
        manager.register(this)
        init()
    }
}

/** `val x by resettableLazy(manager) { … }`: a lazy value that [ResettableLazyManager.reset] forgets. */
fun <PROPTYPE> resettableLazy(manager: ResettableLazyManager, init: () -> PROPTYPE): ResettableLazy<PROPTYPE> {
    return ResettableLazy(manager, init)
}
