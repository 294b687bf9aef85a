/*
 * Chooses drawable resource ids for EPG play, recording, rating, resolution, parental and
 * accessibility icons and applies them to ImageViews. Each get* method returns a nullable id, and
 * its update* counterpart passes that id to the private setIcon extension, which either shows the
 * view with the image or hides it when the id is null. Play icons branch first on TIF schedule
 * shows and then on whether UserPreferences holds a session id. With a session id, the caller's
 * right holders and recordings decide; without one, the rights stored on the show's current
 * channel decide. Swipe variants of the play icons are suppressed when the legacyIcons boolean
 * resource is set.
 */
package com.brarono.andrometv.view.common.icon

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.brarono.andrometv.view.common.R
import com.brarono.andrometv.view.common.resources.ResourceHelper
import com.brarono.andrometv.view.common.resources.ResourceIdProvider
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.epg.AccessibilityOption
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.PlayRight
import com.brarono.tv.androidlib.data.epg.RightsCheckable
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.epg.Timeable
import com.brarono.tv.androidlib.data.recording.Recording
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.data.recording.RecordingStatus
import com.brarono.tv.androidlib.data.vod.ParentalRating
import com.brarono.tv.androidlib.data.vod.StreamResolutionType

object IconManager {

    /**
     * Reads the legacyIcons boolean resource and returns false when no application context is
     * available, so the swipe icons are used in that case.
     */
    fun useLegacyIcons(): Boolean {
        return ApplicationContextProvider.context?.resources?.getBoolean(R.bool.legacyIcons) ?: false
    }

    /**
     * Returns null for a null show and applies the TIF rule to TIF schedule shows; otherwise it
     * uses the authenticated or unauthenticated rules. Any non-null recordingGroupCount, whatever
     * its value, is passed on as isRecording, which makes the authenticated path skip its replay
     * checks.
     */
    fun <T> getPlayIcon(show: T?, rights: List<ChannelRightHolder>?, recordings: RecordingList?, focusCreationTime: Long? = null, recordingGroupCount: Int? = null): Int? where T : Timeable, T : RightsCheckable {
        show ?: return null

        if (show is ScheduleTVShow) {
            if (show.isTIF) {
                return getTifPlayIcon(show)
            }
        }

        return if (UserPreferences.sessionId != null) {
            getAuthenticatedPlayIcon(show, rights, recordings, focusCreationTime, recordingGroupCount != null)
        } else {
            getUnauthenticatedPlayIcon(show, focusCreationTime)
        }
    }

    /**
     * Does nothing for a null view; a null show hides the icon, because getPlayIcon returns null
     * for it.
     */
    fun <T> updatePlayIcon(icon: ImageView?, show: T?, rights: List<ChannelRightHolder>?, recordings: RecordingList?, focusCreationTime: Long? = null, recordingGroupCount: Int? = null) where T : Timeable, T : RightsCheckable {
        icon ?: return
        getPlayIcon(show, rights, recordings, focusCreationTime, recordingGroupCount).setIcon(icon)
    }

