/*
 * Moshi model carrying a single quote id, null until set.
 */
package com.brarono.tv.androidlib.data.player

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Stream2AssetCommitRequest {
    /** Quote id */
    var quoteId: String? = null
}
