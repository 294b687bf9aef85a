/*
 * Holds a serializable start and end Date pair; equals compares both dates, and hashCode uses only
 * start, so it stays consistent with equals.
 */
package com.brarono.tv.androidlib.data.history

import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.util.Date

@JsonClass(generateAdapter = true)
class HistorySchedule : Serializable {
  var start: Date? = null
  var end: Date? = null

  override fun equals(other: Any?): Boolean {
    return if (other is HistorySchedule && start == other.start && end == other.end) {
      true
    } else {
      false
    }
  }

  override fun hashCode(): Int {
    return start?.hashCode() ?: 0
  }
}
