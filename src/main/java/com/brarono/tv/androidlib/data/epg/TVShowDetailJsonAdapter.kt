/*
 * Reads and writes TVShowDetail objects with Moshi. Each JSON key is matched to an index in a
 * fixed options table, and its value goes to a nested adapter for that property's type. Every
 * nested adapter is obtained once from the Moshi instance in the constructor and reused. Parsing
 * collects values and set flags first, then builds a TVShowDetail with its no-arg constructor and
 * overwrites only the properties whose keys appeared. Unknown keys are skipped, and writing always
 * emits all five keys.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.data.asset.Season
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException

class TVShowDetailJsonAdapter(moshi: Moshi) : JsonAdapter<TVShowDetail>() {
    /**
     * selectName returns the position in this list: program 0, schedule 1, schedules 2, season 3,
     * series 4; the when branches in fromJson depend on this order.
     */
    private val options: JsonReader.Options  = JsonReader.Options.of("program", "schedule",
            "schedules", "season", "series")
    private val nullableTVShowDetailProgramAdapter: JsonAdapter<TVShowDetailProgram?>  =
            moshi.adapter(TVShowDetailProgram::class.java, emptySet(), "program")
    private val nullableTVShowBroadcastAdapter: JsonAdapter<TVShowBroadcast?>  =
            moshi.adapter(TVShowBroadcast::class.java, emptySet(), "schedule")
    /**
     * The parameterized type keeps the element type, so every list item is parsed by Moshi's
     * adapter for TVShowBroadcast.
     */
    private val nullableListOfTVShowBroadcastAdapter: JsonAdapter<List<TVShowBroadcast>?>  =
            moshi.adapter(Types.newParameterizedType(List::class.java, TVShowBroadcast::class.java),
            emptySet(),
            "schedules")
    private val nullableSeasonAdapter: JsonAdapter<Season?>  =
            moshi.adapter(Season::class.java, emptySet(), "season")
    private val nullableSeriesDetailAdapter: JsonAdapter<SeriesDetail?>  =
            moshi.adapter(SeriesDetail::class.java, emptySet(), "series")

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"TVShowDetail"})"
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): TVShowDetail {
        // Each flag records that its key was present, even with a null value, so a missing key can
        // leave the object's initial value in place.
        var programSet: Boolean = false
        var program: TVShowDetailProgram? = null
        var scheduleSet: Boolean = false
        var schedule: TVShowBroadcast? = null
        var schedulesSet: Boolean = false
        var schedules: List<TVShowBroadcast>? = null
        var seasonSet: Boolean = false
        var season: Season? = null
        var seriesSet: Boolean = false
        var series: SeriesDetail? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    program = nullableTVShowDetailProgramAdapter.fromJson(reader)
                    programSet = true
                }
                1 -> {
                    schedule = nullableTVShowBroadcastAdapter.fromJson(reader)
                    scheduleSet = true
                }
                2 -> {
                    schedules = nullableListOfTVShowBroadcastAdapter.fromJson(reader)
                    schedulesSet = true
                }
                3 -> {
                    season = nullableSeasonAdapter.fromJson(reader)
                    seasonSet = true
                }
                4 -> {
                    series = nullableSeriesDetailAdapter.fromJson(reader)
                    seriesSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = TVShowDetail()
        result.program = if (programSet) program else result.program
        result.schedule = if (scheduleSet) schedule else result.schedule
        // When the key is absent, result.schedules is read through the getter and is stored as an
        // empty list; an explicit null is stored as null, though it still reads back as empty.
        result.schedules = if (schedulesSet) schedules else result.schedules
        result.season = if (seasonSet) season else result.season
        result.series = if (seriesSet) series else result.series
        return result
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: TVShowDetail?) {
        // The top-level value must be non-null; nested null properties are still written as JSON
        // null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("program")
        nullableTVShowDetailProgramAdapter.toJson(writer, value_.program)
        writer.name("schedule")
        nullableTVShowBroadcastAdapter.toJson(writer, value_.schedule)
        writer.name("schedules")
        // The value is read through the schedules getter, so a null list is written as [] and not
        // as null.
        nullableListOfTVShowBroadcastAdapter.toJson(writer, value_.schedules)
        writer.name("season")
        nullableSeasonAdapter.toJson(writer, value_.season)
        writer.name("series")
        nullableSeriesDetailAdapter.toJson(writer, value_.series)
        writer.endObject()
    }
}
