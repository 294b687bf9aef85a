/*
 * Turns a schedule show into a ribbon asset: the detail adapter supplies the required detail, and
 * the channel adapter can add a single channel holding the show's schedule.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon.adapter

import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.page.ActionMethod

class ScheduleShowAssetModelAdapter {

    private val scheduleShowDetailAdapter =
            ScheduleShowDetailModelAdapter()
    private val scheduleShowChannelAdapter =
            ScheduleShowChannelModelAdapter()

    fun adapt(
            scheduleShow: ScheduleTVShow,
            method: ActionMethod,
            style: RibbonCardStyle
    ): RibbonAsset? {

        val detail = scheduleShowDetailAdapter.adapt(scheduleShow) ?: return null

        val asset = RibbonAsset(detail, method, style)

        // A missing channel id or an incomplete schedule only leaves channels unset; the asset is
        // still returned.
        scheduleShowChannelAdapter.adapt(scheduleShow)
                ?.let { asset.channels = listOf(it) }

        return asset
    }
}
