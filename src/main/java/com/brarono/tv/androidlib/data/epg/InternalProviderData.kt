/*
 * Serializable mutable record of provider channel data. The @Json annotations map hyphenated JSON
 * keys such as linkage-id onto camel-case properties.
 */
package com.brarono.tv.androidlib.data.epg

import com.squareup.moshi.Json
import java.io.Serializable

class InternalProviderData : Serializable {
    var scrambled: Boolean = false

    var transport: Transport? = null
    /**
     * The backticks let the JSON key public serve directly as the property name.
     */
    var `public`: PublicData? = null

    @Json(name = "linkage-id")
    var linkageId: Int? = null

    @Json(name = "running-status")
    var runningStatus: Int? = null

    @Json(name = "has-eitschedule")
    var hasEitschedule = false

    @Json(name = "has-eitpf")
    var hasEitpf = false

    @Json(name = "raw-descriptors")
    var rawDescriptors: ArrayList<String>? = null

    var name: String? = null

    var uri: String? = null

    var entry: String? = null

    var setup: String? = null

    var type: String? = null

    var path: String? = null

}
