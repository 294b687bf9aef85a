/*
 * Converts a FavoriteResponse to and from a JSON object with adult, id, lastUpdate, schedules and
 * type, handing each value to a Moshi adapter created once in the constructor. Reading fills a
 * fresh FavoriteResponse and overwrites only the fields whose keys appear. Writing emits all five
 * keys in a fixed order.
 */
package com.brarono.tv.androidlib.data.history

import com.brarono.tv.androidlib.data.asset.AssetType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Date

internal class FavoriteResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FavoriteResponse>() {
  /**
   * selectName returns an index into this list, so its order fixes the numbers 0 to 4 that the
   * when branches in fromJson rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("adult", "id", "lastUpdate",
      "schedules", "type")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "adult")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "lastUpdate")

  private val nullableListOfFavoriteScheduleAdapter: JsonAdapter<List<FavoriteSchedule>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FavoriteSchedule::class.java),
      emptySet(), "schedules")

  private val nullableAssetTypeAdapter: JsonAdapter<AssetType?> = moshi.adapter(AssetType::class.java,
      emptySet(), "type")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("FavoriteResponse").append(')') }

  override fun fromJson(reader: JsonReader): FavoriteResponse {
    reader.beginObject()
    // The Set flags tell a missing key apart from one given as JSON null: for {"id": null} idSet
    // is true and id becomes null, but with no id key the default from FavoriteResponse() is kept.
    var idSet = false
    var adult: Boolean? = null
    var id: String? = null
    var lastUpdate: Date? = null
    var schedules: List<FavoriteSchedule>? = null
    var type: AssetType? = null
    var lastUpdateSet = false
    var schedulesSet = false
    var typeSet = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // adult is a non-null Boolean, so an explicit null throws a JsonDataException naming
            // the key instead of being stored.
            adult = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adult", "adult",
                reader)
        }
        1 -> {
            id = nullableStringAdapter.fromJson(reader)
            idSet = true
        }
        2 -> {
            lastUpdate = nullableDateAdapter.fromJson(reader)
            lastUpdateSet = true
        }
        3 -> {
            schedules = nullableListOfFavoriteScheduleAdapter.fromJson(reader)
            schedulesSet = true
        }
        4 -> {
            type = nullableAssetTypeAdapter.fromJson(reader)
            typeSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FavoriteResponse().apply {
        // A missing adult key leaves the local as null here, so the elvis keeps the constructor
        // default.
        this.adult = adult ?: this.adult
        this.id = if (idSet) id else this.id
        this.lastUpdate = if (lastUpdateSet) lastUpdate else this.lastUpdate
        this.schedules = if (schedulesSet) schedules else this.schedules
        this.type = if (typeSet) type else this.type
    }
  }

  override fun toJson(writer: JsonWriter, value_: FavoriteResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // All five names are written in order even when values are null; a JsonWriter without
    // serializeNulls drops the null pairs.
    writer.name("adult")
    booleanAdapter.toJson(writer, value_.adult)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("lastUpdate")
    nullableDateAdapter.toJson(writer, value_.lastUpdate)
    writer.name("schedules")
    nullableListOfFavoriteScheduleAdapter.toJson(writer, value_.schedules)
    writer.name("type")
    nullableAssetTypeAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
