/*
 * Contract for objects that ResettableLazyManager can return to their uninitialized state.
 */
package com.brarono.tv.androidlib.util

interface Resettable {
    fun reset()
}
