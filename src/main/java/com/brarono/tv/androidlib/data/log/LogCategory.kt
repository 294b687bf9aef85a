/*
 * Mutable pair of log category type and subtype strings, serialized by Moshi.
 */
package com.brarono.tv.androidlib.data.log

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LogCategory(var type: String, var subType: String)
