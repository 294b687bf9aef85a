/*
 * Chooses and starts playback of an EPG series episode from the user's bookmark history, filling
 * in the three hooks that the base class's get() picks between. Callers configure it with epg()
 * and, for first-episode playback, rights(), then call get(); epg() also sets the asset id that
 * get() needs. Each path picks a ScheduleTVShow airing that has already started, requests its EPG
 * detail, then requests replay playback info, and reports the chosen airing through mListener.
 * playLastWatched fetches channel rights itself and replaces the series' show list with a
 * start-time-sorted copy before scanning it.
 */
package com.brarono.tv.androidlib.business.history

import com.brarono.tv.androidlib.business.epg.EpgDetailRequest
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfoRequest
import com.brarono.tv.androidlib.core.epg.AllChannelRightsRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.CheckRightsManager
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.comparator.DateComparator
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.epg.SeriesDetail
import com.brarono.tv.androidlib.data.history.Bookmark

class LoadNextEpgEpisodeManager : LoadNextEpisodeManager<ScheduleTVShow>() {

    /**
     * Series whose shows list all three paths read; when it is null, each path reports a general
     * error.
     */
    private var mEpg: SeriesDetail? = null
    /**
     * Channel rights read only by checkReplayRights in playFirstEpisode; left null, no airing
     * qualifies.
     */
    private var mRights: ArrayList<ChannelRightHolder>? = null

    fun epg(epg: SeriesDetail?): LoadNextEpgEpisodeManager {
        mEpg = epg
        // Feeds the base class's get(), which reports an error when this stays null.
        mAssetId = mEpg?.id
        return this
    }

    fun rights(rights: ArrayList<ChannelRightHolder>?): LoadNextEpgEpisodeManager {
        mRights = rights
        return this
    }

    override fun playNextEpisode(bookmark: Bookmark) {
        val shows = mEpg?.shows
        if (shows == null) {
            mErrorListener.onErrorResponse(ErrorResponse(GENERAL))
            return
        }

        var requestSuccess = false
        // The bookmark is matched to a show by id; no match falls through to the general error
        // below.
        val currentEpisode = shows.firstOrNull { show -> show.id == bookmark.id }
        if (currentEpisode != null) {
            // && binds tighter than ||, so this reads as (same season and episode + 1) or (season
            // number + 1 and episode 1); after S2E5 it takes S2E6, or else S3E1.
            val nextEpisode = shows.firstOrNull { show ->
                show.season == currentEpisode.season && show.episode == currentEpisode.episode + 1
                        || show.seasonNumber == currentEpisode.seasonNumber + 1 && show
                        .episode == 1
            }
            if (nextEpisode != null) {
                val currentTime = DateUtil.currentTimeMillis()
                // Among airings sharing the next episode's id, only those already started count; a
                // missing start time falls back to now and so fails the strict < test.
                val nextEpisodeSeries = shows.filter {
                    it.id == nextEpisode.id && (it.startTime?.time
                            ?: currentTime) < currentTime
                }.sortedWith(StartTimeComparator()).firstOrNull()

                if (nextEpisodeSeries != null) {
                    EpgDetailRequest().id(nextEpisodeSeries.id ?: "")
                        .schedule(nextEpisodeSeries.scheduleId ?: "").responseListener {
                            PlaybackInfoRequest().replay(it).fromBookmark(false)
                                .responseListener { mListener?.onSuccess(nextEpisodeSeries) }
                                .failureListener(mErrorListener).get()
                        }.failureListener(mErrorListener).get()
                    // Set once the requests are sent, not when they succeed; their failures reach
                    // mErrorListener separately.
                    requestSuccess = true
                }
            }
        }

        if (!requestSuccess) {
            mErrorListener.onErrorResponse(ErrorResponse(GENERAL))
        }
    }

    override fun playFirstEpisode() {
        val shows = mEpg?.shows?.toMutableList()
        if (shows == null) {
            mErrorListener.onErrorResponse(ErrorResponse(GENERAL))
            return
        }

        // This sorts a copy of the series' show list. An empty list reports a general error.
        shows.sortWith(EpisodeComparator())
        val firstEpisode = shows.firstOrNull() ?: run {
            mErrorListener.onErrorResponse(ErrorResponse(GENERAL))
            return
        }
        val currentTime = DateUtil.currentTimeMillis()
        // Keeps airings of that same season and episode that have started and pass
        // checkReplayRights; no later episode is tried if none qualify.
        val firstEpisodeSeries = shows.filter {
            it.seasonNumber == firstEpisode.seasonNumber &&
                    it.episode == firstEpisode.episode &&
                    (it.startTime?.time
                        ?: currentTime) < currentTime && checkReplayRights(it)
        }.sortedWith(StartTimeComparator()).firstOrNull()

        if (firstEpisodeSeries == null) {
            mErrorListener.onErrorResponse(ErrorResponse(GENERAL))
            return
        }

        EpgDetailRequest().id(firstEpisodeSeries.id ?: "")
            .schedule(firstEpisodeSeries.scheduleId ?: "").responseListener {
                PlaybackInfoRequest().replay(it).fromBookmark(false)
                    .responseListener { mListener?.onSuccess(firstEpisodeSeries) }
                    .failureListener(object : ErrorListener() {
                        override fun onError(error: ErrorResponse) {
                            mListener?.onSuccess(null)
                        }
                    }).get()
            }.failureListener(mErrorListener).get()
    }

