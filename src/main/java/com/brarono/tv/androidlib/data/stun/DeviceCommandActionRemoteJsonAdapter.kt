/*
 * Reads and writes DeviceCommandActionRemote as a JSON object with the keys mute, playSkip,
 * playSpeed, power and volume. Each key is decoded by an adapter resolved once from the supplied
 * Moshi instance, and playSkip and volume share one boxed Int adapter. fromJson records the value
 * and presence of each key and copies only the present ones onto a fresh object. toJson writes all
 * five keys in alphabetical order.
 */
package com.brarono.tv.androidlib.data.stun

import com.brarono.tv.androidlib.data.util.Mute
import com.brarono.tv.androidlib.data.util.PlaySpeed
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DeviceCommandActionRemoteJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeviceCommandActionRemote>() {
    /**
     * These names are alphabetical rather than in the class's declaration order, and fromJson's
     * branch numbers follow this list, so volume is 4, not 0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mute", "playSkip", "playSpeed",
        "power", "volume")

    private val nullableMuteAdapter: JsonAdapter<Mute?> = moshi.adapter(Mute::class.java, emptySet<Annotation>(), "mute")

    /**
     * Also decodes volume; it is boxed so that a JSON null becomes a null Int instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet<Annotation>(), "playSkip")

    private val nullablePlaySpeedAdapter: JsonAdapter<PlaySpeed?> = moshi.adapter(PlaySpeed::class.java, emptySet<Annotation>(), "playSpeed")

    /**
     * Boolean::class.javaObjectType gives the boxed type, so power can hold null as well as true
     * or false.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet<Annotation>(), "power")

    override fun toString(): String = "GeneratedJsonAdapter(DeviceCommandActionRemote)"

    override fun fromJson(
        reader: JsonReader
    ): DeviceCommandActionRemote {
        var mute: Mute? = null
        var playSkip: Int? = null
        var playSpeed: PlaySpeed? = null
        var power: Boolean? = null
        var volume: Int? = null
        var mute_set = false
        var playSkip_set = false
        var playSpeed_set = false
        var power_set = false
        var volume_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            // For {"volume":30,"mute":null}, branch 4 sets volume and branch 0 sets mute to null,
            // leaving playSkip, playSpeed and power unset.
            when (reader.selectName(options)) {
                0 -> {
                    mute = nullableMuteAdapter.fromJson(reader)
                    mute_set = true
                }
                1 -> {
                    playSkip = nullableIntAdapter.fromJson(reader)
                    playSkip_set = true
                }
                2 -> {
                    playSpeed = nullablePlaySpeedAdapter.fromJson(reader)
                    playSpeed_set = true
                }
                3 -> {
                    power = nullableBooleanAdapter.fromJson(reader)
                    power_set = true
                }
                4 -> {
                    volume = nullableIntAdapter.fromJson(reader)
                    volume_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val _result = DeviceCommandActionRemote()
        // Unset keys keep the fresh object's defaults, which are all null here, so an absent key
        // and an explicit null give the same result.
        _result.mute = if (mute_set) mute else _result.mute
        _result.playSkip = if (playSkip_set) playSkip else _result.playSkip
        _result.playSpeed = if (playSpeed_set) playSpeed else _result.playSpeed
        _result.power = if (power_set) power else _result.power
        _result.volume = if (volume_set) volume else _result.volume
        return _result
    }

    override fun toJson(
        writer: JsonWriter,
        value_: DeviceCommandActionRemote?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is named regardless of which keys appeared in the input; nulls are kept or
        // dropped according to the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("mute")
        nullableMuteAdapter.toJson(writer, value_.mute)
        writer.name("playSkip")
        nullableIntAdapter.toJson(writer, value_.playSkip)
        writer.name("playSpeed")
        nullablePlaySpeedAdapter.toJson(writer, value_.playSpeed)
        writer.name("power")
        nullableBooleanAdapter.toJson(writer, value_.power)
        writer.name("volume")
        nullableIntAdapter.toJson(writer, value_.volume)
        writer.endObject()
    }
}
