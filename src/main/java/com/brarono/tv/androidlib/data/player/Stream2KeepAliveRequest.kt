/*
 * Moshi model pairing a mid string with a stream status, both null until assigned.
 */
package com.brarono.tv.androidlib.data.player

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Stream2KeepAliveRequest {
    var mid: String? = null

    /** Current status of stream */
    var status: StreamStatus? = null
}
