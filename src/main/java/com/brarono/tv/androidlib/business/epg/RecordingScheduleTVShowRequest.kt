/*
 * Turns a Recording into a ScheduleTVShow for display. A TifRecording in the live app is converted
 * directly; any other recording triggers a ShowScheduleRequest on its schedule id, whose program,
 * series and schedule data are merged with timing and season data taken from the recording itself.
 * The outcome goes to the inherited listeners.
 */
package com.brarono.tv.androidlib.business.epg

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.epg.ShowScheduleRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.recording.Recording
import com.brarono.tv.androidlib.data.tif.recording.TifRecording

class RecordingScheduleTVShowRequest : BusinessRequest<ScheduleTVShow>() {

    private var mRecording: Recording? = null
    private var mSeriesPage = false

    fun recording(recording: Recording?): RecordingScheduleTVShowRequest {
        mRecording = recording
        return this
    }

    fun seriesPage(seriesPage: Boolean): RecordingScheduleTVShowRequest {
        mSeriesPage = seriesPage
        return this
    }

    override fun get() {
        // With no recording set, get() returns and neither listener is called.
        val recording = mRecording ?: return

        if (recording is TifRecording && LibrarySettings.isLiveApp) {
            mListener?.onSuccess(ScheduleTVShow(recording))
        } else {
            ShowScheduleRequest()
                    .id(recording.schedule)
                    .onSuccess { response ->
                        var result : ScheduleTVShow? = null

                        // A null response is reported as a successful null result.
                        if (response != null) {
                            result = ScheduleTVShow()
                            result.id = response.program?.id
                            result.series = response.series?.id

                            // Grouped recordings shown outside a series page take the series
                            // title; otherwise the program title is used. For example, groupCount
                            // 3 with seriesPage false and a series title gives the series title,
                            // while the same recording on a series page, or with groupCount 1,
                            // gets the program title.
                            if (recording.groupCount > 1 && !mSeriesPage && response.series?.title != null) {
                                if (response.series != null && response.series!!.title != null) {
                                    result.title = response.series?.title
                                }
                            } else {
                                result.title = response.program?.title
                            }

                            result.posterImage = response.program?.posterImage
                            // result.channel takes the id of the channel TVChannelManager returns
                            // for the recording's channel, or null if it returns none.
                            val channel = TVChannelManager.getCurrentChannel(mRecording?.channel)

                            val accessibilityOptions = response.schedule?.accessibilityOptions

                            // Schedule id, season and start and end times come from the recording,
                            // not the response.
                            result.scheduleId = mRecording?.schedule
                            result.seasonNumber = recording.seasonOrdinal
                            result.season = recording.season
                            result.startTime = recording.plannedStart
                            result.endTime = recording.plannedEnd
                            result.shortSynopsis = response.program?.shortSynopsis
                            result.episodeTitle = response.program?.episodeTitle
                            result.blackouts = response.schedule?.blackouts
                            result.channel = channel?.id
                            result.accessibilityOptions = accessibilityOptions ?: emptyList()
                            // Episode and adult keep their defaults when the response has no
                            // program.
                            if (response.program != null) {
                                result.episode = response.program!!.episode
                                result.adult = response.program!!.adult
                            }
                        }

                        mListener?.onSuccess(result)
                    }
                    .onFailure(object : ErrorListener() {
                        override fun onError(error: ErrorResponse) {
                            mErrorListener.onError(error)
                        }
                    })
                    .execute()
        }
    }
}
