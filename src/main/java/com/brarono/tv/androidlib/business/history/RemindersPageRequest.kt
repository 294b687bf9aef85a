/*
 * Builds the reminders page by loading the user's reminders, then bundling one schedule request
 * per schedule reminder with a channel-rights request and a recordings request. Each of these
 * requests writes its result into a field of this object. The block registered with the executor
 * then feeds those fields to the factory and reports either the page or an error. Failures of the
 * bundled requests are swallowed, so the page is built from whatever data arrived.
 */
package com.brarono.tv.androidlib.business.history

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.business.recordings.RecordingsRequest
import com.brarono.tv.androidlib.core.epg.AllChannelRightsRequest
import com.brarono.tv.androidlib.core.epg.ShowScheduleRequest
import com.brarono.tv.androidlib.core.net.BundledRequestExecutor
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.epg.TVShowDetail
import com.brarono.tv.androidlib.data.history.Reminder
import com.brarono.tv.androidlib.data.history.RemindersPage
import com.brarono.tv.androidlib.data.history.RemindersPageFactory
import com.brarono.tv.androidlib.data.recording.RecordingList

class RemindersPageRequest : BusinessRequest<RemindersPage>() {
    private val factory: RemindersPageFactory = RemindersPageFactory()
    /**
     * Stays null if the channel-rights request fails, and is then passed to the factory as null.
     */
    private var allChannelRights: List<ChannelRightHolder>? = null
    /**
     * Stays null if the recordings request fails, and is then passed to the factory as null.
     */
    private var recordings: RecordingList? = null
    /**
     * Filled by every successful schedule listener and read by the completion block; it is never
     * cleared here.
     */
    private val shows = mutableListOf<ScheduleTVShow>()

    /**
     * Gets the reminders of the user, then requests the schedule of every schedule reminder
     * together with all channel rights and the recordings, and combines them into a page.
     * Reports "error_no_reminders" when the resulting page has no rows.
     */
    override fun get() {
        // A failure while loading reminders goes straight to mErrorListener, so no bundle is built
        // or executed.
        ReminderManager.allReminders({ reminders ->
            val executor = BundledRequestExecutor()
            reminders?.let { notificationList ->
                for (notification in notificationList) {
                    // Reminders of any other type get no request and never reach the page.
                    if (notification.type == AssetType.SCHEDULE) {
                        executor.add(getScheduleRequest(notification))
                    }
                }
            }
            // Rights and recordings are requested even when reminders is null, so the factory
            // still runs with an empty show list.
            executor.add(getAllChannelRightsRequest())
            executor.add(getRecordingsRequest())
            executor.set {
                // Reads fields that only the request listeners fill in, which is why this runs in
                // the executor's completion block.
                val reminderPage = factory.create(shows, allChannelRights, recordings)
                // A null page, null rows and empty rows all count as no reminders.
                if (reminderPage?.rows.isNullOrEmpty()) {
                    mErrorListener.onError(ErrorResponse("error_no_reminders"))
                } else {
                    mListener?.onSuccess(reminderPage)
                }
            }
            executor.execute()
        }, mErrorListener)
    }

    /**
     * Gets the schedule of the reminder and, if it starts in the future, adds it as a ScheduleTVShow
     */
    private fun getScheduleRequest(reminder: Reminder):
            NetworkRequest<TVShowDetail> {
        return ShowScheduleRequest()
            .id(reminder.id)
            .onSuccess(ResponseListener {
                // A missing start time falls back to 0, which is never later than now, so such
                // schedules are dropped. For example, a show that started a minute ago is skipped,
                // while one starting in an hour is added.
                it?.let { scheduleDetail ->
                    if ((scheduleDetail.schedule?.published?.start?.time ?: 0) >
                        DateUtil.currentTimeMillis()) {
                        val scheduleTVShow = ScheduleTVShow()
                        scheduleTVShow.id = scheduleDetail.program?.id
                        scheduleTVShow.title = scheduleDetail.program?.title
                        // A missing adult flag is treated as not adult.
                        scheduleTVShow.adult = scheduleDetail.program?.adult ?: false
                        scheduleTVShow.shortSynopsis = scheduleDetail.program?.shortSynopsis
                        scheduleTVShow.posterImage = scheduleDetail.program?.posterImage
                        scheduleTVShow.startTime = scheduleDetail.schedule?.published?.start
                        scheduleTVShow.endTime = scheduleDetail.schedule?.published?.end
                        scheduleTVShow.channel = scheduleDetail.schedule?.channel
                        scheduleTVShow.scheduleId = scheduleDetail.schedule?.id
                        // Defaults to an empty list so the show never carries null options.
                        scheduleTVShow.accessibilityOptions =
                            scheduleDetail.schedule?.accessibilityOptions
                                ?: listOf()
                        shows.add(scheduleTVShow)
                    }
                }
            })
            .onFailure(object : ErrorListener() {
                // A failed schedule request adds nothing, so that reminder is simply absent from
                // the page rather than failing the whole request.
                override fun onError(error: ErrorResponse) {
                }
            })
    }

    private fun getAllChannelRightsRequest(): NetworkRequest<ArrayList<ChannelRightHolder>> {
        return AllChannelRightsRequest()
            .onSuccess(ResponseListener { channelRightList ->
                allChannelRights = channelRightList
            })
            .onFailure(object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                }
            })
    }

    /**
     * Unlike the other two, this is a BusinessRequest that takes its listeners through
     * responseListener and failureListener.
     */
    private fun getRecordingsRequest(): BusinessRequest<RecordingList> {
        return RecordingsRequest()
            .responseListener(ResponseListener { recordingList ->
                recordings = recordingList
            })
            .failureListener(object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                }
            })
    }
}
