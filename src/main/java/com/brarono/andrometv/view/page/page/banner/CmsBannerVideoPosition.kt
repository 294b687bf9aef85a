package com.brarono.andrometv.view.page.page.banner

/**
 * Handy helper to keep track of the position in relation to the system timestamp
 */
data class CmsBannerVideoPosition(val videoPosition: Long, val systemTimestamp: Long)
