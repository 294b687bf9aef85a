package com.brarono.tv.androidlib.util.extensions

/** Adds [item] unless it is null. */
fun <T> MutableCollection<T>.addNotNull(item: T?) {
    if (item != null) add(item)
}

/** The index of [element], or null when it is null or the list does not contain it. */
fun <T> List<T>.indexOfOrNull(element: Any?): Int? {
    if (element == null) return null
    val index = (this as List<Any?>).indexOf(element)
    return if (index >= 0) index else null
}
