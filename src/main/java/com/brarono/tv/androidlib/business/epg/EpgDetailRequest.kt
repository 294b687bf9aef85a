/*
 * Builds an EpgDetail for one show through a chain of network calls. The show detail is fetched
 * first, and a broadcast is picked from its schedules or fetched by schedule id. Four follow-up
 * loads then run: series seasons, recordings, reminders and channel rights. Each follow-up
 * callback, whether it succeeds or fails, calls checkDone, which counts down mOutstandingRequests;
 * at zero, processData sets the display and watch flags on the shared mEpgDetail and the listener
 * receives it. The builder setters must be called before get.
 */
package com.brarono.tv.androidlib.business.epg

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.business.history.ReminderManager
import com.brarono.tv.androidlib.business.recordings.RecordingsRequest
import com.brarono.tv.androidlib.core.epg.AllChannelRightsRequest
import com.brarono.tv.androidlib.core.epg.SeriesRequest
import com.brarono.tv.androidlib.core.epg.ShowDetailRequest
import com.brarono.tv.androidlib.core.epg.ShowScheduleRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.stb.STBManager

import java.util.ArrayList

class EpgDetailRequest : BusinessRequest<EpgDetail>() {

    private var mId: String? = null
    private var mSchedule: String? = null
    private var mRecordingsPage: Boolean = false
    private var mPlayerPage: Boolean = false
    private var mRecordingsDevice: String? = null

    /**
     * Holds the follow-up requests built by getSeasons and getChannelRights, which all start
     * together at the end of getRemainingData; recordings and reminders start inside their own
     * methods instead.
     */
    private var mRequests: ArrayList<NetworkRequest<*>> = ArrayList()
    /**
     * Tracks requests for cancelRequests: the show detail, any schedule lookup, and what execute
     * returns for each entry in mRequests.
     */
    private var mExecutingRequests: ArrayList<NetworkRequest<*>?> = ArrayList()

    /**
     * Counts the follow-up loads not yet finished; getRemainingData sets it to NUMBER_OF_REQUESTS,
     * and checkDone lowers it, as does getSeasons when the show has no series.
     */
    private var mOutstandingRequests: Int = 0
    /**
     * The one result object, filled in place by every callback and handed to the listener after
     * all loads end.
     */
    private val mEpgDetail = EpgDetail()


    fun id(id: String?): EpgDetailRequest {
        mId = id
        return this
    }

    fun schedule(schedule: String?): EpgDetailRequest {
        mSchedule = schedule
        return this
    }

    fun recordingsPage(): EpgDetailRequest {
        mRecordingsPage = true
        return this
    }

    fun playerPage(): EpgDetailRequest {
        mPlayerPage = true
        return this
    }

    /**
     * This device id is passed to findRecordingForProgram in processData to narrow which recording
     * is matched.
     */
    fun onlyShowRecordingsFromDevice(id: String): EpgDetailRequest {
        mRecordingsDevice = id
        return this
    }

    /**
     * Only requests stored in mExecutingRequests are cancelled; the recordings and reminder loads
     * are not tracked there.
     */
    fun cancelRequests() {
        for (request in mExecutingRequests) {
            request?.cancel()
        }
    }

