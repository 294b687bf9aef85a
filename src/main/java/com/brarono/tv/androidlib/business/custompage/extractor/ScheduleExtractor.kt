/*
 * Picks the single best broadcast of a ribbon asset across its channels and turns it into a
 * CmsScheduleDetail for the program. findBestSchedule scores every schedule of every channel with
 * distanceFrom against the current time and keeps the lowest score. On the first pass, channels
 * the device has no ChannelRight for, or whose right does not fit the focus, are skipped. If that
 * pass finds nothing, the search runs once more without the rights check.
 */
package com.brarono.tv.androidlib.business.custompage.extractor

import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.cms.CmsScheduleDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonChannel
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonSchedule
import com.brarono.tv.androidlib.data.epg.ChannelRight
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.TVChannelManager

internal class ScheduleExtractor(private val focus: CmsFocus, private val deviceRights: List<ChannelRight>)  {

    private data class ScheduleResult(val channel: TVChannel, val schedule: RibbonSchedule)

    fun extract(asset: RibbonAsset): CmsScheduleDetail? {
        val scheduleResult = findBestSchedule(focus, asset.channels) ?: return null
        return createSchedule(scheduleResult, asset.asset)
    }

    private fun createSchedule(schedule: ScheduleResult, program: RibbonDetail): CmsScheduleDetail {
        return CmsScheduleDetail(schedule.channel,
            schedule.schedule.published.start,
            schedule.schedule.published.end,
            program.id,
            schedule.schedule)
    }

    /**
     * The recursion goes one level deep at most, because the retry passes checkRights = false.
     */
    private fun findBestSchedule(focus: CmsFocus, channels: List<RibbonChannel>, checkRights: Boolean = true): ScheduleResult? {
        val now = DateUtil.currentTimeMillis()

        // keep track of the best so far
        var closestDistance: Long = Long.MAX_VALUE
        var closestSchedule: RibbonSchedule? = null
        var closestChannel: TVChannel? = null

        // iterate
        for(channel in channels) {
            if(checkRights) {
                // A channel missing from deviceRights counts as having no rights. Replay is
                // required for PAST focus and linear for every other focus.
                val right = deviceRights.firstOrNull { it.id == channel.id }
                if(right == null || !hasRights(focus, right))
                    continue
            }

            // resolve TVChannel
            val currentChannel = TVChannelManager.getCurrentChannel(channel.id)

            for (candidate in channel.schedules) {
                val candidateDistance = distanceFrom(now, candidate, focus)
                // The test means candidate <= closest, so ties go to the later schedule. A
                // Long.MAX_VALUE candidate still replaces an unset best, so a schedule is chosen
                // whenever any channel has one, even if none fits the focus.
                if (minOf(candidateDistance, closestDistance) == candidateDistance) {
                    closestSchedule = candidate
                    closestChannel = currentChannel
                    closestDistance = candidateDistance
                }
            }
        }

        // when no schedule was found with rights matching, retry without it
        if((closestSchedule == null || closestChannel == null) && checkRights)
            // closestChannel comes from TVChannelManager and may be null for an unknown channel
            // id, which also triggers the retry.
            return findBestSchedule(focus, channels, false)

        // fail if no schedule or channel is linked
        return ScheduleResult(
            closestChannel ?: return null,
            closestSchedule ?: return null
        )
    }

    private fun hasRights(focus: CmsFocus, rights: ChannelRight): Boolean {
        return if(focus == CmsFocus.PAST)
            rights.hasReplayRight
        else
            rights.hasLinearRight
    }

    /**
     * Returns a score where lower is better and Long.MAX_VALUE means unsuitable. For PAST, it is
     * the time since the broadcast ended, so the most recently ended broadcast wins. Otherwise, a
     * broadcast airing now scores 0, and a later one scores the time until its end: at 10:00, a
     * broadcast from 11:00 to 12:00 scores 7,200,000.
     */
    private fun distanceFrom(time: Long, schedule: RibbonSchedule, focus: CmsFocus): Long {
        val startTime = schedule.published.start.time
        val endTime = schedule.published.end.time

        return when(focus) {
            CmsFocus.PAST -> {
                if (endTime < time) time - endTime else Long.MAX_VALUE
            }

            else -> {
                if (startTime <= time && time < endTime)
                    0
                else if (endTime > time)
                    endTime - time
                else
                    Long.MAX_VALUE
            }
        }
    }

}
