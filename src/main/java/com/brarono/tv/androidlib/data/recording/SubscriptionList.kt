/*
 * Groups subscriptions into program, season and series lists, each nullable and mutable, read and
 * written by SubscriptionListJsonAdapter. add merges another instance into this one in place.
 */
package com.brarono.tv.androidlib.data.recording

import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
class SubscriptionList : Serializable
{
    var programSubscriptions: MutableList<Subscription>? = null
    var seasonSubscriptions: MutableList<Subscription>? = null
    var seriesSubscriptions: MutableList<Subscription>? = null

    // Appends the other list's subscriptions wherever both sides hold a list
    fun add(subscriptions: SubscriptionList) {
        // If this side's list is null it stays null, so three incoming series subscriptions, for
        // example, are dropped; entries are added as the same objects.
        if (seriesSubscriptions != null && subscriptions.seriesSubscriptions != null)
            seriesSubscriptions!!.addAll(subscriptions.seriesSubscriptions!!)
        if (programSubscriptions != null && subscriptions.programSubscriptions != null)
            programSubscriptions!!.addAll(subscriptions.programSubscriptions!!)
        if (seasonSubscriptions != null && subscriptions.seasonSubscriptions != null)
            seasonSubscriptions!!.addAll(subscriptions.seasonSubscriptions!!)
    }
}
