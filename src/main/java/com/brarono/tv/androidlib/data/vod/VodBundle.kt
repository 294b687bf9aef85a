/*
 * Holds one VodBundle as nullable, mutable properties that all default to null, so a missing key
 * and a JSON null give the same result. VodBundleJsonAdapter uses these property names as its
 * keys.
 */
package com.brarono.tv.androidlib.data.vod

import com.brarono.tv.androidlib.data.page.RibbonAsset
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.util.Date

@JsonClass(generateAdapter = true)
class VodBundle : Serializable {
    var adult: Boolean? = null
    var assets: List<RibbonAsset>? = null
    var id: String? = null
    var image: String? = null
    var minAge: Int? = null
    var resolutions: List<Resolution>? = null
    var synopsis: String? = null
    var title: String? = null
    var validFrom: Date? = null
    var validUntil: Date? = null
}
