/*
 * Converts a StreamAsset to and from a JSON object with six keys. Lists, numbers, the nested
 * StreamTime, strings and dates are delegated to adapters fetched from Moshi once at construction.
 * Parsing tracks which keys were present, and only those overwrite the new StreamAsset, so
 * defaults such as bookmarkOffset's 0 survive an absent key. Writing emits all six names in a
 * fixed order.
 */
package com.brarono.tv.androidlib.data.player

import com.brarono.tv.androidlib.data.advertisement.AdvertisementResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.Date

/**
 * ```
 * JsonAdapter for [StreamAsset]
 * ```
 */
class StreamAssetJsonAdapter(moshi: Moshi) : JsonAdapter<StreamAsset>() {
  private val options: JsonReader.Options =
    JsonReader.Options.of(
      "advertisements", "bookmarkOffset", "event", "mid", "sessionLifetime", "streamEndTime"
    )
  /**
   * The adapter is requested for List<AdvertisementResponse> but typed as MutableList here;
   * filterOutAdsWithInvalidAction later calls removeAt on the parsed list.
   */
  private val nullableMutableListOfAdvertisementResponseAdapter: JsonAdapter<MutableList<AdvertisementResponse>?> =
    moshi.adapter(
      Types.newParameterizedType(List::class.java, AdvertisementResponse::class.java),
      emptySet(),
      "advertisements"
    )
  /**
   * The boxed Int lets a JSON null through. The same adapter serves both bookmarkOffset and
   * sessionLifetime.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
    moshi.adapter(Int::class.javaObjectType, emptySet(), "bookmarkOffset")
  private val nullableStreamTimeAdapter: JsonAdapter<StreamAsset.StreamTime?> =
    moshi.adapter(StreamAsset.StreamTime::class.java, emptySet(), "event")
  private val nullableStringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "mid")
  /**
   * Moshi has no built-in Date adapter, so the Moshi instance passed in must supply one, or this
   * constructor fails.
   */
  private val nullableDateAdapter: JsonAdapter<Date?> =
    moshi.adapter(Date::class.java, emptySet(), "streamEndTime")

  override fun fromJson(reader: JsonReader): StreamAsset {
    reader.beginObject()
    var theAdvertisements: MutableList<AdvertisementResponse>? = null
    // This 0 is discarded unless the key is read; an absent key keeps the property's own default
    // instead.
    var theBookmarkOffset: Int? = 0
    var theEvent: StreamAsset.StreamTime? = null
    var theMid: String? = null
    var theSessionLifetime: Int? = 0
    var theStreamEndTime: Date? = null
    var advertisementsSet = false
    var bookmarkOffsetSet = false
    var eventSet = false
    var midSet = false
    var sessionLifetimeSet = false
    var streamEndTimeSet = false

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          theAdvertisements = nullableMutableListOfAdvertisementResponseAdapter.fromJson(reader)
          advertisementsSet = true
        }
        1 -> {
          // Example: {"bookmarkOffset": null} stores null here and sets the flag, so the result
          // has bookmarkOffset null; with the key absent, it stays 0.
          theBookmarkOffset = nullableIntAdapter.fromJson(reader)
          bookmarkOffsetSet = true
        }
        2 -> {
          theEvent = nullableStreamTimeAdapter.fromJson(reader)
          eventSet = true
        }
        3 -> {
          theMid = nullableStringAdapter.fromJson(reader)
          midSet = true
        }
        4 -> {
          theSessionLifetime = nullableIntAdapter.fromJson(reader)
          sessionLifetimeSet = true
        }
        5 -> {
          theStreamEndTime = nullableDateAdapter.fromJson(reader)
          streamEndTimeSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = StreamAsset()
    result.apply {
      advertisements = if (advertisementsSet) theAdvertisements else advertisements
      bookmarkOffset = if (bookmarkOffsetSet) theBookmarkOffset else bookmarkOffset
      event = if (eventSet) theEvent else event
      mid = if (midSet) theMid else mid
      sessionLifetime = if (sessionLifetimeSet) theSessionLifetime else sessionLifetime
      streamEndTime = if (streamEndTimeSet) theStreamEndTime else streamEndTime
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: StreamAsset?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("advertisements")
    nullableMutableListOfAdvertisementResponseAdapter.toJson(writer, value_.advertisements)
    writer.name("bookmarkOffset")
    nullableIntAdapter.toJson(writer, value_.bookmarkOffset)
    writer.name("event")
    nullableStreamTimeAdapter.toJson(writer, value_.event)
    writer.name("mid")
    nullableStringAdapter.toJson(writer, value_.mid)
    writer.name("sessionLifetime")
    // A null sessionLifetime is written as JSON null or dropped, depending on the writer's
    // serializeNulls setting.
    nullableIntAdapter.toJson(writer, value_.sessionLifetime)
    writer.name("streamEndTime")
    nullableDateAdapter.toJson(writer, value_.streamEndTime)
    writer.endObject()
  }

  override fun toString(): String {
    return ("GeneratedJsonAdapter(" + "StreamAsset" + ")")
  }
}
