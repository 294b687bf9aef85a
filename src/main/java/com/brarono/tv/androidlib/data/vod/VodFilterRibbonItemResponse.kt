package com.brarono.tv.androidlib.data.vod

import com.brarono.tv.androidlib.data.page.RibbonAsset
import com.squareup.moshi.JsonClass

/**
 * Data model for Vod filter responses containing ribbon items.
 */
@JsonClass(generateAdapter = true)
class VodFilterRibbonItemResponse {

    var pageCount = 0

    var ribbonItems: List<RibbonAsset>? = null

    var totalCount = 0

}
