/*
 * Moshi adapter for TimeResponse. fromJson reads the single time key through a Date adapter and
 * records its presence by clearing bit 0 of a mask. If the key was present, it calls the
 * constructor directly. Otherwise it uses the reflected synthetic default constructor, caches it
 * in constructorRef, and lets the declared default fill time. toJson always writes the time name.
 */
package com.brarono.tv.androidlib.data.boot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class TimeResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TimeResponse>() {
    /**
     * Index 0 is time; any other name makes selectName return -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("time")

    /**
     * The Date adapter is requested from the supplied Moshi instance when this adapter is built,
     * so that instance must be able to provide one.
     */
    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(), "time")

    @Volatile
    private var constructorRef: Constructor<TimeResponse>? = null

    override fun toString(): String {
        val capacity = 34
        val builder = StringBuilder(capacity)
        builder.append("GeneratedJsonAdapter(").append("TimeResponse").append(')')
        return builder.toString()
    }

    override fun fromJson(reader: JsonReader): TimeResponse {
        var time: Date? = null
        // All bits set means time has not been seen yet.
        var constructorMask = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    time = nullableDateAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0x1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // 0xFFFFFFFE is -1 with bit 0 cleared, which means the time key was present, even if its
        // value was null.
        if (constructorMask == 0xFFFFFFFEL.toInt()) {
            return TimeResponse(
                time = time
            )
        } else {
            // The field is missing: use the synthetic constructor that applies the default
            val localConstructor: Constructor<TimeResponse>? = this.constructorRef
            // The signature is Date, then a primitive int mask, then the marker type.
            val rawConstructor: Constructor<TimeResponse> =
                localConstructor ?: TimeResponse::class.java.getDeclaredConstructor(
                    Date::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }

            // With bit 0 still set, the synthetic constructor ignores the passed null time and
            // applies the declared default.
            return rawConstructor.newInstance(
                time,
                constructorMask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TimeResponse?) {
        // Null instances are rejected; wrap the adapter with nullSafe to write null.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("time")
        nullableDateAdapter.toJson(writer, value_.time)
        writer.endObject()
    }
}