    override fun get() {
        // Without an id nothing is requested, and the error listener gets a locally built
        // ErrorResponse.
        if (mId == null) {
            mErrorListener.onErrorResponse(ErrorResponse("No id provided"))
            return
        }

        val request = ShowDetailRequest()
            .id(mId!!)
            .onFailure(mErrorListener)
            .onSuccess { response ->
                if (response != null) {
                    mEpgDetail.detail = response
                    // With no schedule id, the first schedule becomes the broadcast; for example,
                    // schedules [A, B] give A.
                    if (mSchedule == null && mEpgDetail.detail.schedules != null && mEpgDetail.detail.schedules?.size ?: 0 > 0) {
                        mEpgDetail.broadcast = mEpgDetail.detail.schedules?.get(0)
                        getRemainingData()
                    } else if (mSchedule != null) {
                        // The scan never stops early, so if two schedules share the requested id,
                        // the later one is kept.
                        mEpgDetail.detail.schedules?.let { schedules ->
                            for (schedule in schedules) {
                                if (mSchedule.equals(schedule.id)) {
                                    mEpgDetail.broadcast = schedule
                                }
                            }
                        }
                        // The requested schedule is not among the show's schedules, so it is
                        // fetched separately; success and failure both go on to getRemainingData,
                        // and a failure leaves broadcast null.
                        if (mEpgDetail.broadcast == null) {
                            val scheduleRequest = ShowScheduleRequest()
                                .id(mSchedule!!)
                                .onFailure(object : ErrorListener() {
                                    override fun onError(error: ErrorResponse) {
                                        getRemainingData()
                                    }
                                })
                                .onSuccess { scheduleResponse ->
                                    mEpgDetail.broadcast = scheduleResponse?.schedule
                                    getRemainingData()
                                }
                                .execute()
                            mExecutingRequests.add(scheduleRequest)
                        } else {
                            getRemainingData()
                        }
                    } else {
                        getRemainingData()
                    }
                } else {
                    // A null detail response still goes on to the follow-up loads.
                    getRemainingData()
                }
            }
            .onFailure(mErrorListener)
            .execute()

        mExecutingRequests.add(request)
    }

    //Seasons, recordings, reminders and channel rights are loaded, then processed together
    fun getRemainingData() {
        //Fill in with number of requests
        mOutstandingRequests = NUMBER_OF_REQUESTS
        // mOutstandingRequests is reset just above, before these calls, because getSeasons lowers
        // it at once when there is no series. Recordings and reminders start inside their own
        // methods, while seasons and channel rights start only in the loop below.
        getSeasons()
        getRecordings()
        getReminder()
        getChannelRights()

        // Starts the queued seasons and channel-rights requests and keeps what execute returns so
        // they can be cancelled.
        mRequests.forEach {
            mExecutingRequests.add(it.execute())
        }
    }

    private fun getSeasons() {
        if (mEpgDetail.detail.series?.id != null) {
            // On success the series response replaces detail.series, which processData later reads
            // for the episode and recordings flags.
            val seasonRequest = SeriesRequest()
                .id(mEpgDetail.detail.series?.id!!)
                .onSuccess { response ->
                    mEpgDetail.detail.series = response
                    checkDone()
                }
                .onFailure(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        checkDone()
                    }
                })

