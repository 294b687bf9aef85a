package com.brarono.tv.androidlib.util.interfaces

/**
 * An item of a list shown through DiffUtil: [diffUtilItemId] tells whether two items are the same
 * entry, [areContentsTheSame] whether its shown contents changed.
 */
interface DiffUtilComparable<T> {

    fun diffUtilItemId(): String?

    fun areContentsTheSame(other: T): Boolean
}
