package com.brarono.tv.androidlib.core.tif

import android.media.tv.TvContentRating
import android.media.tv.TvInputManager
import com.brarono.tv.util.log.Log

/**
 * The platform's parental control settings as the TV input framework keeps them: whether parental
 * controls are on, and which content ratings are blocked.
 */
class ParentalControlSettings(private val tvInputManager: TvInputManager) {

    private var blockedRatings: Set<TvContentRating> = emptySet()

    val isParentalControlsEnabled: Boolean
        get() = try {
            tvInputManager.isParentalControlsEnabled
        } catch (e: RuntimeException) {
            false
        }

    /** Reads the blocked ratings again (reading them needs the parental-controls permission). */
    fun loadRatings() {
        blockedRatings = try {
            tvInputManager.blockedRatings.toSet()
        } catch (e: SecurityException) {
            Log.w(TAG, "Blocked ratings not readable: ${e.message}")
            emptySet()
        } catch (e: RuntimeException) {
            emptySet()
        }
    }

    /**
     * The first of [ratings] that is blocked, or null when none is. Without ratings nothing is
     * blocked.
     */
    fun getBlockedRating(ratings: Array<TvContentRating>?): TvContentRating? {
        ratings ?: return null
        return ratings.firstOrNull { isRatingBlocked(it) }
    }

    fun isRatingBlocked(rating: TvContentRating): Boolean {
        if (blockedRatings.any { rating.contains(it) || it == rating }) return true
        return try {
            tvInputManager.isRatingBlocked(rating)
        } catch (e: RuntimeException) {
            false
        }
    }

    companion object {
        private const val TAG = "ParentalControlSettings"
    }
}