    override fun playLastWatched(bookmark: Bookmark) {
        val shows = mEpg?.shows?.toMutableList()
        if (shows == null) {
            mErrorListener.onErrorResponse(ErrorResponse(GENERAL))
            return
        }

        AllChannelRightsRequest().onSuccess {
            it?.let { rights ->
                shows.sortWith(StartTimeComparator())
                mEpg?.shows = shows
                findAndPlayNextEpisode(0, bookmark, rights, shows)
            }
        }.onFailure(mErrorListener).execute()
    }

    /**
     * Walks episodes from index, recursing one step per skipped entry. If index is already past
     * the end it reports a general error; when the last entry is skipped it reports
     * onSuccess(null) instead. With 3 entries and only index 2 matching, calls at 0 and 1 skip and
     * index 2 starts playback.
     */
    internal fun findAndPlayNextEpisode(
        index: Int,
        bookmark: Bookmark,
        allChannelRights: java.util.ArrayList<ChannelRightHolder>,
        episodes: MutableList<ScheduleTVShow>
    ) {
        if (index < episodes.size) {
            val episode = episodes[index]
            val startTime = episode.startTime

            // Skips entries that are another show, have no start time or a future one, or lack
            // replay rights on the given channel rights.
            if (episode.id != bookmark.id || startTime == null || startTime.time >= DateUtil.currentTimeMillis() || !CheckRightsManager.hasReplayPlaybackRights(
                    episode,
                    allChannelRights
                ).hasReplayPlaybackRights
            ) {
                if (index + 1 < episodes.size) {
                    findAndPlayNextEpisode(index + 1, bookmark, allChannelRights, episodes)
                } else {
                    mListener?.onSuccess(null)
                }
                return
            }

            EpgDetailRequest().id(episode.id ?: "")
                .schedule(episode.scheduleId ?: "").responseListener {
                    // fromBookmark(true) here, unlike the other two paths.
                    PlaybackInfoRequest().replay(it).fromBookmark(true)
                        .responseListener { mListener?.onSuccess(episode) }.failureListener(object :
                            ErrorListener() {
                            override fun onError(error: ErrorResponse) {
                                // Retries only when the next entry has the same season and
                                // episode, that is another airing; the recursive call still
                                // requires it to match the bookmark id.
                                if (index + 1 < episodes.size &&
                                    episodes[index].seasonNumber == episodes[index + 1].seasonNumber && episodes[index].episode == episodes[index + 1].episode
                                ) {
                                    findAndPlayNextEpisode(
                                        index + 1, bookmark, allChannelRights, episodes
                                    )
                                } else {
                                    mListener?.onSuccess(null)
                                }
                            }
                        }).get()
                }.failureListener(mErrorListener).get()
        } else {
            mErrorListener.onErrorResponse(ErrorResponse(GENERAL))
        }
    }

    /**
     * True if any holder has channel rights, is not on an NPVR box, grants replay for this show
     * and is not blacked out on its box; null mRights gives false.
     */
    private fun checkReplayRights(scheduleTvShow: ScheduleTVShow): Boolean = mRights?.any {
        val box = it.box
        when {
            it.channelRights == null -> false
            box?.isNpvr == true -> false
            else -> scheduleTvShow.hasReplayRights(it.channelRights) && !scheduleTvShow.isReplayBlackout(
                box
            )
        }
    } ?: false

    inner class EpisodeComparator : Comparator<ScheduleTVShow> {
        override fun compare(o1: ScheduleTVShow, o2: ScheduleTVShow): Int =
            when (val seasonCompare = o1.seasonNumber.compareTo(o2.seasonNumber)) {
                0 -> o1.episode.compareTo(o2.episode)
                else -> seasonCompare
            }
    }

    inner class StartTimeComparator : Comparator<ScheduleTVShow> {

        /**
         * Order comes from DateComparator.compareRecentToPast on start times; callers take
         * firstOrNull() of the sorted result.
         */
        override fun compare(o1: ScheduleTVShow, o2: ScheduleTVShow): Int =
            DateComparator.compareRecentToPast(o1.startTime, o2.startTime)
    }

    companion object {
        /**
         * Error key for every failure this class reports; the base class's constant is private, so
         * it is declared again here.
         */
        private const val GENERAL = "error_general"
    }
}
