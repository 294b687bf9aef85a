package com.brarono.tv.androidlib.data.custompage.ribbon

import java.io.Serializable

/**
 * How the cards of a ribbon look: the poster styles PORTRAIT and LANDSCAPE, and the card styles
 * that NumColumnsProvider gives their own column counts.
 */
enum class RibbonCardStyle(val value: String) : Serializable {
    // Cards
    BASIC("BASIC"),
    IMAGE_TITLE("IMAGE_TITLE"),
    SPORTS("SPORTS"),
    MY_FAVOURITES("MY_FAVOURITES"),
    PROBE("PROBE"),

    // Posters
    PORTRAIT("PORTRAIT"),
    LANDSCAPE("LANDSCAPE"),
    NEIGHBOR("NEIGHBOR"),

    // If-Then-Else cards
    NON_LINEAR("NON_LINEAR"),
    LIVE_NON_LINEAR("LIVE_NON_LINEAR"),
    RECENTLY_WATCHED("RECENTLY_WATCHED"),
    CHANNEL("CHANNEL"),
    LIVE_CHANNEL("LIVE_CHANNEL");

    override fun toString(): String = value
}
