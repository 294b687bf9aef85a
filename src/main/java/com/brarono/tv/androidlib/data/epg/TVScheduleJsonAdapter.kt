/*
 * Converts TVSchedule objects to and from JSON with Moshi, passing the strings, the date and the
 * list of shows to adapters looked up once in the constructor. fromJson fills local variables
 * while walking the object's keys, then copies them onto a new TVSchedule. toJson writes the four
 * keys in a fixed order.
 */
package com.brarono.tv.androidlib.data.epg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.Date

class TVScheduleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TVSchedule>() {
  /**
   * Indices 0 to 3 of this list must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("channelid", "date", "name", "shows")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "channelid")

  /**
   * How a date is encoded depends on whichever Date adapter the supplied Moshi instance provides.
   */
  private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "date")

  /**
   * Each element is read and written by the Moshi adapter for ScheduleTVShow.
   */
  private val nullableListOfScheduleTVShowAdapter: JsonAdapter<List<ScheduleTVShow>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ScheduleTVShow::class.java),
      emptySet(), "shows")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("TVSchedule").append(')')
  }

  override fun fromJson(reader: JsonReader): TVSchedule {
    reader.beginObject()
    var channelid: String? = null
    var date: Date? = null
    var name: String? = null
    var shows: List<ScheduleTVShow>? = null

    // These flags let an explicit JSON null clear a property, while an absent key keeps the new
    // object's default. A repeated key keeps its last value.
    var channelidSet: Boolean = false
    var dateSet: Boolean = false
    var nameSet: Boolean = false
    var showsSet: Boolean = false

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          channelid = nullableStringAdapter.fromJson(reader)
          channelidSet = true
        }
        1 -> {
          date = nullableDateAdapter.fromJson(reader)
          dateSet = true
        }
        2 -> {
          name = nullableStringAdapter.fromJson(reader)
          nameSet = true
        }
        3 -> {
          shows = nullableListOfScheduleTVShowAdapter.fromJson(reader)
          showsSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped together with their whole value, nested content included.
          reader.skipValue()
        }
      }
    }

    reader.endObject()
    return TVSchedule().apply {
        this.channelid = if (channelidSet) {
            channelid
        } else {
            this.channelid
        }
        this.date = if (dateSet) {
            date
        } else {
            this.date
        }
        this.name = if (nameSet) {
            name
        } else {
            this.name
        }
        this.shows = if (showsSet) {
            shows
        } else {
            this.shows
        }
    }
  }

  /**
   * Null values are handed to the writer, whose serializeNulls setting decides whether their keys
   * are kept.
   */
  override fun toJson(writer: JsonWriter, value_: TVSchedule?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("channelid")
    nullableStringAdapter.toJson(writer, value_.channelid)
    writer.name("date")
    nullableDateAdapter.toJson(writer, value_.date)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("shows")
    nullableListOfScheduleTVShowAdapter.toJson(writer, value_.shows)
    writer.endObject()
  }
}
