package com.brarono.tv.androidlib.core.tif

import android.media.tv.TvContentRating
import android.media.tv.TvInputManager

/**
 * Keeps the rating systems the blocked ratings of the platform belong to, refreshed by [update].
 */
class ContentRatingsManager(private val tvInputManager: TvInputManager) {

    /** The rating systems (e.g. `DVB`, `US_TV`) of the currently blocked ratings. */
    var ratingSystems: Set<String> = emptySet()
        private set

    fun update() {
        ratingSystems = try {
            tvInputManager.blockedRatings.map { it.ratingSystem }.toSet()
        } catch (e: RuntimeException) {
            emptySet()
        }
    }

    /** A readable form of [rating], e.g. `DVB/DVB_18`. */
    fun getDisplayName(rating: TvContentRating): String = "${rating.ratingSystem}/${rating.mainRating}"
}
