/*
 * Holds a stream asset's ads, bookmark, session lifetime and time window; the companion prunes
 * disallowed ads in place.
 */
package com.brarono.tv.androidlib.data.player

import com.brarono.tv.androidlib.data.advertisement.AdvertisementResponse
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.util.Date

/**
 * Stream asset model class.
 */
@JsonClass(generateAdapter = true)
class StreamAsset : Serializable {
  var advertisements: MutableList<AdvertisementResponse>? = null
  var bookmarkOffset: Int? = 0
  var event: StreamTime? = null
  var mid: String? = null
  var sessionLifetime: Int? = 0
  var streamEndTime: Date? = null

  @JsonClass(generateAdapter = true)
  class StreamTime : Serializable {
    var end: Date? = null
    var start: Date? = null
  }

  companion object {
    fun filterOutAdsWithInvalidAction(asset: StreamAsset?) {
      asset?.advertisements?.let {
        // Iterating from the end keeps removeAt from shifting ads that have not been checked yet.
        // A null action keeps the ad, because only isAllowed() returning false removes it.
        for (i in it.size - 1 downTo 0) {
          if (it[i].action?.isAllowed() == false) {
            it.removeAt(i)
          }
        }
        // An emptied list becomes null.
        if (it.isEmpty()) {
          asset.advertisements = null
        }
      }
    }
  }
}
