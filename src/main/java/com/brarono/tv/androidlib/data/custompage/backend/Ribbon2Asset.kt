/*
 * Holds one ribbon entry: an optional main asset, channel list, action method and resource list,
 * all null until set.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.brarono.tv.androidlib.data.page.ActionMethod
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Ribbon2Asset {
    var asset: Ribbon2Detail? = null
    var channels: List<Ribbon2Channel>? = null
    var method: ActionMethod? = null
    var resources: List<Ribbon2Detail>? = null
}
