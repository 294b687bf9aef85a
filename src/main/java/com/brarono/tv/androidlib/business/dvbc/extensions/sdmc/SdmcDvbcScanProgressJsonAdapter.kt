/*
 * Reads and writes SdmcDvbcScanProgress as JSON by hand. Reading matches each key against a fixed
 * name table and hands its value to an int adapter or to the nested result adapter. It then copies
 * whatever was found onto a fresh instance. Writing emits both fields in a fixed order.
 */
package com.brarono.tv.androidlib.business.dvbc.extensions.sdmc

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

class SdmcDvbcScanProgressJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SdmcDvbcScanProgress>() {
    /**
     * The order here fixes what selectName returns: 0 means progress and 1 means result.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("progress", "result")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType!!,
            emptySet(),
            "progress"
        )
    private val sdmcDvbcScanProgressResultAdapter: JsonAdapter<SdmcDvbcScanProgressResult> =
        moshi.adapter(
            SdmcDvbcScanProgressResult::class.java,
            emptySet(),
            "result"
        )

    override fun toString(): String =
        StringBuilder(42).append("GeneratedJsonAdapter(").append("SdmcDvbcScanProgress")
            .append(')').toString()

    override fun fromJson(reader: JsonReader): SdmcDvbcScanProgress {
        reader.beginObject()
        // These locals stay null until their key appears, which tells the final copy which
        // defaults to keep.
        var progress: Int? = null
        var result: SdmcDvbcScanProgressResult? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // payload are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
                // A null read for a key that is present throws instead of silently keeping the
                // default.
                0 ->
                    progress =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "progress",
                            "progress",
                            reader
                        )
                1 ->
                    result =
                        sdmcDvbcScanProgressResultAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "result",
                            "result",
                            reader
                        )
            }
        }
        reader.endObject()
        // Absent keys keep the new instance's defaults: {"progress":5} yields progress 5 with an
        // all-zero result.
        return SdmcDvbcScanProgress().also {
            it.progress = progress ?: it.progress
            it.result = result ?: it.result
        }
    }

    override fun toJson(writer: JsonWriter, value_: SdmcDvbcScanProgress?) {
        // A null value is rejected up front, so writing a nullable value needs the nullSafe()
        // wrapper.
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("progress")
        intAdapter.toJson(writer, value_!!.progress)
        writer.name("result")
        sdmcDvbcScanProgressResultAdapter.toJson(writer, value_.result)
        writer.endObject()
    }
}
