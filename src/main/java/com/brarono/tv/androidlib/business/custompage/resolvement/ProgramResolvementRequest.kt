/*
 * Builds a ribbon asset for one program from its show detail request. The program, season and
 * series are adapted into a RibbonDetail, and the program's broadcasts are grouped by channel into
 * RibbonChannels. The result goes to the inherited mListener, and failures go to mErrorListener.
 */
package com.brarono.tv.androidlib.business.custompage.resolvement

import com.brarono.tv.androidlib.core.epg.ShowDetailRequest
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonChannel
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonSchedule
import com.brarono.tv.androidlib.data.custompage.ribbon.adapter.BroadcastScheduleModelAdapter
import com.brarono.tv.androidlib.data.custompage.ribbon.adapter.ShowDetailModelAdapter
import com.brarono.tv.androidlib.data.epg.TVShowBroadcast
import com.brarono.tv.androidlib.data.epg.TVShowDetail
import com.brarono.tv.androidlib.data.page.ActionMethod

internal class ProgramResolvementRequest(private val id: String, private val method: ActionMethod, private val style: RibbonCardStyle)
    : AssetResolvementRequest() {

    private val showAdapter = ShowDetailModelAdapter()

    override fun get() {
        ShowDetailRequest()
            .id(id)
            .onSuccess { f -> f?.let { process(it) } }
            .onFailure(mErrorListener)
            .execute()
    }

    private fun process(detail: TVShowDetail) {
        // A missing program, or an adapter that returns null, ends processing without calling any
        // listener.
        val programDetail = showAdapter.adapt(detail.program ?: return
            ,detail.season ,
            detail.series) ?: return

        val ribbonAsset = RibbonAsset(programDetail, method, style)
        ribbonAsset.channels = generateChannels(detail.schedules ?: emptyList())
        mListener?.onSuccess(ribbonAsset)
    }

    private fun generateChannels(schedules: List<TVShowBroadcast>): List<RibbonChannel> {
        // LinkedHashMap keeps channels in the order they first appear. Broadcasts on A, B, A give
        // [A with two broadcasts, B with one].
        val groups = LinkedHashMap<String?, MutableList<TVShowBroadcast>>()
        for(broadcast in schedules) {
            groups.getOrPut(broadcast.channel) { ArrayList() }.add(broadcast)
        }

        val channels = ArrayList<RibbonChannel>()
        for(entry in groups.entries) {
            // The group keyed by a null channel yields null and is left out.
            channels.add(generateSchedules(entry.key, entry.value) ?: continue)
        }
        return channels
    }

    private fun generateSchedules(channelId: String?, schedules: List<TVShowBroadcast>): RibbonChannel? {
        channelId ?: return null

        val generated = ArrayList<RibbonSchedule>()
        for (schedule in schedules) {
            // Broadcasts that cannot be adapted are skipped, so a channel can end up with an empty
            // schedule list.
            val s = generateSchedule(schedule) ?: continue
            generated.add(s)
        }

        return RibbonChannel(channelId, generated)
    }

    private fun generateSchedule(schedule: TVShowBroadcast): RibbonSchedule? {
        return BroadcastScheduleModelAdapter.adapt(schedule)
    }

}