    /**
     * Works from the rights stored on the show's current channel rather than from per-user right
     * holders. Returns null when the channel or its rights are missing, when the start time is
     * unknown, or when the show starts after the focus time.
     */
    private fun <T> getUnauthenticatedPlayIcon(show: T, focusCreationTime: Long?): Int? where T : Timeable, T : RightsCheckable {
        val channel = TVChannelManager.getCurrentChannel(show.channelId)

        if (channel?.rights == null) {
            return null
        }

        val startTime = show.startTime ?: return null

        val now = DateUtil.currentTimeMillis()

        // A show that starts after the moment of focus gets no icon; with a focus time of 10:00, a
        // show starting at 10:05 stays hidden even if it is evaluated later.
        val focusTime = focusCreationTime ?: now
        if (startTime.time > focusTime) return null

        // "Local" flags mean playable on this device; the others also count playback via a set-top box
        var hasReplayIcon = false
        var hasPlayableIcon = false
        var hasLocalReplay = false
        var hasLocalPlayable = false

        channel.rights?.forEach {
            // Set-top-box right entries are considered only when running on Android; elsewhere
            // only entries for other device types count.
            if (LibrarySettings.isAndroid() || it.deviceType?.isStb != true) {
                it.rights?.forEach { right ->
                    when (right) {
                        // Replay requires the start to fall inside the channel's replay window;
                        // with replayHours = 24, the start must be later than now minus 86,400,000
                        // ms. Box rights or a replay blackout set only the non-local flag, and
                        // only on Android when the show has no box replay blackout.
                        PlayRight.REPLAY -> if (now - 3600000L * channel.replayHours < startTime.time) {
                            when {
                                it.deviceType?.isStb == true || show.isReplayBlackout -> {
                                    if (LibrarySettings.isAndroid() && !show.isStbReplayBlackout) {
                                        hasReplayIcon = true
                                    }
                                }
                                else -> {
                                    hasReplayIcon = true
                                    hasLocalReplay = true
                                }
                            }
                        }
                        // Linear and DVBC rights count only while the show is airing. DVBC, box
                        // rights or a linear blackout set only the non-local flag, under the same
                        // Android and box-blackout condition as replay.
                        PlayRight.LINEAR, PlayRight.DVBC -> if (show.isCurrentlyPlaying) {
                            when {
                                it.deviceType?.isStb == true || show.isLinearBlackout || right == PlayRight.DVBC -> {
                                    if (LibrarySettings.isAndroid() && !show.isStbLinearBlackout) {
                                        hasPlayableIcon = true
                                    }
                                }
                                else -> {
                                    hasPlayableIcon = true
                                    hasLocalPlayable = true
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        }

        // Priority is local replay, then local linear, then remote replay as a swipe icon, then
        // nothing under a box linear blackout, and finally the remote linear swipe icon; with
        // legacy icons the swipe variants become null.
        return when {
            hasReplayIcon || hasPlayableIcon -> when {
                hasLocalReplay -> R.drawable.ic_catchup
                hasLocalPlayable -> R.drawable.ic_playable
                hasReplayIcon -> if (useLegacyIcons()) null else R.drawable.ic_catchup_swipe
                show.isStbLinearBlackout -> null
                else -> if (useLegacyIcons()) null else R.drawable.ic_playable_swipe
            }
            else -> null
        }
    }

    /**
     * Unlike updatePlayIcon, a null show leaves the view untouched instead of hiding it.
     */
    fun <T> updateUnauthenticatedPlayIcon(icon: ImageView?, show: T?, focusCreationTime: Long? = null) where T : Timeable, T : RightsCheckable {
        icon ?: return
        show ?: return
        getUnauthenticatedPlayIcon(show, focusCreationTime).setIcon(icon)
    }

    /**
     * Uses the caller's right holders; null rights, an unknown start or a start after the focus
     * time give no icon. Replay flags are gathered only when isRecording is false.
     */
    private fun <T> getAuthenticatedPlayIcon(show: T, rights: List<ChannelRightHolder>?, recordings: RecordingList?, focusCreationTime: Long?, isRecording: Boolean): Int? where T : Timeable, T : RightsCheckable {
        rights ?: return null

        val startTime = show.startTime ?: return null

        val focusTime = focusCreationTime ?: DateUtil.currentTimeMillis()
        if (startTime.time > focusTime) return null

        var hasReplayIcon = false
        var hasSendToStbIcon = false

        if (!isRecording) {
            rights.forEach {
                when {
                    // A holder is skipped when box.isNpvr is true, when its box is not this device
                    // while running off Android, or when the show is replay-blacked-out for that
                    // box or lacks replay rights in its channel rights. Because && binds tighter
                    // than ||, the device check applies only off Android.
                    it.box?.isNpvr == true || !LibrarySettings.isAndroid() && !DeviceUtil.isThisDevice(it.box) ||
                    show.isReplayBlackout(it.box) || !show.hasReplayRights(it.channelRights) -> {
                    }
                    // On Android, a replay on another box only allows sending to that box; a
                    // holder for this device also grants local replay.
                    LibrarySettings.isAndroid() && !DeviceUtil.isThisDevice(it.box) -> {
                        hasSendToStbIcon = true
                    }
                    else -> {
                        hasSendToStbIcon = true
                        hasReplayIcon = true
                    }
                }
            }
        }

        // Replay outranks send-to-box, which outranks watching a recording or the linear stream.
        // canWatchRecordingOrLinear is asked first with true and then with false; the second case
        // gives the swipe icon, or null with legacy icons.
        return when {
            hasReplayIcon -> R.drawable.ic_catchup
            hasSendToStbIcon -> if (useLegacyIcons()) null else R.drawable.ic_catchup_swipe
            show.canWatchRecordingOrLinear(true, rights, recordings) -> R.drawable.ic_playable
            show.canWatchRecordingOrLinear(false, rights, recordings) -> when {
                useLegacyIcons() -> null
                else -> R.drawable.ic_playable_swipe
            }
            else -> null
        }
    }

    /**
     * TIF shows count as playable only while airing or while their recording has status RECORDING;
     * no rights are checked.
     */
    fun getTifPlayIcon(show: ScheduleTVShow?): Int? {
        show ?: return null
        return when {
            show.isCurrentlyPlaying || show.recording?.status == RecordingStatus.RECORDING -> R.drawable.ic_playable
            else -> null
        }
    }

    fun updateTifPlayIcon(icon: ImageView?, show: ScheduleTVShow?) {
        icon ?: return
        getTifPlayIcon(show).setIcon(icon)
    }

    private fun getRecordingPlayIcon(show: ScheduleTVShow?, rights: List<ChannelRightHolder>?, recording: Recording?): Int? {
        // Null show, unknown start, or a start later than now all yield null; the trailing ?:
        // return null fires only when startTime is null.
        show ?: return null
        show.startTime?.let {
            if (it.time > DateUtil.currentTimeMillis()) {
                return null
            }
        } ?: return null

        // A TIF recording that is still recording is playable without any rights check; otherwise
        // the first right holder that grants recording rights for its box decides.
        if (recording != null && recording.isTIF && recording.status == RecordingStatus.RECORDING) {
            return R.drawable.ic_playable
        }

        rights?.forEach {
            if (show.hasRecordingRights(it.box, it.channelRights, recording)) {
                return R.drawable.ic_playable
            }
        }
        return null
    }

    fun updateRecordingPlayIcon(icon: ImageView?, show: ScheduleTVShow?, rights: List<ChannelRightHolder>?, recording: Recording?) {
        icon ?: return
        getRecordingPlayIcon(show, rights, recording).setIcon(icon)
    }

    fun getRecordingIconDrawable(recording: Recording): Int {
        return getRecordingStatusIconDrawable(recording.status)
    }

    fun getRecordingIconColor(recording: Recording, color: Int): Int {
        return getRecordingStatusIconColor(recording.status, color)
    }

    /**
     * A null recording hides the view; otherwise the status picks both the drawable and the tint,
     * and color (white by default) is used unless the status overrides it.
     */
    fun updateRecordingIcon(icon: ImageView?, recording: Recording?, color: Int = R.color.white) {
        icon ?: return

        when (recording) {
            null -> null.setIcon(icon)
            else -> {
                val status = recording.status
                getRecordingStatusIconDrawable(status).setIcon(icon)
                ResourceHelper.setColorFilter(icon, getRecordingStatusIconColor(status, color))
            }
        }
    }

    /**
     * Has no else branch, so every RecordingStatus value must be mapped here for this to compile.
     */
    fun getRecordingStatusIconDrawable(status: RecordingStatus): Int {
        return when (status) {
            RecordingStatus.RECORDING -> R.drawable.ic_recording_recorded
            RecordingStatus.IN_PROGRESS -> R.drawable.ic_recording_in_progress
            RecordingStatus.CONFLICT -> R.drawable.ic_recording_in_progress_conflict
            RecordingStatus.PLANNED -> R.drawable.ic_recording_planned
            RecordingStatus.CONFLICTS -> R.drawable.ic_recording_planned_conflict
            RecordingStatus.ERROR -> R.drawable.ic_recording_error
        }
    }

    /**
     * Only IN_PROGRESS and CONFLICT override the caller's tint, using the accent and conflict
     * colors; every other status keeps color.
     */
    fun getRecordingStatusIconColor(recordingStatus: RecordingStatus, color: Int): Int {
        return when (recordingStatus) {
            RecordingStatus.IN_PROGRESS -> R.color.colorAccentSecondary
            RecordingStatus.CONFLICT -> R.color.conflict
            else -> color
        }
    }

    /**
     * Appends totalStars new star views to layout without clearing its existing children. The
     * first fullStars are tinted selected or normal and the rest disabled, so fullStars 3 of 5
     * gives three tinted stars and two disabled. Bounds and layout params are applied only when
     * given.
     */
    fun addRatingStars(layout: ViewGroup, fullStars: Int, totalStars: Int, isSelected: Boolean = false, adjustViewBounds: Boolean? = null, layoutParams: ViewGroup.LayoutParams? = null) {
        var i = 0
        while (i < totalStars) {
            val ivStars = ImageView(layout.context)
            ivStars.setImageResource(R.drawable.ic_star_rating)
            if (i < fullStars) {
                if (isSelected) {
                    ResourceHelper.setColorFilter(ivStars, R.color.icon_selected)
                } else {
                    ResourceHelper.setColorFilter(ivStars, R.color.icon_normal)
                }
            } else {
                ResourceHelper.setColorFilter(ivStars, R.color.icon_disabled)
            }
            adjustViewBounds?.let { ivStars.adjustViewBounds = it }
            layoutParams?.let { ivStars.layoutParams = it }
            layout.addView(ivStars)
            i++
        }
    }

    /**
     * Rounds up to the next age bucket, so 10 maps to the 12 icon and 15 to the 16 icon; zero,
     * negatives and anything over 18 give no icon.
     */
    fun getAgeRatingIcon(ageRating: Int): Int? {
        return when {
            ageRating > 0 -> when {
                ageRating <= 4 -> R.drawable.ic_age_4
                ageRating <= 6 -> R.drawable.ic_age_6
                ageRating <= 12 -> R.drawable.ic_age_12
                ageRating <= 14 -> R.drawable.ic_age_14
                ageRating <= 16 -> R.drawable.ic_age_16
                ageRating <= 18 -> R.drawable.ic_age_18
                else -> null
            }
            else -> null
        }
    }

    fun updateAgeRatingIcon(icon: ImageView?, ageRating: Int) {
        icon ?: return
        getAgeRatingIcon(ageRating).setIcon(icon)
    }

    fun getResolutionIcon(resolutionType: StreamResolutionType?): Int? {
        return when (resolutionType) {
            StreamResolutionType.HD -> R.drawable.ic_resolution_hd
            StreamResolutionType.FOURK -> R.drawable.ic_resolution_4k
            StreamResolutionType.UHD -> R.drawable.ic_resolution_uhd
            else -> null
        }
    }

    fun updateResolutionIcon(icon: ImageView?, resolutionType: StreamResolutionType?) {
        icon ?: return
        getResolutionIcon(resolutionType).setIcon(icon)
    }

    /**
     * Adds one fixed-size icon for each rating whose resourceName resolves to a drawable and skips
     * the others. Nothing happens for a null or empty list or when parental icons are disabled
     * globally.
     */
    fun addParentalControlIcons(layout: ViewGroup?, parentalRatings: List<ParentalRating>?) {
        layout ?: return
        parentalRatings ?: return
        if (parentalRatings.isEmpty() || !GlobalSettingsManager.showParentalIcons) {
            return
        }

        val iconSize = layout.resources.getDimensionPixelSize(R.dimen.parental_control_icon_size)
        val iconMarginStart = layout.resources.getDimensionPixelSize(R.dimen.parental_control_icon_margin_start)

        parentalRatings.forEach {
            val identifier = ResourceIdProvider.getDrawableId(layout.context, it.resourceName) ?: return@forEach
            val view = ImageView(layout.context)
            view.setImageResource(identifier)
            val params = LinearLayout.LayoutParams(iconSize, iconSize)
            // The start margin separates an icon from earlier children; on Android TV OTT or STB
            // builds even the first icon gets it.
            if (LibrarySettings.isAndroidTvOttOrStb() || layout.childCount > 0) {
                params.marginStart = iconMarginStart
            }
            view.layoutParams = params
            layout.addView(view)
        }
    }

    /**
     * Null hides the view with GONE; otherwise the resource is set and the view made visible, so
     * every update* call either shows or hides its view.
     */
    private fun Int?.setIcon(icon: ImageView) {
        when {
            this == null -> icon.visibility = View.GONE
            else -> {
                icon.setImageResource(this)
                icon.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Returns without touching any view when accessibility icons are disabled globally, leaving
     * their previous state. Otherwise each icon is visible exactly when its option is in options,
     * and images are set only for the options present.
     */
    fun updateAccessibilityIcons(audioDescriptionIcon: ImageView?, signLanguageIcon: ImageView?, subtitlesIcon: ImageView?, options: List<AccessibilityOption>) {
        if (!GlobalSettingsManager.showAccessibilityIcons) {
            return
        }
        val hasAudioDescription = options.contains(AccessibilityOption.AUDIO_DESCRIPTION)
        val hasSignLanguage = options.contains(AccessibilityOption.SIGN_LANGUAGE)
        val hasSubtitles = options.contains(AccessibilityOption.SUBTITLES)

        if (hasAudioDescription) audioDescriptionIcon?.setImageResource(R.drawable.ic_audio_description)
        if (hasSignLanguage) signLanguageIcon?.setImageResource(R.drawable.ic_sign_language)
        if (hasSubtitles) subtitlesIcon?.setImageResource(R.drawable.ic_subtitles)
        audioDescriptionIcon?.visibility = if (hasAudioDescription) View.VISIBLE else View.GONE
        signLanguageIcon?.visibility = if (hasSignLanguage) View.VISIBLE else View.GONE
        subtitlesIcon?.visibility = if (hasSubtitles) View.VISIBLE else View.GONE
    }
}
