/*
 * Holds one show's program, schedule list, season and series, and picks from the schedule list the
 * broadcast to offer, measured against DateUtil's current time.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.data.asset.Season
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class TVShowDetail : Serializable {
    var program: TVShowDetailProgram? = null
    var schedule: TVShowBroadcast? = null
    var schedules: List<TVShowBroadcast>? = null
        get() = field ?: emptyList()
    var season: Season? = null
    var series: SeriesDetail? = null

    /**
     * Replay walks the list in order and stops at the first entry ending after now, so later
     * entries are never examined; among the ended entries it keeps the latest one with replay
     * rights, else the last one seen, e.g. A(ended, rights), B(ended, no rights), C(future) gives
     * A. Live keeps the first entry ending after now, but returns at once a later future entry
     * with live rights if that first one lacks them; no such entry gives null.
     */
    fun getClosestBroadcast(replay: Boolean, channelRights: List<ChannelRight>): TVShowBroadcast? {
        schedules?.let { allSchedules ->
            var closestOneTVShowBroadcast: TVShowBroadcast? = null
            for (i in allSchedules.indices) {
                if (allSchedules[i].published == null
                        || allSchedules[i].published!!.start == null
                        || allSchedules[i].published!!.end == null) {
                    // Entries missing published, start or end are skipped; later entries are still
                    // considered.
                    continue
                }
                if (replay) { //replayChannel
                    if (allSchedules[i].published!!.end!!.time > DateUtil.currentTimeMillis()) {
                        break //Reached Future Program
                    }
                    // Once a broadcast with replay rights is held, only a later broadcast that
                    // also has replay rights can replace it.
                    if (closestOneTVShowBroadcast?.hasReplayRights(channelRights) != true
                            || (closestOneTVShowBroadcast.hasReplayRights(channelRights) && allSchedules[i].hasReplayRights(channelRights))) {
                        closestOneTVShowBroadcast = allSchedules[i]
                    }
                } else { //normalChannel
                    if (allSchedules[i].published!!.end!!.time > DateUtil.currentTimeMillis()) { //Check is Next Program
                        if (closestOneTVShowBroadcast == null) {
                            closestOneTVShowBroadcast = allSchedules[i]

                        } else if (allSchedules[i].hasLiveRights(channelRights) && !closestOneTVShowBroadcast.hasLiveRights(channelRights)) {
                            return allSchedules[i]
                        }
                    }
                }
            }
            return closestOneTVShowBroadcast
        }

        return null
    }
}
