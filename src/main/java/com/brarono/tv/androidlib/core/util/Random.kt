/*
 * Adds a random offset drawn from SecureRandom to a start value.
 */
package com.brarono.tv.androidlib.core.util

import java.security.SecureRandom
import kotlin.math.roundToInt
import kotlin.math.roundToLong

object Random {

    private val random = SecureRandom()

    private fun getRandomNumber(max: Int) = random.nextDouble() * max

    private fun getRandomNumber(max: Long) = (random.nextDouble() * max).roundToLong()

    /**
     * nextDouble lies in [0, 1), so after rounding the result runs from start to start +
     * randomPeriod inclusive; start 10 with period 5 gives 10 to 15.
     */
    fun getRandomStartingFrom(start: Int, randomPeriod: Int) = start + getRandomNumber(randomPeriod).roundToInt()

    fun getRandomStartingFrom(start: Long, randomPeriod: Long) = start + getRandomNumber(randomPeriod)
}
