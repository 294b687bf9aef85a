package com.brarono.tv.androidlib.core.util.adapters

/**
 * Adapter interface that allows for mapping both ways.
 *
 * @see OneWayAdapter
 */
interface TwoWayAdapter<Input : Any, Output : Any> : OneWayAdapter<Input, Output> {
    /** Reverse an object to a previous state.  */
    fun reverse(input: Output): Input
}
