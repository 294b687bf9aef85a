/*
 * Saved carousel snapshot holding the shown banner index, the video position and the per-banner
 * states.
 */
package com.brarono.andrometv.view.page.page.banner

data class CmsBannerCarouselState(
        var viewingIndex: Int = 0,
        var videoPosition: CmsBannerVideoPosition? = null,
        var bannerStates: List<CmsBannerState> = listOf()
)
