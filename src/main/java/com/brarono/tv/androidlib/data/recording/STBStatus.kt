/*
 * Holds a recorder's maximum storage and an optional used size.
 */
package com.brarono.tv.androidlib.data.recording

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class STBStatus {
    var maximumSize: Float = 0f

    var usedSize: Float? = null
        internal set
}
