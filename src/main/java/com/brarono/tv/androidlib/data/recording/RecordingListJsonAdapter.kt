/*
 * Converts a RecordingList to and from a JSON object with four keys, handing each value to a
 * per-field adapter taken from the Moshi instance at construction. fromJson accepts the keys in
 * any order and skips unknown ones. It then builds a fresh RecordingList() and overwrites only the
 * properties whose key appeared. toJson always writes all four keys in a fixed order, including
 * null values.
 */
package com.brarono.tv.androidlib.data.recording

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RecordingListJsonAdapter(moshi: Moshi) : JsonAdapter<RecordingList>() {
  /**
   * The order of these names fixes the indices matched in fromJson, from groupedBySeries at 0 to
   * subscriptions at 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("groupedBySeries", "recordings", "status", "subscriptions")
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "groupedBySeries")
  private val nullableMutableListOfRecordingAdapter: JsonAdapter<MutableList<Recording>?> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, Recording::class.java), emptySet(), "recordings")
  private val nullableDeviceStatusAdapter: JsonAdapter<DeviceStatus?> = moshi.adapter(DeviceStatus::class.java, emptySet(), "status")
  private val nullableSubscriptionListAdapter: JsonAdapter<SubscriptionList?> = moshi.adapter(SubscriptionList::class.java, emptySet(), "subscriptions")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("RecordingList").append(')')
  }

  override fun fromJson(reader: JsonReader): RecordingList {
    var groupedBySeries: Boolean? = null
    // Each flag records that its key was present. A key given as JSON null must still overwrite
    // the default, and a null check alone cannot tell that case from a missing key.
    var recordings_bitmask_0010: Boolean = false
    var recordings: MutableList<Recording>? = null
    var status_bitmask_0020: Boolean = false
    var status: DeviceStatus? = null
    var subscriptions_bitmask_0040: Boolean = false
    var subscriptions: SubscriptionList? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // groupedBySeries is non-nullable here, so a JSON null fails with JsonDataException
            // naming the field and reader path instead of keeping the default.
            groupedBySeries = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groupedBySeries",
                "groupedBySeries", reader)
        }
        1 -> {
            recordings = nullableMutableListOfRecordingAdapter.fromJson(reader)
            recordings_bitmask_0010 = true
        }
        2 -> {
            status = nullableDeviceStatusAdapter.fromJson(reader)
            status_bitmask_0020 = true
        }
        3 -> {
            subscriptions = nullableSubscriptionListAdapter.fromJson(reader)
            subscriptions_bitmask_0040 = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The unknown key's value is consumed whole, nested objects included, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RecordingList().apply {
      // Absent keys keep what RecordingList() set. For example, {"recordings":null} keeps the
      // default groupedBySeries, status and subscriptions but sets recordings to null.
      this.groupedBySeries = groupedBySeries ?: this.groupedBySeries
      this.recordings = if (recordings_bitmask_0010) recordings else this.recordings
      this.status = if (status_bitmask_0020) status else this.status
      this.subscriptions = if (subscriptions_bitmask_0040) subscriptions else this.subscriptions
    }
  }

  override fun toJson(writer: JsonWriter, value_: RecordingList?) {
    if (value_ == null) {
      // A null top-level value is rejected; wrapping this adapter with nullSafe() makes it write
      // JSON null instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("groupedBySeries")
    booleanAdapter.toJson(writer, value_.groupedBySeries)
    writer.name("recordings")
    nullableMutableListOfRecordingAdapter.toJson(writer, value_.recordings)
    writer.name("status")
    nullableDeviceStatusAdapter.toJson(writer, value_.status)
    writer.name("subscriptions")
    nullableSubscriptionListAdapter.toJson(writer, value_.subscriptions)
    writer.endObject()
  }
}
