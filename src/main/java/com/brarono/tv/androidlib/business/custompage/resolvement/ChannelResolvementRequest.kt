/*
 * Builds a ribbon asset for a channel from the current day's schedule. get requests the channel's
 * broadcasts from local midnight today to the next midnight, and process, on a non-null response,
 * combines the cached TVChannel's name, logo and restrictions with the adapted broadcasts and
 * programs. The result goes to the inherited mListener, and request failures go straight to
 * mErrorListener.
 */
package com.brarono.tv.androidlib.business.custompage.resolvement

import com.brarono.tv.androidlib.business.epg.ScheduleTimeRequest
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonChannel
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonSchedule
import com.brarono.tv.androidlib.data.custompage.ribbon.adapter.BroadcastScheduleModelAdapter
import com.brarono.tv.androidlib.data.custompage.ribbon.adapter.ScheduleShowDetailModelAdapter
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.epg.TVScheduleResponse
import com.brarono.tv.androidlib.data.epg.TVShowBroadcast
import com.brarono.tv.androidlib.data.page.ActionMethod
import java.util.Calendar

internal class ChannelResolvementRequest(private val id: String, private val method: ActionMethod, private val style: RibbonCardStyle)
    : AssetResolvementRequest() {

    private val showAdapter = ScheduleShowDetailModelAdapter()

    /**
     * If called at 15:20, from is 00:00:00.000 of that day and until is 00:00 of the next day, in
     * the device's default time zone.
     */
    override fun get() {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND,0)
        val from = calendar.timeInMillis
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        val until = calendar.timeInMillis

        ScheduleTimeRequest()
            .channel(id)
            .from(from)
            .until(until)
            .responseListener({
                // A null response is dropped, and no listener is told.
                f ->  if(f == null) return@responseListener
                process(f)
            }).failureListener(mErrorListener)
            .get()
    }

    private fun process(scheduleResponse: TVScheduleResponse) {
        // An id missing from TVChannelManager ends processing silently, without calling either
        // listener.
        val channel = TVChannelManager.getCurrentChannel(id) ?: return
        val asset = RibbonDetail(AssetType.CHANNEL, id)
        // The poster logo is preferred, and the default logo is used only when it is null.
        asset.image = channel.posterLogo ?: channel.defaultLogo
        asset.title = channel.name

        // restrictions
        asset.adult = channel.adult
        asset.minimumAge = channel.minimumAge
        asset.resolution = channel.resolution

        // ribbon asset
        val ribbonAsset = RibbonAsset(asset, method, style)
        // The asset always has exactly one RibbonChannel, with the requested id, even when the
        // response has no schedules.
        ribbonAsset.channels = listOf(generateSchedules(id, scheduleResponse.schedules ?: emptyList()))
        ribbonAsset.resources = generateResources(scheduleResponse.programs ?: emptyList())

        mListener?.onSuccess(ribbonAsset)
    }

    private fun generateSchedules(channelId: String, schedules: List<TVShowBroadcast>): RibbonChannel {
        val resolved = ArrayList<RibbonSchedule>()
        for (s in schedules) {
            // Broadcasts that BroadcastScheduleModelAdapter cannot adapt are left out. The same
            // applies to programs in generateResources.
            val schedule = generateSchedule(s) ?: continue
            resolved.add(schedule)
        }
        return RibbonChannel(channelId, resolved)
    }

    private fun generateResources(programs: List<ScheduleTVShow>): List<RibbonDetail> {
        val resolved = ArrayList<RibbonDetail>()
        for (p in programs) {
            val program = generateResource(p) ?: continue
            resolved.add(program)
        }
        return resolved
    }

    private fun generateSchedule(schedule: TVShowBroadcast): RibbonSchedule? {
        return BroadcastScheduleModelAdapter.adapt(schedule)
    }

    private fun generateResource(program: ScheduleTVShow): RibbonDetail? {
        return showAdapter.adapt(program)
    }

}
