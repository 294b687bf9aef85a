package com.brarono.tv.androidlib.data.player

import com.squareup.moshi.JsonClass

/**
 * Every field is nullable and starts as null, so any subset of keys can be read.
 */
@JsonClass(generateAdapter = true)
class Stream2StartAsset {
    /** Asset type  */
    var type: String? = null

    /** Whether to reserve the asset  */
    var reserve: Boolean? = null

    /** Resource  */
    var resource: String? = null

    /** Quote id  */
    var quoteId: String? = null

    /** Max resolution  */
    var maxResolution: String? = null

    /** Options  */
    var options: List<String>? = null

    /**
     * This is debug text, not JSON: values are unquoted, options are joined with ", ", and a null
     * list prints as null.
     */
    override fun toString(): String {
        return """{type = $type, reserve = $reserve, resource = $resource, quoteId = $quoteId, maxResolution = $maxResolution, options = ${options?.joinToString()}}"""
    }
}