            mRequests.add(seasonRequest)
        } else {
            // With no series id there is no season load, so its slot is removed from the count
            // here: 4 becomes 3, and the three other callbacks finish the count.
            mOutstandingRequests--
        }
    }

    /**
     * No parameters are set on this request; processData does the matching to the show.
     */
    private fun getRecordings() {
        RecordingsRequest()
            .responseListener { response ->
                mEpgDetail.recordings = response
                checkDone()
            }
            .failureListener(object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    checkDone()
                }
            })
            .get()
    }

    private fun getReminder() {
        ReminderManager.allReminders({ response ->
            if (response != null) {
                for (reminder in response) {
                    // reminderSet becomes true when any reminder's id equals the chosen
                    // broadcast's id.
                    if (reminder.id == mEpgDetail.broadcast?.id) {
                        mEpgDetail.reminderSet = true
                    }
                }
            }
            checkDone()
        }, object: ErrorListener() {
            override fun onError(error: ErrorResponse) {
                checkDone()
            }
        })

    }

    private fun getChannelRights() {
        val allRightsRequest = AllChannelRightsRequest()
            .onSuccess { response ->
                mEpgDetail.allChannelRights = response ?: ArrayList()
                checkDone()
            }
            .onFailure(object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    checkDone()
                }
            })

        mRequests.add(allRightsRequest)
    }

    private fun checkDone() {
        // Each callback takes one off the count but never below zero; the call that brings it to
        // zero runs processData and reports success.
        synchronized(mOutstandingRequests, {
            if (mOutstandingRequests > 0) {
                mOutstandingRequests--
            }
            if (mOutstandingRequests <= 0) {
                processData()
                mListener?.onSuccess(mEpgDetail)
            }
        })
    }

    private fun processData() {
        // A series on the detail, either the original or the one getSeasons put there, turns on
        // the episode section.
        if (mEpgDetail.detail.series != null) {
            mEpgDetail.showEpisodeContent = true
        }

        // The recordings section is shown only when the recordings list holds at least one entry
        // for this series id.
        if (mEpgDetail.recordings != null && mEpgDetail.detail.series != null) {
            mEpgDetail.detail.series?.let { series ->
                series.id?.let { seriesId ->
                    mEpgDetail.recordings?.let { recordings ->
                        if (recordings.series(seriesId).isNotEmpty()) {
                            mEpgDetail.showRecordingsContent = true
                        }
                    }
                }
            }
        }

        // On the recordings page the replay and live flags are never set. Holders without rights
        // or with an NPVR box are skipped, and the broadcast needs both a published start and a
        // published end.
        if (!mRecordingsPage) {
            for (holder in mEpgDetail.allChannelRights) {
                if (holder.channelRights != null && !(holder.box != null && holder.box!!.isNpvr)) {
                    if (mEpgDetail.broadcast?.published?.end != null && mEpgDetail.broadcast?.published?.start != null) {
                        // Replay needs replay rights and a start already in the past; for example,
                        // a broadcast that started an hour ago, with rights, sets replayable and
                        // watchable.
                        if (mEpgDetail.broadcast?.hasReplayRights(holder.channelRights) ?: false
                                && mEpgDetail.broadcast?.published?.start?.time ?: 0L < DateUtil.currentTimeMillis() ) {
                            mEpgDetail.replayable = true
                            mEpgDetail.watchable = true
                        }
                        // Live needs live rights and a broadcast that is playing now; one matching
                        // holder is enough, since these flags are only ever set to true.
                        if (mEpgDetail.broadcast?.hasLiveRights(holder.channelRights, true) ?: false
                                && mEpgDetail.broadcast?.isCurrentlyPlaying ?: false) {
                            mEpgDetail.canWatchLive = true
                            mEpgDetail.watchable = true
                        }
                    }
                }
            }
        }

        val nPVRStb = STBManager.npvrstb
        // The recording is looked up by program id, by broadcast channel and by the optional
        // device from onlyShowRecordingsFromDevice.
        mEpgDetail.recording = mEpgDetail.recordings?.findRecordingForProgram(mEpgDetail.detail.program?.id, mEpgDetail.broadcast?.channel, mRecordingsDevice)
        mEpgDetail.recording?.let { recording ->
            if (recording.device != null && nPVRStb?.id != null && recording.device.equals(nPVRStb.id)) {
                for (holder in mEpgDetail.allChannelRights) {
                    // Because && binds tighter than ||, a holder is skipped when its rights are
                    // null, or when it belongs to another device and isAndroidTvOttOrStb is true.
                    if (!DeviceUtil.isThisDevice(holder.box) && LibrarySettings.isAndroidTvOttOrStb() || holder.channelRights == null) {
                        continue
                    }
                    holder.channelRights?.let { rights ->
                        for (right in rights) {
                            if (right.id != null && right.id.equals(recording.channel) && right.rights != null) {
                                for (rightText in right.rights!!) {
                                    if (rightText.equals("NPVR", true) && !recording.isPlanned && !mPlayerPage) {
                                        mEpgDetail.canWatchRecording = true
                                        mEpgDetail.watchable = true
                                    }
                                }
                            }
                        }
                    }
                }
            } else if ((nPVRStb == null || nPVRStb.id != null && !nPVRStb.id.equals(recording.device)) &&
                        !recording.isPlanned) {
                // This branch runs when there is no NPVR box, or the box's id differs from the
                // recording's device, and the recording is not planned; an NPVR box with a null id
                // never gets here.
                mEpgDetail.canWatchRecording = true
                mEpgDetail.watchable = true
            }
        }
    }

    companion object {
        /**
         * One count each for seasons, recordings, reminder and channel rights, matching the four
         * sources that call checkDone.
         */
        private const val NUMBER_OF_REQUESTS = 4
    }
}
