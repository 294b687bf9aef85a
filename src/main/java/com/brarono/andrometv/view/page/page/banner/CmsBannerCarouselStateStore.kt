/*
 * Holds saved carousel states by index, and unknown indices read as null.
 */
package com.brarono.andrometv.view.page.page.banner

/**
 * A store of banner carousel view states, keyed by index.
 */
class CmsBannerCarouselStateStore {

    private val bannerCarouselStates: MutableMap<Int, CmsBannerCarouselState?> =
            mutableMapOf()

    companion object {

        const val NO_ID: Int = -1
    }

    fun getStateForIndex(index: Int): CmsBannerCarouselState? {
        return bannerCarouselStates[index]
    }

    fun setStateForIndex(index: Int, state: CmsBannerCarouselState) {
        // Indices at or below NO_ID are dropped, so nothing is stored for them.
        if (index <= NO_ID) return
        bannerCarouselStates[index] = state
    }
}
