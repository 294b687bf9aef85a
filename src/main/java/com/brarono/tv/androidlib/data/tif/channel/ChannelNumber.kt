package com.brarono.tv.androidlib.data.tif.channel

/**
 * Display numbers of TIF channels: a major number, optionally followed by a delimiter ('-', '.'
 * or ' ') and a minor number, e.g. "7-1".
 */
object ChannelNumber {

    private val DELIMITERS = charArrayOf('-', '.', ' ')

    /**
     * Orders display numbers numerically by major and then minor number; numbers that do not parse
     * are compared as text after the parsed ones. A null number sorts first.
     */
    @JvmStatic
    fun compare(lhs: String?, rhs: String?): Int {
        if (lhs == rhs) return 0
        if (lhs == null) return -1
        if (rhs == null) return 1
        val lhsParts = parse(lhs)
        val rhsParts = parse(rhs)
        return when {
            lhsParts != null && rhsParts != null ->
                compareValuesBy(lhsParts, rhsParts, { it.first }, { it.second })
            lhsParts != null -> -1
            rhsParts != null -> 1
            else -> lhs.compareTo(rhs)
        }
    }

    /**
     * The major and minor number (0 when absent), or null when the text is no channel number.
     */
    private fun parse(number: String): Pair<Int, Int>? {
        val parts = number.trim().split(*DELIMITERS)
        if (parts.isEmpty() || parts.size > 2) return null
        val major = parts[0].toIntOrNull() ?: return null
        val minor = if (parts.size == 2) parts[1].toIntOrNull() ?: return null else 0
        return major to minor
    }
}
