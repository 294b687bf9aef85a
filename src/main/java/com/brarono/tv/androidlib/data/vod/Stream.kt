/*
 * Serializable holder of nullable id, type and resolution, marked for a Moshi-generated adapter.
 */
package com.brarono.tv.androidlib.data.vod

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class Stream : Serializable {
	var id: String? = null
	var type: VodStreamType? = null
	var resolution: StreamResolutionType? = null
}
