/*
 * Describes a live channel for playback: the channel and its currently airing show feed the
 * PlaybackInfo metadata, and a rights check runs before playback may start. The Boolean
 * checkRights fails at once without a channel; otherwise it fetches the schedule for the current
 * time, stores the live show and day programs, applies the adult gate, and then decides through
 * TIF browsability or through subclass channel-right and blackout hooks. Each outcome registers
 * this object with PlaybackHelper as the live playback info before a listener is called.
 */
package com.brarono.tv.androidlib.business.playback.playbackinfo

import android.os.Build
import com.brarono.tv.androidlib.business.epg.ScheduleRequest
import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.business.playback.PlaybackStartAction
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.tif.ChannelDataManager
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.epg.ChannelRight
import com.brarono.tv.androidlib.data.epg.PlayRight
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.tif.channel.Channel
import com.brarono.tv.androidlib.event.player.SetPreviousChannelEvent
import org.greenrobot.eventbus.EventBus

/**
 * Subclasses supply the play right, the blackout test and the channel-right test that the rights
 * decision relies on.
 */
abstract class LivePlaybackInfo : PlaybackInfo() {
    var channel: TVChannel? = null
    var rights: List<ChannelRight> = emptyList()

    /**
     * Show on air now, set from the schedule response in requestSchedule; it stays null until
     * then, or if the response has no live show, and the show metadata getters below then return
     * null.
     */
    var scheduleTVShow: ScheduleTVShow? = null

    /**
     * Programs from the same schedule response, replaced on every schedule request.
     */
    var daySchedule: List<ScheduleTVShow>? = null

    var replayStartAction = PlaybackStartAction.PLAY

    override val streamResourceId: String?
        get() = channel?.id

    override val assetId: String?
        get() = channel?.id

    override val assetDetailId: String?
        get() = channel?.id

    override val assetDetailType: AssetType
        get() = AssetType.CHANNEL

    override val displayName: String?
        get() = scheduleTVShow?.title

    override val channelName: String?
        get() = channel?.name

    override val seasonNumber: Int?
        get() = scheduleTVShow?.seasonNumber

    override val episodeNumber: Int?
        get() = scheduleTVShow?.episode

    override val seriesId: String?
        get() = scheduleTVShow?.series

    override val programId: String?
        get() = scheduleTVShow?.id

    override val scheduleId: String?
        get() = scheduleTVShow?.scheduleId

    override val channelId: String?
        get() = channel?.id

    override val chromecastImage: String?
        get() = channel?.squareLogo

    /**
     * Returns 0 when there is no show or no start time; isOpenEnded treats 0 as unknown.
     */
    override val eventStartTime: Long
        get() = if (scheduleTVShow?.startTime != null) scheduleTVShow!!.startTime!!.time else 0

    override val eventEndTime: Long
        get() = if (scheduleTVShow?.endTime != null) scheduleTVShow!!.endTime!!.time else 0

    override val getBreakvertisementId: String?
        get() = channel?.id

    override val isLive: Boolean get() {
        return true
    }

    override val isAdult: Boolean get() {
        return scheduleTVShow?.adult ?: false
    }

    /**
     * True only when both times are known and now lies within them, both ends inclusive; e.g.
     * start 1000 and end 5000 give true at now 3000 and false at now 5001.
     */
    override val isOpenEnded: Boolean get() {
        return eventStartTime != 0L && eventEndTime != 0L && eventEndTime >= (DateUtil.currentTimeMillis())
                && eventStartTime <= (DateUtil.currentTimeMillis())
    }

    override val isTif: Boolean get() {
        return if (channel != null) {
            channel!!.isTif
        } else {
            false
        }
    }

    /**
     * The previous-channel event is posted before this object is registered with PlaybackHelper,
     * and the listener is called last.
     */
    protected fun sendSuccessResponse(response: ResponseListener<PlaybackInfo>?) {
        sendPreviousChannelEvent()
        PlaybackHelper.setLivePlaybackInfo(this)
        response?.onSuccess(this)
    }

    /**
     * requestLatestBookmark is not used here; rights for a live channel always depend on the
     * schedule lookup.
     */
    override fun checkRights(requestLatestBookmark: Boolean, response: ResponseListener<PlaybackInfo>?, errorListener: ErrorListener) {
        if (channel != null) {
            requestSchedule(response, errorListener)
        } else {
            sendFailureResponse(ErrorResponse("error_streaming"), errorListener)
        }
    }

    /**
     * Posts the current channel as the previous one only when the current playback is live and on
     * a different channel id; the same id, including both null, posts nothing.
     */
    private fun sendPreviousChannelEvent() {
        val playbackInfo = PlaybackHelper.currentPlaybackInfo ?: return
        if (playbackInfo !is LivePlaybackInfo) {
            return
        }

        if (channel?.id == playbackInfo.channel?.id) {
            return
        }

        EventBus.getDefault().post(SetPreviousChannelEvent(playbackInfo.channel))
    }

