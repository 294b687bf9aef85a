/*
 * Holds only an optional minutes count, null until it is set.
 */
package com.brarono.tv.androidlib.data.history

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ReminderUpdate {
  var minutes: Int? = null
}
