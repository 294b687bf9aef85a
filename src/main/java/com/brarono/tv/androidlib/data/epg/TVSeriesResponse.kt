/*
 * Holds a series lookup result: its programs, broadcast schedules, seasons and series detail, each
 * null when absent.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.data.asset.Season
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TVSeriesResponse {
    var programs: List<TVProgramResponse>? = null
    var schedules: List<TVShowBroadcast>? = null
    var seasons: List<Season>? = null
    var series: SeriesDetail? = null
}
