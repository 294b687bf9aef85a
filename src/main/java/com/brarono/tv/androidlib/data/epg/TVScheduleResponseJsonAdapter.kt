/*
 * Converts TVScheduleResponse objects to and from JSON with Moshi, sending each of the six keys to
 * an adapter looked up once in the constructor. fromJson collects values and presence flags while
 * it walks the keys, then copies them onto a new TVScheduleResponse, so missing keys keep that
 * object's defaults. toJson writes all six keys in a fixed order.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.data.asset.Season
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TVScheduleResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TVScheduleResponse>() {
  /**
   * The order of these names sets the indices 0 to 5 tested in fromJson, so adding a key means
   * adding both a name here and a branch there.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("from", "programs", "schedules",
      "seasons", "series", "until")

  /**
   * javaObjectType asks for the boxed Long adapter, which can read and write null; from and until
   * share it.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "from")

  /**
   * MutableList::class.java is java.util.List, the same class that List::class.java gives, so this
   * lookup behaves like the List-based one for series.
   */
  private val nullableMutableListOfScheduleTVShowAdapter: JsonAdapter<MutableList<ScheduleTVShow>?>
      = moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      ScheduleTVShow::class.java), emptySet(), "programs")

  private val nullableMutableListOfTVShowBroadcastAdapter:
      JsonAdapter<MutableList<com.brarono.tv.androidlib.data.epg.TVShowBroadcast>?> = moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      com.brarono.tv.androidlib.data.epg.TVShowBroadcast::class.java), emptySet(),
      "schedules")

  private val nullableMutableListOfSeasonAdapter:
      JsonAdapter<MutableList<Season>?> = moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      Season::class.java), emptySet(), "seasons")

  private val nullableListOfSeriesAdapter:
      JsonAdapter<List<Series>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Series::class.java), emptySet(), "series")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("TVScheduleResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): TVScheduleResponse {
    reader.beginObject()
    var from: Long? = null
    var programs: MutableList<ScheduleTVShow>? = null
    var schedules: MutableList<com.brarono.tv.androidlib.data.epg.TVShowBroadcast>? = null
    var seasons: MutableList<Season>? = null
    var series: List<Series>? = null
    var until: Long? = null

    // Each flag marks a key that was present, so {"until":null} clears until while a missing until
    // leaves the default. Duplicate keys keep the last value.
    var fromSet: Boolean = false
    var programsSet: Boolean = false
    var schedulesSet: Boolean = false
    var seasonsSet: Boolean = false
    var seriesSet: Boolean = false
    var untilSet: Boolean = false

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          from = nullableLongAdapter.fromJson(reader)
          fromSet = true
        }
        1 -> {
          programs = nullableMutableListOfScheduleTVShowAdapter.fromJson(reader)
          programsSet = true
        }
        2 -> {
          schedules = nullableMutableListOfTVShowBroadcastAdapter.fromJson(reader)
          schedulesSet = true
        }
        3 -> {
          seasons = nullableMutableListOfSeasonAdapter.fromJson(reader)
          seasonsSet = true
        }
        4 -> {
          series = nullableListOfSeriesAdapter.fromJson(reader)
          seriesSet = true
        }
        5 -> {
          until = nullableLongAdapter.fromJson(reader)
          untilSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The unknown value is discarded whole, nested arrays and objects included, so extra
          // keys do not fail parsing.
          reader.skipValue()
        }
      }
    }

    reader.endObject()
    // Inside apply, a right-hand this.x is the default held by the new object, so the else
    // branches leave it unchanged.
    return TVScheduleResponse().apply {
        this.from = if (fromSet) {
            from
        } else {
            this.from
        }
        this.programs = if (programsSet) {
            programs
        } else {
            this.programs
        }
        this.schedules = if (schedulesSet) {
            schedules
        } else {
            this.schedules
        }
        this.seasons = if (seasonsSet) {
            seasons
        } else {
            this.seasons
        }
        this.series = if (seriesSet) {
            series
        } else {
            this.series
        }
        this.until = if (untilSet) {
            until
        } else {
            this.until
        }
    }
  }

  /**
   * A null response is refused, and nullSafe() is the way to allow one. Null properties still
   * reach the writer, which drops or keeps them according to its serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: TVScheduleResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("from")
    nullableLongAdapter.toJson(writer, value_.from)
    writer.name("programs")
    nullableMutableListOfScheduleTVShowAdapter.toJson(writer, value_.programs)
    writer.name("schedules")
    nullableMutableListOfTVShowBroadcastAdapter.toJson(writer, value_.schedules)
    writer.name("seasons")
    nullableMutableListOfSeasonAdapter.toJson(writer, value_.seasons)
    writer.name("series")
    nullableListOfSeriesAdapter.toJson(writer, value_.series)
    writer.name("until")
    nullableLongAdapter.toJson(writer, value_.until)
    writer.endObject()
  }
}
