package com.brarono.tv.androidlib.util.propertydelegates

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * `val x by threadLocal { … }`: each thread reading the property gets its own value, created by
 * [initializer] on its first read (for non-thread-safe helpers such as SimpleDateFormat).
 */
fun <T> threadLocal(initializer: () -> T): ReadOnlyProperty<Any?, T> = ThreadLocalDelegate(initializer)

private class ThreadLocalDelegate<T>(initializer: () -> T) : ReadOnlyProperty<Any?, T> {
    private val threadLocal: ThreadLocal<T> = ThreadLocal.withInitial(initializer)

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = threadLocal.get()
}
