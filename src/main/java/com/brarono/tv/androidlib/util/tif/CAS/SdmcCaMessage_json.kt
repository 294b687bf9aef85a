/*
 * Parses JSON into SdmcCaMessage through SdmcCaMessageJsonAdapter, building a new Moshi on each
 * call; any exception, such as malformed JSON, yields null.
 */
package com.brarono.tv.androidlib.util.tif.CAS

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

fun SdmcCaMessage.Companion.fromJson(json: String): SdmcCaMessage? {
	val moshi: Moshi = Moshi.Builder().add(SdmcCaMessageJsonAdapter()).build()
	val adapter: JsonAdapter<SdmcCaMessage> = moshi.adapter(SdmcCaMessage::class.java)
	return try {
		adapter.fromJson(json)
	} catch (e: Exception) {
		null
	}
}
