/*
 * Holds one advertisement as decoded from JSON. Every property is a nullable var that defaults to
 * null, so an object missing any key still yields an instance.
 */
package com.brarono.tv.androidlib.data.advertisement

import com.brarono.tv.androidlib.data.asset.AssetAction
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class AdvertisementResponse : Serializable {
    var action: AssetAction? = null
    var advertisementId: String? = null
    var advertisementReportingId: String? = null
    var campaignId: String? = null
    var campaignReportingId: String? = null
    var image: String? = null
    var mid: String? = null
    var skipTime: Int? = null
    var type: AdvertisementType? = null
}
