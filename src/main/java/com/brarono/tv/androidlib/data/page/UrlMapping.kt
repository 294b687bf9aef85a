package com.brarono.tv.androidlib.data.page

import com.brarono.tv.androidlib.data.asset.AssetAction
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * The action a deep-link url maps to.
 */
@JsonClass(generateAdapter = true)
class UrlMapping : Serializable {
    var action: AssetAction? = null
    var url: String? = null
}
