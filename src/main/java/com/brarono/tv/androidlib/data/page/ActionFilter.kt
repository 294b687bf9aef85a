/*
 * Builds an integer bitmask of content actions, one bit per Action entry, readable through value
 * or as its decimal string. addDefaultForCurrentDevice is the only public way to set bits: it
 * chains the private add helpers from a base set, to OTT extras, to the upsell bits for set-top
 * boxes when LibrarySettings allows them. hasAction tests one bit.
 */
package com.brarono.tv.androidlib.data.page

import com.brarono.tv.androidlib.core.settings.LibrarySettings

@Suppress("MemberVisibilityCanBePrivate", "unused", "PrivatePropertyName")
class ActionFilter(value: Int = 0) {
    /**
     * Seeded from the constructor argument; the private setter means only the add and remove
     * helpers change the mask.
     */
    var value = value
        private set

    override fun toString(): String {
        return value.toString()
    }

    enum class Action(val value: Int) {
        VOD(1 shl 0),
        PROGRAM(1 shl 1),
        SERIES(1 shl 2),
        CHANNEL(1 shl 3),
        SCHEDULE(1 shl 4),
        ARTICLE(1 shl 5),
        BUNDLE(1 shl 6),
        PRODUCT(1 shl 7),
        SUBSCRIPTION(1 shl 8),
        PAGE(1 shl 9),;

        override fun toString(): String {
            return "$value:$name"
        }
    }

    /**
     * OR sets the bit, so adding an action twice leaves the mask unchanged; from 0, adding PROGRAM
     * gives 2.
     */
    private fun add(action: Action) = apply { value = value or action.value }

    private fun add(actions: Array<Action>) = apply { actions.forEach { add(it) } }

    /**
     * ANDing with the inverted bit clears only that bit; removing an action that is absent changes
     * nothing.
     */
    private fun remove(action: Action) = apply { value = value and action.value.inv() }

    private fun remove(actions: Array<Action>) = apply { actions.forEach { remove(it) } }

    private fun addDefaultBase() = apply {
        add(arrayOf(
            Action.VOD,
            Action.PROGRAM,
            Action.SERIES,
            Action.CHANNEL,
            Action.SCHEDULE,
        ))
    }

    private fun addDefaultOTT() = apply {
        addDefaultBase()
        add(arrayOf(
            Action.ARTICLE,
            Action.BUNDLE,
            Action.PAGE,
        ))
    }

    private fun addDefaultSTB() = apply {
        addDefaultOTT()
        if (LibrarySettings.isUpsellAllowed) {
            add(arrayOf(
                Action.PRODUCT,
                Action.SUBSCRIPTION,
            ))
        }
    }

    /**
     * Bits already set are kept, not cleared; from 0 on a non-STB device the result is
     * 1+2+4+8+16+32+64+512 = 639.
     */
    fun addDefaultForCurrentDevice(): ActionFilter {
        return if (LibrarySettings.isStb) {
            addDefaultSTB()
        } else {
            addDefaultOTT()
        }
    }

    /**
     * Kotlin binds the infix and tighter than !=, so this masks first and then compares with zero.
     */
    fun hasAction(action: Action) = action.value and value != 0
}
