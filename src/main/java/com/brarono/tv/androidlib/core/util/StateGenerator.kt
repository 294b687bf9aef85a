/*
 * Returns a fresh 130-bit SecureRandom number written in base 32, at most 26 characters.
 */
package com.brarono.tv.androidlib.core.util

import java.math.BigInteger
import java.security.SecureRandom

object StateGenerator {
    private val random: SecureRandom = SecureRandom()

    fun nextPassword(): String {
        return BigInteger(130, random).toString(32)
    }
}
