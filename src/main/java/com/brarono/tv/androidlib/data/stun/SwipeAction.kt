/*
 * Holds a swipe's optional play details and its initiator string.
 */
package com.brarono.tv.androidlib.data.stun

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SwipeAction(
    val play: SwipeActionPlay?,
    val initiator: String?
)
