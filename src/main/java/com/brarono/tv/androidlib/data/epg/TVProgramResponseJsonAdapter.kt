/*
 * Converts TVProgramResponse objects to and from JSON objects with Moshi, one key per property.
 * The constructor looks up one shared adapter per value type, and fromJson and toJson send every
 * property to the matching one. fromJson reads keys into local variables and then copies them onto
 * a new TVProgramResponse, so properties whose keys are missing keep that object's defaults.
 * toJson writes all twelve keys in a fixed order.
 */
package com.brarono.tv.androidlib.data.epg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TVProgramResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TVProgramResponse>() {
  /**
   * selectName returns positions in this list, and the when branches in fromJson test those
   * positions. Inserting or reordering a name therefore shifts every branch after it, and a key
   * matches only when it equals one of these names exactly.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("adult", "episode", "episodeTitle",
      "genres", "id", "longSynopsis", "posterImage", "season", "shortSynopsis", "tags", "title",
      "wallpaperImage")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "adult")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "episode")

  /**
   * A single String? adapter is shared by all eight string properties, not just episodeTitle.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "episodeTitle")

  /**
   * Shared by genres and tags; its List<String> type is built with Types.newParameterizedType.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "genres")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("TVProgramResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): TVProgramResponse {
    reader.beginObject()

    var adult: Boolean? = null
    var episode: Int? = null
    var episodeTitle: String? = null
    var genres: List<String>? = null
    var id: String? = null
    var longSynopsis: String? = null
    var posterImage: String? = null
    var season: String? = null
    var shortSynopsis: String? = null
    var tags: List<String>? = null
    var title: String? = null
    var wallpaperImage: String? = null

    // Each flag records that its key appeared, even with an explicit JSON null, so the copy step
    // can tell null from absent: {"id":null} clears id, while a body without "id" leaves the
    // default. adult and episode need no flag because a null for them throws.
    var episodeTitleSet: Boolean = false
    var genresSet: Boolean = false
    var idSet: Boolean = false
    var longSynopsisSet: Boolean = false
    var posterImageSet: Boolean = false
    var seasonSet: Boolean = false
    var shortSynopsisSet: Boolean = false
    var tagsSet: Boolean = false
    var titleSet: Boolean = false
    var wallpaperImageSet: Boolean = false

    while (reader.hasNext()) {
      // A key seen twice is assigned twice, so the last occurrence wins.
      when (reader.selectName(options)) {
        0 -> {
            // A null result is rejected with unexpectedNull, which names the property and the JSON
            // key; episode is handled the same way.
            adult = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adult", "adult",
                reader)
        }
        1 -> {
            episode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episode",
                "episode", reader)
        }
        2 -> {
            episodeTitle = nullableStringAdapter.fromJson(reader)
            episodeTitleSet = true
        }
        3 -> {
            genres = nullableListOfStringAdapter.fromJson(reader)
            genresSet = true
        }
        4 -> {
            id = nullableStringAdapter.fromJson(reader)
            idSet = true
        }
        5 -> {
            longSynopsis = nullableStringAdapter.fromJson(reader)
            longSynopsisSet = true
        }
        6 -> {
            posterImage = nullableStringAdapter.fromJson(reader)
            posterImageSet = true
        }
        7 -> {
            season = nullableStringAdapter.fromJson(reader)
            seasonSet = true
        }
        8 -> {
            shortSynopsis = nullableStringAdapter.fromJson(reader)
            shortSynopsisSet = true
        }
        9 -> {
            tags = nullableListOfStringAdapter.fromJson(reader)
            tagsSet = true
        }
        10 -> {
            title = nullableStringAdapter.fromJson(reader)
            titleSet = true
        }
        11 -> {
            wallpaperImage = nullableStringAdapter.fromJson(reader)
            wallpaperImageSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, nested objects and arrays included, so unknown
          // keys do not stop the loop.
          reader.skipValue()
        }
      }
    }

    reader.endObject()
    // Inside apply, a right-hand this.x reads the new object's constructor default, so adult and
    // episode fall back to it whenever their key was missing.
    return TVProgramResponse().apply {
        this.adult = adult ?: this.adult
        this.episode = episode ?: this.episode
        this.episodeTitle = if (episodeTitleSet) {
            episodeTitle
        } else {
            this.episodeTitle
        }
        this.genres = if (genresSet) {
            genres
        } else {
            this.genres
        }
        this.id = if (idSet) {
            id
        } else {
            this.id
        }
        this.longSynopsis = if (longSynopsisSet) {
            longSynopsis
        } else {
            this.longSynopsis
        }
        this.posterImage = if (posterImageSet) {
            posterImage
        } else {
            this.posterImage
        }
        this.season = if (seasonSet) {
            season
        } else {
            this.season
        }
        this.shortSynopsis = if (shortSynopsisSet) {
            shortSynopsis
        } else {
            this.shortSynopsis
        }
        this.tags = if (tagsSet) {
            tags
        } else {
            this.tags
        }
        this.title = if (titleSet) {
            title
        } else {
            this.title
        }
        this.wallpaperImage = if (wallpaperImageSet) {
            wallpaperImage
        } else {
            this.wallpaperImage
        }
    }
  }

  /**
   * Null is refused outright, and callers that need nullable output wrap this adapter with
   * nullSafe(). Null property values are still handed to the writer, whose serializeNulls setting
   * decides whether those keys appear.
   */
  override fun toJson(writer: JsonWriter, value_: TVProgramResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("adult")
    booleanAdapter.toJson(writer, value_.adult)
    writer.name("episode")
    intAdapter.toJson(writer, value_.episode)
    writer.name("episodeTitle")
    nullableStringAdapter.toJson(writer, value_.episodeTitle)
    writer.name("genres")
    nullableListOfStringAdapter.toJson(writer, value_.genres)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("longSynopsis")
    nullableStringAdapter.toJson(writer, value_.longSynopsis)
    writer.name("posterImage")
    nullableStringAdapter.toJson(writer, value_.posterImage)
    writer.name("season")
    nullableStringAdapter.toJson(writer, value_.season)
    writer.name("shortSynopsis")
    nullableStringAdapter.toJson(writer, value_.shortSynopsis)
    writer.name("tags")
    nullableListOfStringAdapter.toJson(writer, value_.tags)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("wallpaperImage")
    nullableStringAdapter.toJson(writer, value_.wallpaperImage)
    writer.endObject()
  }
}
