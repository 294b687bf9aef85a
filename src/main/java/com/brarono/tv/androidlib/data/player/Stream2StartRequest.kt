/*
 * Holds the request body for starting a stream, with every property nullable and starting as null;
 * Stream2StartRequestJsonAdapter reads and writes it by property name.
 */
package com.brarono.tv.androidlib.data.player

import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.squareup.moshi.JsonClass

/**
 * Request model class for 2stream requests.
 */
@JsonClass(generateAdapter = true)
class Stream2StartRequest {
  var asset: Stream2StartAsset? = null
  var catalogId: String? = null
  var device: String? = null
  var deviceType: Platform? = null
  var drmType: DrmType? = null
  var group: StreamGroupType? = null
  var packageType: PackageType? = null
  var profileId: String? = null
}
