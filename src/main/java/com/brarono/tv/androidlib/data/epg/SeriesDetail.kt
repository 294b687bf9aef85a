/*
 * Extends Series with images, synopses, seasons and a list of scheduled airings, and picks airings
 * from that list by comparing their times with DateUtil's current time. getShows builds a new
 * season-filtered list sorted by season and episode. getClosestSchedule sorts the shared shows
 * list in place and then scans it with getClosestResult, first in the requested mode and then in
 * the other.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.data.asset.Season
import com.squareup.moshi.JsonClass
import java.util.Collections

@JsonClass(generateAdapter = true)
class SeriesDetail : Series() {
    var boxcoverImage: String? = null
    var longSynopsis: String? = null
    var mediumSynopsis: String? = null
    var posterImage: String? = null
    var seasons: List<Season>? = null
    var shortSynopsis: String? = null
    var shows: List<ScheduleTVShow>? = null
    var wallpaperImage: String? = null

    /**
     * Returns an empty list when season or shows is null; an airing matches when its season equals
     * season.id, so airings with a null season never appear.
     */
    fun getShows(season: Season?): ArrayList<ScheduleTVShow> {
        val shows = ArrayList<ScheduleTVShow>()
        if (season == null || this.shows == null) {
            return shows
        }
        // Past airings are reduced to the latest one per show id and channel
        val replayShows = HashMap<String, ScheduleTVShow>()
        this.shows!!.forEach { show ->
            val seasonMatch = (show.season != null) && show.season.equals(season.id)

            if (seasonMatch) {
                if (show.endTime!!.time < DateUtil.currentTimeMillis()) {
                    // The key joins show.id and show.channel, so one show on two channels keeps
                    // two entries; the later startTime wins, and on equal start times the airing
                    // seen first stays.
                    if (replayShows.containsKey(show.id + show.channel)) {
                        val tempShow = replayShows[show.id + show.channel]!!
                        if (tempShow.startTime!!.time < show.startTime!!.time) {
                            replayShows[show.id + show.channel] = show
                        }
                    } else {
                        replayShows[show.id + show.channel] = show
                    }
                } else {
                    shows.add(show)
                }
            }
        }
        shows.addAll(replayShows.values)
        // Example order: season 2 episode 1, then season 1 episode 3, then season 1 episode 4.
        Collections.sort(shows, this::compareShows)
        return shows
    }

    fun getClosestSchedule(isReplay: Boolean = false, channelRights: List<ChannelRight>): ScheduleTVShow? {
        if (shows == null || shows!!.size < 1) {
            return null
        }

        // Sorts the shows property itself in ascending end time for replay, or start time
        // otherwise, e.g. end times 20 and 10 become 10, 20; the fallback to the opposite mode
        // reuses this order.
        Collections.sort(shows!!) { o1, o2 -> compareClosestSchedule(isReplay, o1, o2) }

        return getClosestResult(isReplay, channelRights) ?:
        return getClosestResult(!isReplay, channelRights)
    }

    private fun getClosestResult(replay: Boolean, channelRights: List<ChannelRight>): ScheduleTVShow? {
        var result: ScheduleTVShow? = null
        repeat(shows!!.size) { i ->
            if (replay) {
                // The scan stops at the first airing that has not ended, and return inside repeat
                // leaves this method because repeat is inline. Among ended airings the latest
                // wins, but once the result has replay rights only a later airing that also has
                // rights replaces it: A with rights then B without yields A, while B then A also
                // yields A.
                if (shows!![i].endTime!!.time > DateUtil.currentTimeMillis()) {
                    return result
                }

                if (result == null || !result!!.hasReplayRights(channelRights)) {
                    result = shows!![i]
                } else if (result!!.hasReplayRights(channelRights) && shows!![i].hasReplayRights(channelRights)) {
                    result = shows!![i]
                }
            } else {
                // Only airings that have not ended count: the earliest becomes the result, and if
                // it lacks live rights the first later one with live rights is returned at once;
                // if none has rights, the earliest stays.
                if (shows!![i].endTime!!.time > DateUtil.currentTimeMillis()) {
                    result = if (result == null) {
                        shows!![i]
                    } else if (shows!![i].hasLiveRights(channelRights) && !result!!.hasLiveRights(channelRights)) {
                        return shows!![i]
                    } else {
                        result
                    }
                }
            }
        }
        return result
    }

    /**
     * Higher season numbers sort first, then lower episode numbers; with equal season and episode
     * the earlier end time comes first, and 0 is returned when either end time is null.
     */
    private fun compareShows(o1: ScheduleTVShow, o2: ScheduleTVShow): Int {
        if (o1.seasonNumber > o2.seasonNumber) {
            return -1
        } else if (o1.seasonNumber < o2.seasonNumber) {
            return 1
        } else if (o1.episode < o2.episode) {
            return -1
        } else if (o1.episode > o2.episode) {
            return 1
        } else if (o1.endTime != null && o2.endTime != null) {
            if (o1.endTime!!.time < o2.endTime!!.time) {
                return -1
            }
        }

        if (o1.endTime != null && o2.endTime != null) {
            if (o1.endTime!!.time > o2.endTime!!.time) {
                return 1
            }
        }

        return 0
    }

    private fun compareClosestSchedule(isReplay: Boolean, o1: ScheduleTVShow, o2: ScheduleTVShow): Int {
        if (isReplay) {
            if (o2.endTime!!.time == o1.endTime!!.time) {
                return 0
            }
        } else {
            if (o2.startTime!!.time == o1.startTime!!.time) {
                return 0
            }
        }

        val time1 = if (isReplay) {
            o2.endTime!!.time
        } else {
            o2.startTime!!.time
        }

        val time2 = if (isReplay) {
            o1.endTime!!.time
        } else {
            o1.startTime!!.time
        }

        return if (time1 > time2) {
            -1
        } else {
            1
        }
    }
}
