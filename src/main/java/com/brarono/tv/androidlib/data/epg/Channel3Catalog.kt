package com.brarono.tv.androidlib.data.epg

import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * A catalog a channel belongs to, with the channel's number in that catalog.
 */
@JsonClass(generateAdapter = true)
class Channel3Catalog : Serializable {
    var channelNumber: Int? = null
    var id: String? = null
}
