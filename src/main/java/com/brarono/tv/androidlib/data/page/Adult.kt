package com.brarono.tv.androidlib.data.page

import java.io.Serializable

/**
 * Which content to ask for with regard to adult content: none, only adult, or any. Sent as a
 * query parameter and put into ribbon urls through toString, so toString gives the lower-case
 * wire value.
 */
enum class Adult(val value: String) : Serializable {
    TRUE("true"),
    FALSE("false"),
    ANY("any");

    override fun toString(): String = value
}
