/*
 * Converts Ribbon2Schedule to and from JSON with Moshi, using per-field adapters resolved once
 * from the Moshi instance at construction. fromJson reads the object in one pass, storing each
 * known field in a local and clearing a bit in mask0 for each optional field it sees. From that
 * mask it then chooses either the plain constructor or Kotlin's defaults constructor. toJson
 * writes all five fields back in a fixed order through the same adapters.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.brarono.tv.androidlib.data.custompage.common.ScheduleTime
import com.brarono.tv.androidlib.data.epg.AccessibilityOption
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

import java.lang.reflect.Constructor

class Ribbon2ScheduleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Ribbon2Schedule>() {
  /**
   * The order of names here fixes the indexes that selectName returns in fromJson, so any
   * reordering must be matched in the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "programId",
      "published",
      "blackouts",
      "accessibilityOptions")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "programId")

  private val scheduleTimeAdapter: JsonAdapter<ScheduleTime> = moshi.adapter(ScheduleTime::class.java,
      emptySet(), "published")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "blackouts")

  private val nullableListOfAccessibilityOptionAdapter:
      JsonAdapter<List<AccessibilityOption>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      AccessibilityOption::class.java), emptySet(), "accessibilityOptions")

  /**
   * The defaults constructor is found by reflection on first use and then cached; concurrent first
   * calls may each look it up, but they store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<Ribbon2Schedule>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("Ribbon2Schedule").append(')')
    }

  override fun fromJson(reader: JsonReader): Ribbon2Schedule {
    reader.beginObject()
    // Starts with every bit set; bits 1, 3 and 4 are cleared when programId, blackouts or
    // accessibilityOptions appear, even when the value is an explicit null.
    var mask0 = -1
    var id: String? = null
    var programId: String? = null
    var published: ScheduleTime? = null
    var blackouts: List<String>? = null
    var accessibilityOptions: List<AccessibilityOption>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null for id fails here, while an absent id fails later with missingProperty;
            // if a key repeats, the last value wins.
            id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        }
        1 -> {
            programId = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
            published = scheduleTimeAdapter.fromJson(reader) ?:
                throw unexpectedNull("published", "published", reader)
        }
        3 -> {
            blackouts = nullableListOfStringAdapter.fromJson(reader)
            mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
            accessibilityOptions = nullableListOfAccessibilityOptionAdapter.fromJson(reader)
            mask0 = mask0 and (1 shl 4).inv()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All optional fields present: use the primary constructor, otherwise the defaults constructor
    return if (mask0 == 0xffffffe5.toInt()) {
      @Suppress("UNCHECKED_CAST" )
      Ribbon2Schedule(
          id = id ?: throw missingProperty("id", "id", reader),
          programId = programId,
          published = published ?: throw missingProperty("published", "published", reader),
          blackouts = blackouts,
          accessibilityOptions = accessibilityOptions
      )
    } else {
      @Suppress("UNCHECKED_CAST" )
      val localConstructor: Constructor<Ribbon2Schedule> = this.constructorRef ?:
          Ribbon2Schedule::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, ScheduleTime::class.java, List::class.java, List::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // mask0 is passed as the defaults bitmask, so in the example above the still-set bits 3 and
      // 4 make blackouts and accessibilityOptions take their declared defaults rather than null.
      localConstructor.newInstance(
          id ?: throw missingProperty("id", "id", reader),
          programId,
          published ?: throw missingProperty("published", "published", reader),
          blackouts,
          accessibilityOptions,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Writes all five keys in a fixed order, sending nullable fields through their nullable
   * adapters; a null schedule throws instead of emitting JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: Ribbon2Schedule?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("programId")
    nullableStringAdapter.toJson(writer, value_.programId)
    writer.name("published")
    scheduleTimeAdapter.toJson(writer, value_.published)
    writer.name("blackouts")
    nullableListOfStringAdapter.toJson(writer, value_.blackouts)
    writer.name("accessibilityOptions")
    nullableListOfAccessibilityOptionAdapter.toJson(writer, value_.accessibilityOptions)
    writer.endObject()
  }
}
