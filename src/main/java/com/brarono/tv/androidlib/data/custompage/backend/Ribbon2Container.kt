/*
 * Holds ribbon assets, a nextPage flag and a card style, all initially null.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Ribbon2Container {
    var items: List<Ribbon2Asset>? = null
    var nextPage: Boolean? = null
    var type: Ribbon2CardStyle? = null
}
