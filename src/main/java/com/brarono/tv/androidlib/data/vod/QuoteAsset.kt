/*
 * QuoteAsset data with all-nullable fields, converted to and from JSON by QuoteAssetJsonAdapter.
 */
package com.brarono.tv.androidlib.data.vod

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class QuoteAsset : Serializable {
	var assetId: String? = null
	var type: QuoteType? = null
	var price: Price? = null
	var validity: Int? = null
}
