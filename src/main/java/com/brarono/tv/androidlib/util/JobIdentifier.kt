/*
 * Fixed job ids, plus random ids that lie above all of them.
 */
package com.brarono.tv.androidlib.util

import java.util.Random

enum class JobIdentifier(val value: Int) {
    LOCK_SERVICE(1),
    PREFETCHER(2)
    ;

    val stringRepresentation: String
        get() = value.toString()

    companion object {
        val randomIdentifier: Int
            get() {
                val random = Random()
                // maxOrNull orders constants by declaration and picks PREFETCHER (2). That makes
                // minValue 3, so results run from 3 to Int.MAX_VALUE - 1.
                val minValue = (JobIdentifier.values().maxOrNull()?.value ?: (0)) + 1
                return random.nextInt(Int.MAX_VALUE - minValue) + minValue
            }
    }
}
