/*
 * Converts TVSeriesResponse to and from a JSON object with the keys programs, schedules, seasons
 * and series. The constructor asks moshi for one delegate adapter per property, and both
 * directions hand each value to its delegate. Reading collects values into locals plus a flag per
 * key, then copies only the flagged ones onto a new instance. Writing emits all four keys in a
 * fixed order.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.data.asset.Season
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TVSeriesResponseJsonAdapter(moshi: Moshi): JsonAdapter<TVSeriesResponse>() {
    /**
     * The key order fixes the indices selectName returns, programs 0 through series 3, and these
     * must match the when branches in fromJson, or values land in the wrong property.
     */
    private val options = JsonReader.Options.of(
        "programs",
        "schedules",
        "seasons",
        "series",
    )

    /**
     * Element types such as Season are read and written by whatever adapters this moshi instance
     * resolves; the string argument labels the property for that lookup.
     */
    private val nullableListOfTVProgramResponseAdapter = moshi.adapter<List<TVProgramResponse>?>(
        Types.newParameterizedType(List::class.java, TVProgramResponse::class.java),
        emptySet(),
        "programs",
    )

    private val nullableListOfTVShowBroadcastAdapter = moshi.adapter<List<TVShowBroadcast>?>(
        Types.newParameterizedType(List::class.java, TVShowBroadcast::class.java),
        emptySet(),
        "schedules",
    )

    private val nullableListOfSeasonAdapter = moshi.adapter<List<Season>?>(
        Types.newParameterizedType(List::class.java, Season::class.java),
        emptySet(),
        "seasons",
    )

    private val nullableSeriesDetailAdapter = moshi.adapter<SeriesDetail?>(
        SeriesDetail::class.java,
        emptySet(),
        "series",
    )

    override fun fromJson(reader: JsonReader): TVSeriesResponse {
        var programs = null as List<TVProgramResponse>?
        var schedules = null as List<TVShowBroadcast>?
        var seasons = null as List<Season>?
        var series = null as SeriesDetail?
        var programsSet = false
        var schedulesSet = false
        var seasonsSet = false
        var seriesSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // A key seen twice is read twice, and the later value wins.
            when (reader.selectName(options)) {
                0 -> {
                    programs = nullableListOfTVProgramResponseAdapter.fromJson(reader)
                    programsSet = true
                }

                1 -> {
                    schedules = nullableListOfTVShowBroadcastAdapter.fromJson(reader)
                    schedulesSet = true
                }

                2 -> {
                    seasons = nullableListOfSeasonAdapter.fromJson(reader)
                    seasonsSet = true
                }

                3 -> {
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
        // Only keys that appeared are assigned, and all four properties default to null, so an
        // input holding only "series" yields null programs, schedules and seasons.
        return TVSeriesResponse().apply {
            if (programsSet) {
                this.programs = programs
            }
            if (schedulesSet) {
                this.schedules = schedules
            }
            if (seasonsSet) {
                this.seasons = seasons
            }
            if (seriesSet) {
                this.series = series
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: TVSeriesResponse?) {
        // A null top-level value is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("programs")
        nullableListOfTVProgramResponseAdapter.toJson(writer, value_.programs)
        writer.name("schedules")
        nullableListOfTVShowBroadcastAdapter.toJson(writer, value_.schedules)
        writer.name("seasons")
        nullableListOfSeasonAdapter.toJson(writer, value_.seasons)
        writer.name("series")
        nullableSeriesDetailAdapter.toJson(writer, value_.series)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(TVSeriesResponse)"
}
