package com.brarono.tv.androidlib.data.custompage.ribbon

enum class RibbonProperty(val value: String) {
    USE_BEST_SCHEDULE("USE_BEST_SCHEDULE"),

    SHOW_SCHEDULE_INFO("SHOW_SCHEDULE_INFO"),
    SHOW_EPISODE_INFO("SHOW_EPISODE_INFO"),
    /**
     * The wire value differs from the constant name; create() matches the wire value.
     */
    SHOW_PROGRESS("SHOWPROGRESS"),

    HIDE_MINI_DETAIL("HIDE_MINI_DETAIL"),
    HIDE_INFO("HIDE_INFO"),

    FOCUS_PAST("FOCUS_PAST"),
    FOCUS_FUTURE("FOCUS_FUTURE"),

    LIVE_THUMBNAIL("LIVE_THUMBNAIL");

    override fun toString(): String = value

    companion object {
        /**
         * Unknown wire values yield null.
         */
        fun create(value: String): RibbonProperty? = values().firstOrNull { it.value == value }

        /**
         * Always true on platforms without mini detail, whatever the properties say.
         */
        fun shouldHideMiniDetail(properties: List<RibbonProperty>): Boolean =
            !RibbonExtraData.supportsMiniDetail() || properties.contains(HIDE_MINI_DETAIL)
    }
}
