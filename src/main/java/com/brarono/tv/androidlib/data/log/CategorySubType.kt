package com.brarono.tv.androidlib.data.log

enum class CategorySubType(val value: String) {
    APP_OPEN("APP_OPEN"),
    APP_CLOSE("APP_CLOSE"),
    ACTION("ACTION"),
    PLAY_STOP("PLAY_STOP"),
    PLAY_START("PLAY_START"),
    PLAY_STATE("PLAY_STATE"),
    /**
     * The serialized value is PLAYING, not the constant name; write logs with value or toString,
     * not name.
     */
    PLAY_PLAYING("PLAYING"),
    KEEP_ALIVE_ERROR("KEEP_ALIVE_ERROR"),
    PAGE_VIEW("PAGE_VIEW"),
    RECOMMENDATIONS("RECOMMENDATIONS"),
    LOGIN("LOGIN"),
    LOGOUT("LOGOUT"),
    STATE("STATE"),
    LOCK("LOCK"),
    REC_START("REC_START"),
    REC_END("REC_END"),
    UI_CTRL("UI_CTRL"),
    LOG_ERROR("LOG_ERROR"),
    LOAD_DETAIL("LOAD_DETAIL"),
    SWIPE("SWIPE"),
    BANNER("BANNER"),
    SWIPE_ERROR("SWIPE_ERROR"),
    REC_PLANNED("REC_PLANNED"),
    REC_REMOVED("REC_REMOVED"),
    REC_CHANGED("REC_CHANGED"),
    REC_ERROR("REC_ERROR"),
    REC_CANCEL("REC_CANCEL"),
    PLAY_ERROR("PLAY_ERROR"),
    PLAY_WARNING("PLAY_WARNING"),
    LOG_LOGGING_ERROR("LOG_LOGGING_ERROR"),
    LOG_UPGRADE_DOWNLOAD_START("LOG_UPGRADE_DOWNLOAD_START"),
    LOG_UPGRADE_DOWNLOAD_FINISHED("LOG_UPGRADE_DOWNLOAD_FINISHED"),
    LOG_UPGRADE("LOG_UPGRADE"),
    LOG_UPGRADE_ABORTED("LOG_UPGRADE_ABORTED"),
    ADVERTISEMENT_END("ADVERTISEMENT_END"),
    ADVERTISEMENT_ERROR("ADVERTISEMENT_END");

    /**
     * String templates emit value, which for PLAY_PLAYING differs from name.
     */
    override fun toString() = value
}
