package com.brarono.andrometv.view.page.holder

import android.os.Parcelable

import com.brarono.andrometv.view.page.page.banner.CmsBannerCarouselStateStore
import com.brarono.andrometv.view.page.page.banner.CmsBannerCarouselView
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowBanner

/**
 * Keeps the carousel's state in the store under the row's position, so a banner row scrolled off
 * and back shows the banner it showed before.
 */
class CmsPageRowBannerViewHolder(
    private val bannerCarouselView: CmsBannerCarouselView,
    private val stateStore: CmsBannerCarouselStateStore
) : CmsPageRowViewHolder(bannerCarouselView) {

    private var position: Int = CmsBannerCarouselStateStore.NO_ID

    fun bindTo(row: CmsRow, position: Int) {
        // Other row types leave the carousel as it was.
        if (row !is CmsRowBanner) return
        this.position = position
        bannerCarouselView.setBanner(row, stateStore.getStateForIndex(position))
    }

    override fun recycle(): Parcelable? {
        stateStore.setStateForIndex(position, bannerCarouselView.getState())
        position = CmsBannerCarouselStateStore.NO_ID
        bannerCarouselView.clear()
        return super.recycle()
    }
}
