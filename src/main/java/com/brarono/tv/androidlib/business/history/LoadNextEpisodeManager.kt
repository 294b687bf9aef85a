/*
 * Holds the shared entry point that turns a series' bookmark history into one of three playback
 * choices implemented by subclasses. get() loads all bookmarks for mAssetId and takes the first
 * after sorting by last update. It calls playLastWatched when that bookmark is partially watched,
 * playNextEpisode otherwise, or playFirstEpisode when there is none.
 */
package com.brarono.tv.androidlib.business.history

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.comparator.DateComparator
import com.brarono.tv.androidlib.data.history.Bookmark

abstract class LoadNextEpisodeManager<T> : BusinessRequest<T>() {

    /**
     * Must be set before get(); subclasses fill it when configured.
     */
    var mAssetId: String? = null

    /**
     * A position below size times bookmarksMaximumPercent counts as partial; with a factor of 0.9
     * and size 3000, position 1200 resumes but 2800 moves on. Missing values count as finished.
     */
    private fun checkPartiallyWatched(duration: Long?, bookmark: Long?): Boolean {
        if (duration == null || bookmark == null) return false
        val maxBookmarkPosition = duration * GlobalSettingsManager.bookmarksMaximumPercent
        return bookmark < maxBookmarkPosition
    }

    override fun get() {
        mAssetId?.let {
            BookmarkManager.getAllSeriesBookmarks(it, { bookmarks ->
                bookmarks?.sortWith(BookmarkComparator())

                val mostRecentBookmark = bookmarks?.firstOrNull()
                mostRecentBookmark?.let {
                    if (checkPartiallyWatched(
                            it.size, it.position
                        )
                    ) {
                        playLastWatched(it)
                    } else {
                        playNextEpisode(it)
                    }
                } ?: playFirstEpisode()
            }, object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    mErrorListener.onError(error)
                }
            })
        }

        // Runs after the let block, so a null id reports a general error and no bookmark request
        // is made.
        mAssetId ?: mErrorListener.onErrorResponse(ErrorResponse(GENERAL))
    }

    abstract fun playNextEpisode(bookmark: Bookmark)

    abstract fun playFirstEpisode()

    abstract fun playLastWatched(bookmark: Bookmark)

    inner class BookmarkComparator : Comparator<Bookmark> {

        override fun compare(o1: Bookmark, o2: Bookmark): Int =
            DateComparator.compareRecentToPast(o1.lastUpdate, o2.lastUpdate)
    }

    companion object {

        private const val GENERAL = "error_general"
    }
}
