/*
 * Keeps a stack of fragments keyed by asset type and id, bounded by a global maximum size. Callers
 * push and then call removeIfOverflows to evict the oldest entry; push itself never trims the
 * stack.
 */
package com.brarono.andrometv.view.common.util

import androidx.fragment.app.Fragment

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.asset.AssetType

class DetailStack<T: Fragment> {
    private data class Entry<T : Fragment>(val type: AssetType, val id: String, val fragment: T)
    private var stack: MutableList<Entry<T>> = mutableListOf()
    private val maxBackstackSize = GlobalSettingsManager.maxBackStackSize

    val size: Int get() = stack.size

    fun push(type: AssetType, id: String, fragment: T) {
        stack.add(Entry(type, id, fragment))
    }
    fun peek(): T? = stack.lastOrNull()?.fragment
    fun pop() = stack.removeLastOrNull()?.fragment

    /**
     * Removes at most one entry per call, taken from the bottom; for example, with a maximum of 3
     * and 4 entries, it returns the oldest fragment.
     */
    fun removeIfOverflows(): T? = if (size > maxBackstackSize) stack.removeFirstOrNull()?.fragment else null

    fun contains(type: AssetType, id: String): Boolean = stack.any { it.type == type && it.id == id }
    fun hasTop(type: AssetType, id: String): Boolean = stack.lastOrNull()?.let { peek -> peek.type == type && peek.id == id } ?: false

    fun isEmpty() = stack.isEmpty()
    fun isNotEmpty() = stack.isNotEmpty()
    fun clear() = stack.clear()

    fun getPreviousFragments(): List<T> = stack.dropLast(1).map { it.fragment }
}
