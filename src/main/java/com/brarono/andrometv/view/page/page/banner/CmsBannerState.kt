/*
 * Holds one mutable flag, false by default, for whether video has played.
 */
package com.brarono.andrometv.view.page.page.banner

data class CmsBannerState(
    var videoHasPlayed: Boolean = false
)
