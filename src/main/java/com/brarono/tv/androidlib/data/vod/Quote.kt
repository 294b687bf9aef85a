/*
 * Quote data read and written through QuoteJsonAdapter; endTime and startTime are lateinit and
 * must be set before being read.
 */
package com.brarono.tv.androidlib.data.vod

import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.util.Date

@JsonClass(generateAdapter = true)
class Quote : Serializable {
	var assetId: String? = null
	var assets: MutableList<QuoteAsset>? = null
	lateinit var endTime: Date
	var entryId: String? = null
	var purchased: Boolean? = null
	var quoteId: String? = null
	var quoteType: QuoteType? = null
	lateinit var startTime: Date
}
