/*
 * Models one airing of a program on a channel, with published and actual time windows, blackout
 * entries and accessibility options, exposed through the RightsCheckable and Timeable members.
 */
package com.brarono.tv.androidlib.data.epg

import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.util.Date

@JsonClass(generateAdapter = true)
class TVShowBroadcast: Serializable, RightsCheckable, Timeable {
    @JsonClass(generateAdapter = true)
    class PublishedTime: Serializable {
        var start: Date? = null
        var end: Date? = null

        /**
         * Milliseconds from start to end, or null if either is missing; start 1000 and end 4600
         * give 3600, and an end before start gives a negative value.
         */
        val duration get() = if (start == null || end == null) null else end!!.time - start!!.time
    }

    var id: String? = null
    var program: String? = null
    var channel: String? = null
    var published: PublishedTime? = null
    var actual: PublishedTime? = null
    var blackouts: List<String>? = null
    var accessibilityOptions: List<AccessibilityOption> = listOf()

    override val programId get() = program
    override val channelId get() = channel
    override val blackoutsList get() = blackouts?.let { BlackoutsList(it) }

    override var startTime: Date?
        get() = published?.start
        set(value) {
            // Writes through to published, so when published is null the new value is dropped.
            published?.start = value
        }
    override var endTime: Date?
        get() = published?.end
        set(value) {
            published?.end = value
        }
}
