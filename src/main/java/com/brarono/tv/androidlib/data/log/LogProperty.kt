package com.brarono.tv.androidlib.data.log

import com.squareup.moshi.JsonClass

/**
 * One name/value property of a log event.
 */
@JsonClass(generateAdapter = true)
data class LogProperty(
    val name: String,
    val value: String
)
