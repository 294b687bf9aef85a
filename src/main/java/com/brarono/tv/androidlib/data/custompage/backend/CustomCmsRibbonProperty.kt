/*
 * Lists ribbon display options as constants whose value equals the constant's name; toString
 * returns that value, so printing one yields its name.
 */
package com.brarono.tv.androidlib.data.custompage.backend

enum class CustomCmsRibbonProperty(
    val value: String,
) {
    USE_BEST_SCHEDULE("USE_BEST_SCHEDULE"),
    SHOW_SCHEDULE_INFO("SHOW_SCHEDULE_INFO"),
    SHOW_EPISODE_INFO("SHOW_EPISODE_INFO"),
    SHOWPROGRESS("SHOWPROGRESS"),
    HIDE_MINI_DETAIL("HIDE_MINI_DETAIL"),
    HIDE_INFO("HIDE_INFO"),
    FOCUS_PAST("FOCUS_PAST"),
    FOCUS_FUTURE("FOCUS_FUTURE"),
    LIVE_THUMBNAIL("LIVE_THUMBNAIL"),
    UNKNOWN("UNKNOWN"),
    ;

    override fun toString(): String = value
}
