/*
 * Serializable holder whose nullable fields Moshi fills from hyphenated JSON keys; scrambled
 * starts as false.
 */
package com.brarono.tv.androidlib.data.epg

import com.squareup.moshi.Json
import java.io.Serializable

class PublicData: Serializable {
    @Json(name = "linkage-id") var linkageId: Int? = null
    @Json(name = "raw-descriptors") var rawDescriptors: ArrayList<String>? = null
    @Json(name = "running-status") var runningStatus: Int? = null
    var scrambled: Boolean = false
}
