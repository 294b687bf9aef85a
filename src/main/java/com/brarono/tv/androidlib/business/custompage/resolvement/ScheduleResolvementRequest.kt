/*
 * Resolves a schedule entry into a ribbon asset. It loads the show schedule by scheduleId. On any
 * failure it loads the EPG detail for programId instead and uses that response's detail. Failures
 * of the fallback go straight to mErrorListener. Both routes feed process, which builds the detail
 * and fills in a default action extra. It then applies the recording-group count passed in the
 * constructor and groups the broadcasts by channel before reporting to mListener.
 */
package com.brarono.tv.androidlib.business.custompage.resolvement

import com.brarono.tv.androidlib.business.epg.EpgDetailRequest
import com.brarono.tv.androidlib.core.epg.ShowScheduleRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.extra.ActionExtraProvider
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonChannel
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonSchedule
import com.brarono.tv.androidlib.data.custompage.ribbon.adapter.BroadcastScheduleModelAdapter
import com.brarono.tv.androidlib.data.custompage.ribbon.adapter.ShowDetailModelAdapter
import com.brarono.tv.androidlib.data.epg.TVShowBroadcast
import com.brarono.tv.androidlib.data.epg.TVShowDetail
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.Recording

class ScheduleResolvementRequest(
    private val scheduleId: String?,
    private val programId: String?,
    private val method: ActionMethod,
    private val style: RibbonCardStyle,
    private val recordingGroupCount: Int,
    private val recordingGroup: Recording
) : AssetResolvementRequest() {

    /**
     * Created once per request and reused by process.
     */
    private val showAdapter = ShowDetailModelAdapter()

    override fun get() {
        ShowScheduleRequest().id(scheduleId).onSuccess {
            if (it == null) {
                return@onSuccess
            }
            process(it)
        }.onFailure(object : ErrorListener() {
            override fun onError(error: ErrorResponse) {
                // programId may be null; it is passed to the request as received.
                EpgDetailRequest().id(programId).recordingsPage().responseListener {
                    if (it == null) {
                        return@responseListener
                    }
                    process(it.detail)
                }.failureListener(mErrorListener).get()
            }
        }).execute()
    }

    private fun process(detail: TVShowDetail) {
        // A detail without a program cannot be adapted, so the request ends without reporting.
        val program = detail.program ?: return
        val ribbonDetail =
            showAdapter.adapt(program, detail.season, detail.series) ?: return
        // An action extra set by the adapter is kept. Only a missing one is built, from
        // recordingGroup with no show and the DETAIL page type.
        if (ribbonDetail.actionExtra == null) {
            ribbonDetail.actionExtra =
                ActionExtraProvider.provide(recordingGroup, null, PageType.DETAIL)
        }

        ribbonDetail.recordingGroupCount = recordingGroupCount

        val asset = RibbonAsset(ribbonDetail, method, style)
        // A non-empty schedules list wins. Otherwise the single schedule is wrapped in a list,
        // otherwise the list is empty. For example, schedules = [] and schedule = X gives [X].
        val schedules = detail.schedules.takeIf { !it.isNullOrEmpty() }
            ?: detail.schedule?.let { listOf(it) }
            ?: emptyList()
        asset.channels = generateChannels(schedules)

        mListener?.onSuccess(asset)
    }

    private fun generateChannels(
        schedules: List<TVShowBroadcast>
    ): List<RibbonChannel> {
        // groupBy keeps channels in the order they first appear. Broadcasts on A, B, A give
        // channel A with two items, then B with one.
        val channels = schedules.groupBy { it.channel }
            .mapNotNull { generateSchedules(it.key, it.value) }
        return channels
    }

    private fun generateSchedules(
        channelId: String?,
        schedules: List<TVShowBroadcast>
    ): RibbonChannel? {
        // Broadcasts without a channel id are dropped as a whole group.
        val id = channelId ?: return null
        // Broadcasts the adapter cannot convert are left out. The channel is still returned, even
        // with an empty item list.
        val items = schedules.mapNotNull { generateSchedule(it) }
        return RibbonChannel(id, items)
    }

    private fun generateSchedule(schedule: TVShowBroadcast): RibbonSchedule? {
        // The adapter is called on its type, with no instance created.
        return BroadcastScheduleModelAdapter.adapt(schedule)
    }

}
