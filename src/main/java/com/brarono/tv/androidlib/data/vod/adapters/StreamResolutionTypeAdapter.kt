/*
 * Moshi adapter mapping StreamResolutionType to and from its backendValue string; a string
 * matching no constant reads as null instead of raising an error.
 */
package com.brarono.tv.androidlib.data.vod.adapters

import com.brarono.tv.androidlib.data.vod.StreamResolutionType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class StreamResolutionTypeAdapter {
    @FromJson
    fun fromJson(value: String): StreamResolutionType? {
        for (resolution in StreamResolutionType.values()) {
            if (resolution.backendValue == value) return resolution
        }
        return null
    }

    @ToJson
    fun toJson(value: StreamResolutionType): String = value.backendValue
}
