/*
 * Converts a SubscriptionList to and from a JSON object with three array keys, following the same
 * pattern as SubscriptionJsonAdapter. fromJson tracks each key with a local and a "set" flag,
 * skips unknown keys and fills a new SubscriptionList when the object ends. toJson writes all
 * three keys in a fixed order.
 */
package com.brarono.tv.androidlib.data.recording

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SubscriptionListJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubscriptionList>() {
    /**
     * The indices 0, 1 and 2 of these names drive the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("programSubscriptions", "seasonSubscriptions",
        "seriesSubscriptions")

    /**
     * One adapter serves all three lists, and each element goes through Moshi's adapter for
     * Subscription.
     */
    private val nullableMutableListOfSubscriptionAdapter: JsonAdapter<MutableList<Subscription>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            Subscription::class.java), emptySet(), "programSubscriptions")

    /**
     * The capacity 38 is the exact length: 21 for the prefix, 16 for SubscriptionList and 1 for
     * the parenthesis.
     */
    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("SubscriptionList").append(')') }

    override fun fromJson(reader: JsonReader): SubscriptionList {
        var programSubscriptions: MutableList<Subscription>? = null
        var seasonSubscriptions: MutableList<Subscription>? = null
        var seriesSubscriptions: MutableList<Subscription>? = null
        var programSubscriptionsSet = false
        var seasonSubscriptionsSet = false
        var seriesSubscriptionsSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // An empty object leaves all three lists null, while an empty array yields an empty
            // list.
            when (reader.selectName(options)) {
                0 -> {
                    programSubscriptions =
                        nullableMutableListOfSubscriptionAdapter.fromJson(reader)
                    programSubscriptionsSet = true
                }
                1 -> {
                    seasonSubscriptions =
                        nullableMutableListOfSubscriptionAdapter.fromJson(reader)
                    seasonSubscriptionsSet = true
                }
                2 -> {
                    seriesSubscriptions =
                        nullableMutableListOfSubscriptionAdapter.fromJson(reader)
                    seriesSubscriptionsSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Keys absent from the input leave their list null, so calling add on the result skips
        // those categories entirely.
        return SubscriptionList().apply {
            this.programSubscriptions = if (programSubscriptionsSet) programSubscriptions else
                this.programSubscriptions
            this.seasonSubscriptions = if (seasonSubscriptionsSet) seasonSubscriptions else
                this.seasonSubscriptions
            this.seriesSubscriptions = if (seriesSubscriptionsSet) seriesSubscriptions else
                this.seriesSubscriptions
        }
    }

    /**
     * Null is rejected before the object is opened, so nothing is written when this throws.
     */
    override fun toJson(writer: JsonWriter, value: SubscriptionList?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                "values.")
        }
        writer.beginObject()
        writer.name("programSubscriptions")
        nullableMutableListOfSubscriptionAdapter.toJson(writer, value.programSubscriptions)
        writer.name("seasonSubscriptions")
        nullableMutableListOfSubscriptionAdapter.toJson(writer, value.seasonSubscriptions)
        writer.name("seriesSubscriptions")
        nullableMutableListOfSubscriptionAdapter.toJson(writer, value.seriesSubscriptions)
        writer.endObject()
    }
}
