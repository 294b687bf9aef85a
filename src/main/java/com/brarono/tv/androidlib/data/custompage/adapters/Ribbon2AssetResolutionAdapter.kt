package com.brarono.tv.androidlib.data.custompage.adapters

import com.brarono.tv.androidlib.data.custompage.backend.Ribbon2AssetResolution
import com.brarono.tv.androidlib.data.vod.StreamResolutionType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * A Moshi adapter that reads a [Ribbon2AssetResolution] by its value or name, and writes a
 * [StreamResolutionType] as its backend value.
 */
class Ribbon2AssetResolutionAdapter {

    /**
     * Accepts either the backend value or the enum constant name; a string matching neither gives
     * null.
     */
    @FromJson
    fun fromJson(value: String) = Ribbon2AssetResolution.values().find { it.value == value || it.name == value }

    @ToJson
    fun toJson(value: StreamResolutionType) = value.backendValue

}
