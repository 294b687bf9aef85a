/*
 * Moshi adapter mapping ParentalRating to its value string; an unknown string reads as null
 * instead of failing.
 */
package com.brarono.tv.androidlib.data.vod.adapters

import com.brarono.tv.androidlib.data.vod.ParentalRating
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

@Suppress("unused")
class ParentalRatingAdapter {
    @FromJson
    fun fromJson(value: String): ParentalRating? {
        // Linear scan; the first constant with an equal value wins.
        for (rating in ParentalRating.values()) {
            if (rating.value == value) return rating
        }
        return null
    }

    @ToJson
    fun toJson(rating: ParentalRating): String = rating.value
}
