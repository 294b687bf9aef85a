/*
 * Converts SeriesDetail to and from JSON with Moshi, covering its own fields plus adult, id and
 * title from Series; Moshi finds it by name for the @JsonClass(generateAdapter = true) class.
 * fromJson walks the object once, matching each name against options and reading through shared
 * child adapters while recording which keys appeared. Only after the object ends does it build a
 * SeriesDetail and copy the present values over its defaults. toJson writes all eleven properties
 * in a fixed order.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.data.asset.Season
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class SeriesDetailJsonAdapter(moshi: Moshi) : JsonAdapter<SeriesDetail>() {
  /**
   * selectName returns a name's position in this list, so the order must match the when branches
   * in fromJson: boxcoverImage is 0, title is 10, and any other name gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("boxcoverImage", "longSynopsis",
      "mediumSynopsis", "posterImage", "seasons", "shortSynopsis", "shows", "wallpaperImage",
      "adult", "id", "title")

  /**
   * One String adapter serves all eight string fields; the name passed here is only what Moshi
   * uses to describe the property in lookup error messages.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "boxcoverImage")

  private val nullableListOfSeasonAdapter: JsonAdapter<List<Season>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Season::class.java), emptySet(),
      "seasons")

  private val nullableListOfScheduleTVShowAdapter: JsonAdapter<List<ScheduleTVShow>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ScheduleTVShow::class.java),
      emptySet(), "shows")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "adult")

  /**
   * The capacity 34 is exactly the length of GeneratedJsonAdapter(SeriesDetail): 21 + 12 + 1
   * characters.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("SeriesDetail").append(')') }

  override fun fromJson(reader: JsonReader): SeriesDetail {
      reader.beginObject()
      var boxcoverImage: String? = null
      // Each Set flag tells an absent key from an explicit null: an absent key leaves the value
      // SeriesDetail() starts with, while "posterImage": null sets it to null. A repeated key is
      // read again and its last value wins.
      var boxcoverImageSet = false
      var longSynopsis: String? = null
      var longSynopsisSet = false
      var mediumSynopsis: String? = null
      var mediumSynopsisSet = false
      var posterImage: String? = null
      var posterImageSet = false
      var seasons: List<Season>? = null
      var seasonsSet = false
      var shortSynopsis: String? = null
      var shortSynopsisSet = false
      var shows: List<ScheduleTVShow>? = null
      var showsSet = false
      var wallpaperImage: String? = null
      var wallpaperImageSet = false
      // adult needs no flag because a parsed value can never be null, so null here means the key
      // was absent.
      var adult: Boolean? = null
      var id: String? = null
      var idSet = false
      var title: String? = null
      var titleSet = false
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> {
                  boxcoverImage = nullableStringAdapter.fromJson(reader)
                  boxcoverImageSet = true
              }
              1 -> {
                  longSynopsis = nullableStringAdapter.fromJson(reader)
                  longSynopsisSet = true
              }
              2 -> {
                  mediumSynopsis = nullableStringAdapter.fromJson(reader)
                  mediumSynopsisSet = true
              }
              3 -> {
                  posterImage = nullableStringAdapter.fromJson(reader)
                  posterImageSet = true
              }
              4 -> {
                  seasons = nullableListOfSeasonAdapter.fromJson(reader)
                  seasonsSet = true
              }
              5 -> {
                  shortSynopsis = nullableStringAdapter.fromJson(reader)
                  shortSynopsisSet = true
              }
              6 -> {
                  shows = nullableListOfScheduleTVShowAdapter.fromJson(reader)
                  showsSet = true
              }
              7 -> {
                  wallpaperImage = nullableStringAdapter.fromJson(reader)
                  wallpaperImageSet = true
              }
              // A JSON null for adult is rejected with an exception naming the field instead of
              // being stored.
              8 -> adult = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adult",
                  "adult", reader)
              9 -> {
                  id = nullableStringAdapter.fromJson(reader)
                  idSet = true
              }
              10 -> {
                  title = nullableStringAdapter.fromJson(reader)
                  titleSet = true
              }
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // The object is made with the no-argument constructor and then filled, so each property
      // keeps its default unless its key was read.
      return SeriesDetail().apply {
          this.boxcoverImage = if (boxcoverImageSet) boxcoverImage else this.boxcoverImage
          this.longSynopsis = if (longSynopsisSet) longSynopsis else this.longSynopsis
          this.mediumSynopsis = if (mediumSynopsisSet) mediumSynopsis else this.mediumSynopsis
          this.posterImage = if (posterImageSet) posterImage else this.posterImage
          this.seasons = if (seasonsSet) seasons else this.seasons
          this.shortSynopsis = if (shortSynopsisSet) shortSynopsis else this.shortSynopsis
          this.shows = if (showsSet) shows else this.shows
          this.wallpaperImage = if (wallpaperImageSet) wallpaperImage else this.wallpaperImage
          this.adult = adult ?: this.adult
          this.id = if (idSet) id else this.id
          this.title = if (titleSet) title else this.title
      }
  }

  /**
   * A null value_ is refused; writing a nullable SeriesDetail needs the nullSafe() wrapper named
   * in the message.
   */
  override fun toJson(writer: JsonWriter, value_: SeriesDetail?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      // Null properties still go through the child adapters, and whether the name and null appear
      // in the output is left to the JsonWriter's null setting.
      writer.name("boxcoverImage")
      nullableStringAdapter.toJson(writer, value_.boxcoverImage)
      writer.name("longSynopsis")
      nullableStringAdapter.toJson(writer, value_.longSynopsis)
      writer.name("mediumSynopsis")
      nullableStringAdapter.toJson(writer, value_.mediumSynopsis)
      writer.name("posterImage")
      nullableStringAdapter.toJson(writer, value_.posterImage)
      writer.name("seasons")
      nullableListOfSeasonAdapter.toJson(writer, value_.seasons)
      writer.name("shortSynopsis")
      nullableStringAdapter.toJson(writer, value_.shortSynopsis)
      writer.name("shows")
      nullableListOfScheduleTVShowAdapter.toJson(writer, value_.shows)
      writer.name("wallpaperImage")
      nullableStringAdapter.toJson(writer, value_.wallpaperImage)
      writer.name("adult")
      booleanAdapter.toJson(writer, value_.adult)
      writer.name("id")
      nullableStringAdapter.toJson(writer, value_.id)
      writer.name("title")
      nullableStringAdapter.toJson(writer, value_.title)
      writer.endObject()
  }
}
