/*
 * Holds a series' detail, a watch-now show, its recordings and per-box channel rights as one
 * serializable object. Recordings are filtered per season on demand, and channel rights are chosen
 * for the box this code runs on.
 */
package com.brarono.tv.androidlib.business.epg

import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.core.util.comparator.RecordingComparator
import com.brarono.tv.androidlib.data.asset.Season
import com.brarono.tv.androidlib.data.epg.ChannelRight
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.epg.SeriesDetail
import com.brarono.tv.androidlib.data.recording.Recording
import com.brarono.tv.androidlib.data.recording.RecordingList
import java.io.Serializable
import java.util.Collections

class Series : Serializable {
    var series: SeriesDetail? = null
    var watchNowSeriesDetail: ScheduleTVShow? = null

    // Series RecordingList
    var recordings: RecordingList? = null

    // The ChannelRights per box
    var allChannelRights = ArrayList<ChannelRightHolder>()

    //get the recordings list for a season
    fun getRecordings(seriesId: String, season: Season): ArrayList<Recording> {
        val list = ArrayList<Recording>()

        // Recordings of the series
        val recordingList = recordings?.let { it.series(seriesId).recordings!! }
        // When recordings is null, nothing is added and an empty list is returned. Season ids
        // compare ignoring case, so "S1" matches "s1".
        recordingList?.forEach { recording ->
            if (recording.season != null && recording.season.equals(season.id, true)) {
                list.add(recording)
            }
        }
        // Sort the recordings from past to recent
        Collections.sort<Recording>(list, RecordingComparator.RecordingPastToRecent())
        return list
    }

    /**
     * Returns the rights of the first holder whose box is this device, or null when none matches;
     * the list is scanned on every read.
     */
    val channelRightsBox: ArrayList<ChannelRight>? get() {
        allChannelRights.forEach {
            if (DeviceUtil.isThisDevice(it.box)) {
                return it.channelRights
            }
        }
        return null
    }
}
