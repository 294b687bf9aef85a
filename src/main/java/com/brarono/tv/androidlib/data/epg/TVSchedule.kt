/*
 * Holds one channel's listing of shows and picks out the one airing now.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.core.util.DateUtil
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
class TVSchedule {
  var channelid: String? = null
  var date: Date? = null
  var name: String? = null
  var shows: List<ScheduleTVShow>? = null

  fun getSize(): Int {
    val programs = shows
    return programs?.size ?: 0
  }

  fun getLiveShow(): ScheduleTVShow? {
    val ranges = arrayListOf<ScheduleTVShow>()
    shows?.forEach {
      // Both bounds are inclusive and the first match in list order wins, so a 1000–2000 show
      // matches at now=2000. A missing endTime counts as 0 and fails the end check at any later
      // time.
      if ((it.startTime?.time ?: 0L) <= DateUtil.currentTimeMillis() && (it.endTime?.time ?: 0L) >= DateUtil.currentTimeMillis()) {
        return it
      }
    }
    return null
  }
}
