/*
 * Reads and writes SdmcDvbcScanProgressResult as JSON by hand, with one shared int adapter for all
 * three counts. Reading looks up each key in a fixed name table, skips unknown keys and remembers
 * which counts appeared. Only those counts are then copied onto a fresh zeroed instance. Writing
 * always emits all three counts in the same order.
 */
package com.brarono.tv.androidlib.business.dvbc.extensions.sdmc

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

class SdmcDvbcScanProgressResultJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SdmcDvbcScanProgressResult>() {
    /**
     * The order here fixes what selectName returns: 0 is frequencyNumber, 1 is radioNumber and 2
     * is tvNumber.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("frequencyNumber", "radioNumber", "tvNumber")
    /**
     * All three fields are plain ints with no qualifiers, so one adapter serves all of them.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "frequencyNumber")

    override fun toString(): String =
        StringBuilder(48).append("GeneratedJsonAdapter(").append("SdmcDvbcScanProgressResult")
            .append(')').toString()

    override fun fromJson(reader: JsonReader): SdmcDvbcScanProgressResult {
        reader.beginObject()
        // A local that is still null after the loop means its key was absent from the object.
        var frequencyNumber: Int? = null
        var radioNumber: Int? = null
        var tvNumber: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The unknown key's value is skipped too, so the reader stays aligned on the
                    // next name.
                    reader.skipName()
                    reader.skipValue()
                }
                // A key that is present but read as null throws instead of falling back to zero.
                0 ->
                    frequencyNumber =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "frequencyNumber",
                            "frequencyNumber",
                            reader
                        )
                1 ->
                    radioNumber =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "radioNumber",
                            "radioNumber",
                            reader
                        )
                2 ->
                    tvNumber =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "tvNumber",
                            "tvNumber",
                            reader
                        )
            }
        }
        reader.endObject()
        // Each absent key keeps 0: {"tvNumber":3} gives frequencyNumber 0, radioNumber 0 and
        // tvNumber 3.
        return SdmcDvbcScanProgressResult().also {
            it.frequencyNumber = frequencyNumber ?: it.frequencyNumber
            it.radioNumber = radioNumber ?: it.radioNumber
            it.tvNumber = tvNumber ?: it.tvNumber
        }
    }

    override fun toJson(writer: JsonWriter, value_: SdmcDvbcScanProgressResult?) {
        // A null value fails here, so callers that need nullable output must use nullSafe().
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Every count is written even when it is zero, so the output always has all three keys.
        writer.name("frequencyNumber")
        intAdapter.toJson(writer, value_!!.frequencyNumber)
        writer.name("radioNumber")
        intAdapter.toJson(writer, value_.radioNumber)
        writer.name("tvNumber")
        intAdapter.toJson(writer, value_.tvNumber)
        writer.endObject()
    }
}
