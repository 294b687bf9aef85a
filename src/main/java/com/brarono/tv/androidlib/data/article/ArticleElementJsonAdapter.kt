/*
 * Converts ArticleElement to and from JSON with Moshi. All four properties are nullable, so
 * fromJson records whether each key appeared, builds the object with its no-argument constructor,
 * and then overwrites only the properties whose keys were present. Unknown keys are skipped.
 * toJson writes all four keys, including those whose values are null.
 */
package com.brarono.tv.androidlib.data.article

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ArticleElementJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArticleElement>() {
    /**
     * The indices returned by selectName follow this order: actions is 0, image 1, synopsis 2 and
     * title 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("actions", "image", "synopsis",
            "title")

    /**
     * Built from the parameterized type, so each list entry is decoded by the adapter Moshi holds
     * for ArticleElementAction.
     */
    private val nullableMutableListOfArticleElementActionAdapter:
            JsonAdapter<MutableList<ArticleElementAction>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
                    ArticleElementAction::class.java), emptySet(), "actions")

    /**
     * Shared by image, synopsis and title.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "image")

    override fun toString(): String {
        return buildString(36) {
            append("GeneratedJsonAdapter(").append("ArticleElement").append(')') }
    }

    override fun fromJson(reader: JsonReader): ArticleElement {
        // These flags separate an absent key from a key present with null, which the null result
        // alone cannot tell apart.
        var actionsIsSet = false
        var imageIsSet = false
        var synopsisIsSet = false
        var titleIsSet = false
        var resultActions: MutableList<ArticleElementAction>? = null
        var resultImage: String? = null
        var resultSynopsis: String? = null
        var resultTitle: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    resultActions = nullableMutableListOfArticleElementActionAdapter.fromJson(reader)
                    actionsIsSet = true
                }
                1 -> {
                    resultImage = nullableStringAdapter.fromJson(reader)
                    imageIsSet = true
                }
                2 -> {
                    resultSynopsis = nullableStringAdapter.fromJson(reader)
                    synopsisIsSet = true
                }
                3 -> {
                    resultTitle = nullableStringAdapter.fromJson(reader)
                    titleIsSet = true
                }
                -1 -> {
                    // skipName and skipValue together discard an unmatched key and its whole
                    // value, so the loop resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"title":null} stores null in title, while {} leaves title at whatever
        // ArticleElement() initialized it to.
        val result = ArticleElement()
        result.actions = if (actionsIsSet) resultActions else result.actions
        result.image = if (imageIsSet) resultImage else result.image
        result.synopsis = if (synopsisIsSet) resultSynopsis else result.synopsis
        result.title = if (titleIsSet) resultTitle else result.title
        return result
    }

    /**
     * A null value throws instead of being written as JSON null; callers that need null support
     * wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: ArticleElement?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("actions")
        nullableMutableListOfArticleElementActionAdapter.toJson(writer, value.actions)

        writer.name("image")
        nullableStringAdapter.toJson(writer, value.image)

        writer.name("synopsis")
        nullableStringAdapter.toJson(writer, value.synopsis)

        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)

        writer.endObject()
    }
}
