/*
 * Pincode kinds; toString returns each constant's string value, equal to its name.
 */
package com.brarono.tv.androidlib.data.pincode

import java.io.Serializable

enum class PincodeType(val value: String) : Serializable {
    VOD("VOD"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String = value
}
