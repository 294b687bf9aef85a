package com.brarono.tv.androidlib.data.util

import com.squareup.moshi.JsonClass

/**
 * A request body that is an empty JSON object.
 */
@JsonClass(generateAdapter = true)
class EmptyBody
