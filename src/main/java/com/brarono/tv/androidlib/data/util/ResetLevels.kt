/*
 * Reset levels, each keyed by an int value that fromValue maps back to a constant.
 */
package com.brarono.tv.androidlib.data.util

 enum class ResetLevels(val value: Int) {
    APP_RESET_DATA(0),
    FACTORY_RESET(1),
    FACTORY_RESET_ALL(2);

    companion object {
        /**
         * Any int with no matching value, such as 3, gives null.
         */
        fun fromValue(value: Int) = values().firstOrNull { it.value == value }
    }
}
