/*
 * Converts Article to and from JSON with Moshi. fromJson reads each known key through a delegate
 * adapter and remembers which keys appeared. It then builds Article with its no-argument
 * constructor and overwrites only the properties that were present, so absent keys keep the
 * class's initial values. The non-null adult flag differs from the rest: a JSON null for it throws
 * rather than being stored. toJson writes all five keys in a fixed order.
 */
package com.brarono.tv.androidlib.data.article

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ArticleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Article>() {
    /**
     * The indices returned by selectName follow this order, adult 0 through title 4, and the when
     * branches rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adult", "elements", "id",
            "poster", "title")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "adult")

    /**
     * Each list entry is decoded by the adapter Moshi holds for ArticleElement.
     */
    private val nullableListOfArticleElementAdapter:
            JsonAdapter<List<ArticleElement>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    ArticleElement::class.java), emptySet(), "elements")

    /**
     * Shared by id, poster and title.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "id")

    override fun toString(): String {
        return buildString(29) {
            append("GeneratedJsonAdapter(").append("Article").append(')') }
    }

    override fun fromJson(reader: JsonReader): Article {
        // touchedAdult becomes true only after a non-null read, so the adult!! below cannot fail.
        var touchedAdult = false
        var adult: Boolean? = null
        var elementsIsSet = false
        var idIsSet = false
        var posterIsSet = false
        var titleIsSet = false
        var resultElements: List<ArticleElement>? = null
        var resultId: String? = null
        var resultPoster: String? = null
        var resultTitle: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    adult = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adult",
                            "adult", reader)
                    touchedAdult = true
                }
                1 -> {
                    resultElements = nullableListOfArticleElementAdapter.fromJson(reader)
                    elementsIsSet = true
                }
                2 -> {
                    resultId = nullableStringAdapter.fromJson(reader)
                    idIsSet = true
                }
                3 -> {
                    resultPoster = nullableStringAdapter.fromJson(reader)
                    posterIsSet = true
                }
                4 -> {
                    resultTitle = nullableStringAdapter.fromJson(reader)
                    titleIsSet = true
                }
                -1 -> {
                    // Discarding both the unmatched key and its value keeps the reader positioned
                    // on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = Article()
        // Example: {"adult":true} sets adult to true; without the key, adult keeps the value
        // Article() gave it.
        result.adult = if (touchedAdult) adult!! else result.adult
        result.elements = if (elementsIsSet) resultElements else result.elements
        result.id = if (idIsSet) resultId else result.id
        result.poster = if (posterIsSet) resultPoster else result.poster
        result.title = if (titleIsSet) resultTitle else result.title
        return result
    }

    /**
     * Throws on a null value; wrap this adapter with nullSafe() to serialize a nullable Article.
     */
    override fun toJson(writer: JsonWriter, value: Article?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        // adult is always written as a JSON boolean, while the other four keys may be written as
        // null.
        writer.name("adult")
        booleanAdapter.toJson(writer, value.adult)

        writer.name("elements")
        nullableListOfArticleElementAdapter.toJson(writer, value.elements)

        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)

        writer.name("poster")
        nullableStringAdapter.toJson(writer, value.poster)

        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)

        writer.endObject()
    }
}
