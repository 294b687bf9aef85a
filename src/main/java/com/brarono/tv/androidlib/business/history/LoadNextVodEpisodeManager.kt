/*
 * Resolves which VOD asset a saved bookmark should open: the bookmarked asset itself, the episode
 * after it in the current series, or the first episode. Call vod() first, because it stores the
 * series that playNextEpisode and playFirstEpisode read, and it sets the asset id used by the base
 * class. Each play method turns its choice into an id and fetches that asset's details with
 * VodDetailRequest. The response then goes through checkVodWatchable, which either reports an
 * error key to mErrorListener or hands the asset to mListener.
 */
package com.brarono.tv.androidlib.business.history

import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.business.vod.VodDetailRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.history.Bookmark

/**
 * Determines which VOD asset to load (last watched, next or first episode).
 * Sends the vod to listener.
 */
class LoadNextVodEpisodeManager : LoadNextEpisodeManager<VodDetail>() {
    private var mVod: VodDetail? = null

    /**
     * Returns this so it can be chained. A null vod clears both the stored series and the asset
     * id.
     */
    fun vod(vod: VodDetail?): LoadNextVodEpisodeManager {
        mVod = vod
        mAssetId = vod?.id
        return this
    }

    override fun playLastWatched(bookmark: Bookmark) {
        // Without a bookmark id there is nothing to fetch, so a general error is reported at once.
        if(bookmark.id == null) {
            mErrorListener.onErrorResponse(ErrorResponse("error_general"))
        } else {
            VodDetailRequest()
                .id(bookmark.id!!)
                .responseListener{ vod -> checkVodWatchable(vod) }
                .failureListener(mErrorListener)
                .get()
        }
    }

    override fun playNextEpisode(bookmark: Bookmark) {
        val episodes = mVod?.episodes

        if(episodes.isNullOrEmpty()) {
            mErrorListener.onErrorResponse(ErrorResponse("error_general"))
            return
        }

        val currentEpisode = episodes.find { it.id == bookmark.id }
        // The default target is the first episode, or an empty id if it has none. It stays in
        // place when the bookmark matches no episode, or when the matched episode has no
        // successor.
        var nextId = episodes.first().id ?: ""

        //If current episode is previous to last or nothing is currently watching
        if (currentEpisode == null || currentEpisode.season != episodes.last().season || currentEpisode.episode != episodes.last().episode) {
            // The loop matches by season and episode number, not by id, and stops at the first
            // hit. For example, with S1E1, S1E2 and S1E3 and a bookmark on S1E2, index 1 matches
            // and nextId becomes the id of S1E3.
            for ((index, episode) in episodes.withIndex()) {
                if (currentEpisode != null) {
                    if (episode.season == currentEpisode.season && episode.episode == currentEpisode.episode && index + 1 < episodes.size) {
                        nextId = episodes[index + 1].id ?: ""
                        break
                    }
                }
            }
        } else {
            // The bookmark is on the last episode, so playback wraps around to the first one.
            nextId = episodes.first().id ?: ""
        }

        VodDetailRequest()
            .id(nextId)
            .responseListener { vod -> checkVodWatchable(vod) }
            .failureListener(mErrorListener)
            .get()
    }

    override fun playFirstEpisode() {
        val episodes = mVod?.episodes
        if(episodes.isNullOrEmpty()) {
            mErrorListener.onErrorResponse(ErrorResponse("error_general"))
            return
        }

        // If the first episode has no id, no request is sent and neither listener is called.
        episodes.firstOrNull()?.id?.let { id ->
            VodDetailRequest()
                .id(id)
                .responseListener{ vod -> checkVodWatchable(vod) }
                .failureListener(mErrorListener)
                .get()
        }
    }

    private fun checkVodWatchable(vod: VodDetail?) {
        // Play rights are checked before the adult check, so an asset that can't be played here
        // never reaches the adult-mode test.
        if (vod == null || !vod.watchableOnThisDevice) {
            mErrorListener.onErrorResponse(ErrorResponse("error_no_play_rights_vod"))
        }
        else if (vod.adult == true && UserPreferences.adultModeEndTime <= DateUtil.currentTimeMillis()) {
            if (LibrarySettings.isAndroidTvOttOrStb()) {
                mErrorListener.onErrorResponse(ErrorResponse("error_adult_mode_required"))
            } else {
                mErrorListener.onErrorResponse(ErrorResponse("detail_adult_warning"))
            }
        }
        else {
            mListener?.onSuccess(vod)
        }
    }
}
