/*
 * Holds the list of bundle resolutions parsed from a price response.
 */
package com.brarono.tv.androidlib.data.vod

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BundlePriceResponse {
    var resolutions: List<BundleResolution>? = null
}
