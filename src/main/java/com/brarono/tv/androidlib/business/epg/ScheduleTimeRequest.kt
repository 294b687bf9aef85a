/*
 * Fetches a channel's EPG schedule for a time window and turns the raw broadcasts into sorted
 * ScheduleTVShow entries. Callers set the window, channel and tags through the chained setters and
 * then call get(). In the live app, TIF channels go to ProgramDataManager, and all other channels
 * go to the core schedule request. When caching is allowed, an offline device reads ScheduleCache
 * first, and an online failure falls back to it; the ignoreReadCache flag stops one call from
 * reading the cache twice. Results are delivered on the main thread and are written back to the
 * cache only when they came from the network.
 */
package com.brarono.tv.androidlib.business.epg

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.epg.ScheduleTimeRequest.ShowComparator
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.tif.ProgramDataManager
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.Season
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.epg.TVScheduleResponse
import com.brarono.tv.androidlib.data.epg.TVShowBroadcast
import com.brarono.tv.androidlib.data.tif.program.ChannelProgramQueryListener
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.androidlib.workers.epg.ScheduleCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class ScheduleTimeRequest : BusinessRequest<TVScheduleResponse>() {
    private var ignoreReadCache = false
    var mFrom: Long? = null
        private set
    private var mFromString: String? = null
    var mUntil: Long? = null
        private set
    private var mUntilString: String? = null
    protected var mChannel: TVChannel? = null
    private var mTags: List<String>? = null
    /**
     * Caching applies only on set-top boxes and only while ignoreCache(true) has not been set.
     * Because this is a getter, it reads the flag declared further down at the moment of each
     * call.
     */
    private val canUseCache get() = LibrarySettings.isStb && !ignoreCache

    fun channel(channelId: TVChannel?): ScheduleTimeRequest {
        mChannel = channelId
        return this
    }

    fun channel(channelId: String?): ScheduleTimeRequest {
        channel(TVChannelManager.getCurrentChannel(channelId))
        return this
    }

    fun from(date: Long): ScheduleTimeRequest {
        mFromString = DateUtil.formatYearMonthDayHourMinute.format(date)
        mFrom = date
        return this
    }

    fun until(date: Long): ScheduleTimeRequest {
        mUntilString = DateUtil.formatYearMonthDayHourMinute.format(date)
        mUntil = date
        return this
    }

    fun tags(tags: List<String>?): ScheduleTimeRequest {
        // Empty entries are dropped, so ["news", "", "sport"] becomes ["news", "sport"]; a null
        // list stays null.
        mTags = tags?.filter {
            it.isNotEmpty()
        }
        return this
    }

    override fun get() {
        // Both ends of the window are required; if either is missing, the call ends through the
        // error listener and no request is made.
        val from = mFrom ?: return mErrorListener.onErrorResponse(ErrorResponse(""))
        val until = mUntil ?: return mErrorListener.onErrorResponse(ErrorResponse(""))
        // In the live app, TIF channels are read from ProgramDataManager and skip both the cache
        // and processResult.
        if (LibrarySettings.isLiveApp && mChannel?.isTif == true) {
            return getTif(from = from, until = until, channelId = mChannel?.id)
        }
        val channelId = mChannel?.id.orEmpty()
        // Offline with caching allowed, the cache is tried first. On a miss the flag is set before
        // falling through to the network, so the failure listener built there does not read the
        // same cache again. The flag is never cleared, so later get() calls on this instance skip
        // the cache read.
        if (DeviceUtil.isOffline && canUseCache && !ignoreReadCache) {
            return tryCache(channelId = channelId, until = until, from = from) {
                ignoreReadCache = true
                get(channelId = channelId, until = until, from = from)
            }
        }
        get(channelId = channelId, until = until, from = from)
    }

    private fun getTif(from: Long, until: Long, channelId: String?) {
        // A null channel id is sent as "-1", and only onSuccess is overridden on the listener.
        ProgramDataManager.getTVScheduleResponse(
            channelId = channelId
                ?: "-1",
            fromTime = from,
            toTime = until,
            listener = object : ChannelProgramQueryListener {
                override fun onSuccess(schedule: TVScheduleResponse) {
                    mListener?.onSuccess(schedule)
                }
            })
    }

    private fun get(channelId: String, until: Long, from: Long) {
        val listener = cachedResultErrorListener(channelId = channelId, until = until, from = from)
        // The network call is delegated to the core request of the same name. The success callback
        // carries the channel and window along, so the result is saved under the key it was
        // requested with.
        val request = com.brarono.tv.androidlib.core.epg.ScheduleTimeRequest()
            .from(from)
            .until(until)
            .tags(mTags)
            .channel(channelId)
            .onFailure(listener)
            .onSuccess(onSuccess = {
                onSuccess(channelId = channelId, until = until, from = from, it)
            })
        request.execute()
    }

    private fun cachedResultErrorListener(channelId: String, until: Long, from: Long) =
        if (canUseCache && !ignoreReadCache) {
            object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    tryCache(channelId = channelId, until = until, from = from) {
                        mErrorListener.onErrorResponse(error)
                    }
                }
            }
        } else {
            mErrorListener
        }

    private fun tryCache(
        channelId: String,
        from: Long,
        until: Long,
        onFailed: () -> Unit
    ) {
        // The lookup runs on an IO coroutine, and both outcomes return to the main thread: a hit
        // through onSuccess, a miss by posting onFailed.
        GlobalScope.launch(Dispatchers.IO) {
            val cache = ScheduleCache.get(
                channelId = channelId,
                from = from,
                until = until
            )
            if (cache != null) {
                // shouldSave is false, so a response read from the cache is not written back to
                // it.
                onSuccess(
                    channelId = channelId,
                    until = until,
                    from = from,
                    it = cache,
                    shouldSave = false
                )
            } else {
                ThreadHelper.postOnMainThread {
                    onFailed()
                }
            }
        }
    }

    private var ignoreCache: Boolean = false
    /**
     * Internal switch that turns off both reading and saving the cache for this request.
     */
    internal fun ignoreCache(ignoreCache: Boolean): ScheduleTimeRequest {
        this.ignoreCache = ignoreCache
        return this
    }

    private fun onSuccess(
        channelId: String,
        until: Long,
        from: Long,
        it: TVScheduleResponse?,
        shouldSave: Boolean = true
    ) {
        // Processing, delivery and saving all run on the main thread, and the processed result is
        // what gets cached. A null response reaches the listener as null and, when caching is on,
        // is passed to save as well.
        ThreadHelper.postOnMainThread {
            val result = processResult(it)
            mListener?.onSuccess(result)

            if (canUseCache && shouldSave) {
                ScheduleCache.save(
                    channelId = channelId,
                    from = from,
                    until = until,
                    response = result
                )
            }
        }
    }

    /**
     * Changes the response in place. Each broadcast becomes a ScheduleTVShow, the list is sorted
     * with ShowComparator and replaces programs, and from/until are overwritten with this
     * request's window.
     */
    private fun processResult(scheduleResult: TVScheduleResponse?) =
        if (scheduleResult != null) {
            // The original programs list is read during mapping and is replaced only after the
            // whole new list is built.
            val list = scheduleResult.schedules.orEmpty().mapNotNull {
                createCompleteProgram(it, scheduleResult)
            }.sortedWith(ShowComparator()).toMutableList()

            scheduleResult.from = mFrom
            scheduleResult.until = mUntil
            scheduleResult.programs = list

            scheduleResult
        } else {
            null
        }

    private fun createCompleteProgram(
        schedule: TVShowBroadcast,
        scheduleResult: TVScheduleResponse
    ): ScheduleTVShow? {
        //find our show
        val mediumShow =
            scheduleResult.programs.orEmpty().firstOrNull {
                // A broadcast whose program id is absent from the response yields null and is
                // filtered out by mapNotNull.
                it.id == schedule.program
            } ?: return null

        val season =
            scheduleResult.seasons.orEmpty().firstOrNull { it.id == mediumShow.season }

        // When no season matches, the series is null and the show's series stays null.
        val series = season.getSeries(scheduleResult)

        return ScheduleTVShow().apply {
            channel = mChannel?.id
            this.season = mediumShow.season
            endTime = schedule.published?.end
            startTime = schedule.published?.start
            title = mediumShow.title
            this.series = series?.id
            isLive = schedule.isCurrentlyPlaying
            this.id = mediumShow.id
            scheduleId = schedule.id
            posterImage = mediumShow.posterImage
            wallpaperImage = mediumShow.wallpaperImage
            // Built from the properties assigned just above, so it must stay after them. For
            // example, channel "7", id "p1" and a start time printing as 1000 give "7p11000"; a
            // null part appears as the text "null".
            uniqueIdentifier = "$channel$id$startTime"
            genres = mediumShow.genres
            blackouts = mediumShow.blackouts
            accessibilityOptions = schedule.accessibilityOptions
            episode = mediumShow.episode
            shortSynopsis = mediumShow.shortSynopsis
            tags = mediumShow.tags
            adult = mediumShow.adult
            episodeTitle = mediumShow.episodeTitle
            // Without a matching season, the show keeps its own default seasonNumber.
            seasonNumber = season?.season ?: seasonNumber
        }
    }

    private fun Season?.getSeries(scheduleResult: TVScheduleResponse) =
        if (this == null) {
            null
        } else {
            scheduleResult.series.orEmpty().firstOrNull {
                it.id == this.series
            }
        }
}
