/*
 * Serializable store identifier: fromString matches exactly and returns GOOGLE for null or unknown
 * strings, and toString gives the same string back.
 */
package com.brarono.tv.androidlib.data.librarysettings

import java.io.Serializable

enum class StoreType(val value: String) : Serializable {
    GOOGLE("GOOGLE"),
    AMAZON("AMAZON");
    companion object {
        private val defaultValue: StoreType
            get() = GOOGLE
        fun fromString(value: String?): StoreType {
            for (item in values()) if (item.value == value) return item
            return defaultValue
        }
    }
    override fun toString(): String = value
}
