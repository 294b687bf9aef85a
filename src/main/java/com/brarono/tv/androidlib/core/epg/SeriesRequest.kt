/*
 * Fetches a series with its seasons and the broadcasts of its episodes within a time window, and
 * turns the raw response into one SeriesDetail. id, from and until set the query. execute fills
 * any missing bound with a default window around the current hour and calls the EPG service with
 * the profile's catalog id. On success it sorts the seasons, joins each schedule entry with its
 * program and season into a ScheduleTVShow, and hands the result to the success listener. Errors
 * pass straight to the failure listener.
 */
package com.brarono.tv.androidlib.core.epg

import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.epg.SeriesDetail
import com.brarono.tv.androidlib.data.epg.TVSeriesResponse
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import java.util.Calendar
import java.util.Comparator
import java.util.TimeZone

class SeriesRequest : NetworkRequest<SeriesDetail>() {


    private var mFromString: String? = null
    private var mUntilString: String? = null

    /**
     * May still be null when execute runs; the call is sent with it as it stands.
     */
    private var mId: String? = null


    fun id(id: String?): SeriesRequest {
        mId = id

        return this
    }


    fun from(from: Long): SeriesRequest {
        val calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getTimeZone("UTC")
        calendar.timeInMillis = from
        // Only the formatted string is stored, and execute checks it for null to decide whether to
        // apply the default start.
        mFromString = DateUtil.formatYearMonthDayHourMinute.format(from)

        return this
    }


    fun until(until: Long): SeriesRequest {
        val calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getTimeZone("UTC")
        calendar.timeInMillis = until
        mUntilString = DateUtil.formatYearMonthDayHourMinute.format(until)

        return this
    }


    override fun execute(): NetworkRequest<*>? {
        super.execute()

        var dateCalendar: Calendar

        // Default start is the current time rounded down to the hour, moved back epgPastDays days.
        // With 14:37 on day 100 and epgPastDays 7, from becomes 14:00 on day 93. A lenient
        // Calendar carries a day number below 1 into the previous year.
        if (mFromString == null) {
            dateCalendar = Calendar.getInstance()
            dateCalendar.timeInMillis = DateUtil.currentTimeMillis()
            dateCalendar = DateUtil.roundDownToNearestHour(dateCalendar)
            dateCalendar.set(Calendar.DAY_OF_YEAR, dateCalendar.get(Calendar.DAY_OF_YEAR) - GlobalSettingsManager.epgPastDays)
            from(dateCalendar.timeInMillis)
        }

        // Default end starts from the same rounded hour and moves forward epgFutureDays days. A
        // bound set earlier through until or from is kept, because the defaults apply only to null
        // strings.
        if (mUntilString == null) {
            dateCalendar = Calendar.getInstance()
            dateCalendar.timeInMillis = DateUtil.currentTimeMillis()
            dateCalendar = DateUtil.roundDownToNearestHour(dateCalendar)
            dateCalendar.set(Calendar.DAY_OF_YEAR, dateCalendar.get(Calendar.DAY_OF_YEAR) + GlobalSettingsManager.epgFutureDays)
            until(dateCalendar.timeInMillis)
        }

        call = ServiceSupplier.epgService.getSeries(mId, mFromString, mUntilString, ProfileManager.catalogId)

        NetworkManager.enqueue(call, object : DefaultCallback<TVSeriesResponse>() {
            override fun onSuccess(tvSeriesResponse: TVSeriesResponse?) {
                val seriesDetail = tvSeriesResponse?.series
                // Seasons are sorted by ascending season number on a mutable copy, so 3, 1, 2
                // becomes 1, 2, 3, and the copy replaces the series detail's seasons.
                val seasons = tvSeriesResponse?.seasons?.toMutableList()
                seasons?.sortWith(Comparator { season1, season2 ->
                    season1.season - season2.season
                })
                seriesDetail?.seasons = seasons

                val newShows = arrayListOf<ScheduleTVShow>()

                // Shows are built only when both programs and schedules are present; otherwise the
                // detail gets an empty show list.
                if (tvSeriesResponse?.programs != null && tvSeriesResponse.schedules != null) {
                    var scheduleCount = 0
                    // Each schedule entry is matched with the first program whose id equals the
                    // entry's program field. newShows keeps schedule order, and an entry with no
                    // matching program adds no show.
                    tvSeriesResponse.schedules?.forEach {
                        var show: ScheduleTVShow
                        var proganNumberDone = false

                        var programCount = 0
                        tvSeriesResponse.programs?.forEach {
                            if (!proganNumberDone) {
                                if (it.id == tvSeriesResponse.schedules?.get(scheduleCount)?.program) {
                                    // Channel, times, live state, ids, blackouts and accessibility
                                    // come from the broadcast; title, episode data, genres,
                                    // synopsis and images come from the program.
                                    show = ScheduleTVShow()
                                    val broadcast = tvSeriesResponse.schedules!![scheduleCount]
                                    val program = tvSeriesResponse.programs!![programCount]

                                    show.channel = broadcast.channel
                                    show.endTime = broadcast.published?.end
                                    show.startTime = broadcast.published?.start
                                    show.title = program.title
                                    show.isLive = broadcast.isCurrentlyPlaying
                                    show.id = broadcast.program
                                    show.scheduleId = broadcast.id
                                    show.blackouts = broadcast.blackouts
                                    show.episode = program.episode
                                    show.season = program.season
                                    show.genres = program.genres
                                    show.shortSynopsis = program.shortSynopsis
                                    show.posterImage = program.posterImage
                                    show.wallpaperImage = program.wallpaperImage
                                    show.adult = program.adult
                                    show.episodeTitle = program.episodeTitle
                                    show.accessibilityOptions = broadcast.accessibilityOptions

                                    // This lookup scans the unsorted seasons from the response.
                                    // The last season whose id equals the program's season
                                    // supplies seasonNumber and series.
                                    if (tvSeriesResponse.seasons != null) {
                                        var seasonCount = 0
                                        tvSeriesResponse.seasons?.forEach {
                                            if (tvSeriesResponse.seasons!![seasonCount].id == show.season) {
                                                show.seasonNumber = tvSeriesResponse.seasons!![seasonCount].season
                                                show.series = tvSeriesResponse.seasons!![seasonCount].series
                                            }
                                            seasonCount++
                                        }
                                    }

                                    newShows.add(show)
                                    // Stops any later program with the same id from adding a
                                    // second show for this schedule entry.
                                    proganNumberDone = true
                                }
                            }
                            programCount++
                        }
                        scheduleCount++
                    }
                }

                // If the response has no series, the built shows are dropped and the listener
                // receives an empty SeriesDetail instead of null.
                seriesDetail?.shows = newShows
                successListener?.run {
                    onSuccess(seriesDetail ?: SeriesDetail())
                }
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })

        return this
    }


    inner class ShowComparator : Comparator<ScheduleTVShow> {

        /**
         * Precondition: both shows need a start time, otherwise the !! throws a
         * NullPointerException.
         */
        override fun compare(left: ScheduleTVShow, right: ScheduleTVShow): Int {
            return left.startTime!!.time.compareTo(right.startTime!!.time)
        }
    }
}
