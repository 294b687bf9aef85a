/*
 * Holds one recording subscription as thirteen nullable fields, all starting null, read and
 * written by SubscriptionJsonAdapter. getJsonBody chooses between sending the object itself and a
 * reduced copy.
 */
package com.brarono.tv.androidlib.data.recording

import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
class Subscription : Serializable
{
    var identifier: String? = null
    var beginBuffer: Int? = null
    var channel: String? = null
    var deleteProtected: Boolean? = null
    var device: String? = null
    var endBuffer: Int? = null
    var excludedPrograms: List<String>? = null
    var excludedSchedules: List<String>? = null
    var excludedSeasons: List<String>? = null
    var program: String? = null
    var season: String? = null
    var series: String? = null
    var version: Long? = null

    // Without "full" only the buffers and the delete protection are sent.
    fun getJsonBody(full: Boolean) = if (full) this else Subscription().apply {
        beginBuffer = this@Subscription.beginBuffer
        endBuffer = this@Subscription.endBuffer
        deleteProtected = this@Subscription.deleteProtected
    }
}
