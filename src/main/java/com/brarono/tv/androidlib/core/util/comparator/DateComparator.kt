package com.brarono.tv.androidlib.core.util.comparator

import java.util.Date

/**
 * Date orderings for comparators. In both orders a missing (null) date sorts after every known
 * date, and two missing dates are equal.
 */
object DateComparator {

    /** Earliest first: negative when [lhs] is before [rhs]. */
    fun comparePastToRecent(lhs: Date?, rhs: Date?): Int {
        return when {
            lhs == null && rhs == null -> 0
            lhs == null -> 1
            rhs == null -> -1
            else -> lhs.compareTo(rhs)
        }
    }

    /** Latest first: negative when [lhs] is after [rhs]. */
    fun compareRecentToPast(lhs: Date?, rhs: Date?): Int {
        return when {
            lhs == null && rhs == null -> 0
            lhs == null -> 1
            rhs == null -> -1
            else -> rhs.compareTo(lhs)
        }
    }
}