    /**
     * An adult live show passes only while UserPreferences.adultModeEndTime is later than now; an
     * end time equal to now already counts as expired. The error key for a blocked adult show
     * depends on the platform.
     */
    private fun requestSchedule(response: ResponseListener<PlaybackInfo>?, errorListener: ErrorListener) {
        ScheduleRequest().date(DateUtil.currentTimeMillis()).channel(channel?.id).responseListener {
            scheduleTVShow = it?.liveShow()
            daySchedule = it?.programs

            // A null response or a missing live show counts as not adult.
            val adult = it?.liveShow()?.adult ?: false
            if (adult && UserPreferences.adultModeEndTime > DateUtil.currentTimeMillis()) {
                checkRights(it?.liveShow(), response, errorListener)
            } else if (adult) {
                if (LibrarySettings.isAndroidTvOttOrStb()) {
                    sendFailureResponse(ErrorResponse("error_adult_mode_required"), errorListener)
                } else {
                    sendFailureResponse(ErrorResponse("detail_adult_warning"), errorListener)
                }
            } else {
                checkRights(it?.liveShow(), response, errorListener)
            }
        }.failureListener(object : ErrorListener() {
            override fun onError(error: ErrorResponse) {
                // A failed schedule request still goes on to the rights check with no show,
                // flagged so that callListener offers no upsell and plays the channel when no show
                // is known.
                checkRights(null, response, errorListener, true)
            }
        }).get()
    }

    /**
     * TIF channels skip the channel-right and blackout checks. A channel without an id is
     * registered and reported as error_streaming straight to the listener.
     */
    fun checkRights(show: ScheduleTVShow?, response: ResponseListener<PlaybackInfo>?, errorListener: ErrorListener, scheduleRequestFailed: Boolean = false) {
        if (channel?.isTif == true) {
            checkTifRights(response, errorListener)
        } else if (channel?.id == null) {
            PlaybackHelper.setLivePlaybackInfo(this)
            errorListener.onErrorResponse(ErrorResponse("error_streaming"))
        } else {
            val channel = this.channel ?: return
            var hasBlackout = false
            var hasRights = false
            val isOffline = DeviceUtil.isOffline

            // With a known show, a channel right leads to the blackout test; without a show, the
            // channel right alone grants rights. Without a channel right, both flags stay false.
            if (show != null && hasChannelRight(channel)) {
                if (checkBlackoutCurrentDevice(show)) {
                    hasBlackout = true
                } else {
                    hasRights = true
                }
            } else if ((isOffline || show == null) && hasChannelRight(channel)) {
                // Play Channel
                hasRights = true
            }

            callListener(hasBlackout, hasRights, show, response, errorListener, scheduleRequestFailed)
        }
    }

    /**
     * channel is non-null here because this runs only when channel?.isTif is true.
     */
    private fun checkTifRights(response: ResponseListener<PlaybackInfo>?, errorListener: ErrorListener) {
        // From API 24 the TIF channel must exist and be browsable; older SDKs succeed without a
        // lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val tifChannel: Channel? = ChannelDataManager.getChannel(channel!!.channelId)
            if (tifChannel != null && tifChannel.isBrowsable) {
                sendSuccessResponse(response)
            } else {
                sendFailureResponse(ErrorResponse("error_streaming"), errorListener)
            }
        } else {
            sendSuccessResponse(response)
        }
    }

    /**
     * Outcomes are checked in a fixed priority: blackout, upsell, rights, no show, then no rights.
     * E.g. a null show with no rights, a successful schedule request and an upsell-capable channel
     * gives error_subscription_needed; if the schedule request failed, the same case plays
     * instead.
     */
    private fun callListener(hasBlackout: Boolean, hasRights: Boolean, show: ScheduleTVShow?, response: ResponseListener<PlaybackInfo>?, errorListener: ErrorListener, scheduleRequestFailed: Boolean = false) {
        val channel = this.channel
        if (channel == null) {
            sendFailureResponse(noRightsErrorResponse("error_no_rights"), errorListener)
            return
        }

        val upsellPopupPossible = (!scheduleRequestFailed && !hasRights && channel.upsellPossible
                && channel.hasPlayRightsForCurrentPlatform(getPlayRight()))

        if (hasBlackout) {
            // Blackout
            sendFailureResponse(ErrorResponse("error_blackout"), errorListener)
        } else if (upsellPopupPossible) {
            // Upsell possible
            sendFailureResponse(ErrorResponse("error_subscription_needed"), errorListener)
        } else if (hasRights) {
            // Play channel
            sendSuccessResponse(response)
        } else if (show == null) {
            // No show info -> play
            sendSuccessResponse(response)
        } else {
            // No rights
            sendFailureResponse(noRightsErrorResponse("error_no_rights"), errorListener)
        }
    }

    /**
     * Passed to hasPlayRightsForCurrentPlatform when deciding whether an upsell is possible.
     */
    abstract fun getPlayRight(): PlayRight

    /**
     * True means the show is blacked out on this device, which yields error_blackout.
     */
    abstract fun checkBlackoutCurrentDevice(show: ScheduleTVShow): Boolean

    /**
     * Without this right, hasRights stays false and no blackout test runs.
     */
    abstract fun hasChannelRight(channel: TVChannel): Boolean

    /**
     * This object is registered as the live playback info even on failure, before the error is
     * delivered.
     */
    private fun sendFailureResponse(errorResponse: ErrorResponse, errorListener: ErrorListener) {
        PlaybackHelper.setLivePlaybackInfo(this)
        errorListener.onErrorResponse(errorResponse)
    }
}
