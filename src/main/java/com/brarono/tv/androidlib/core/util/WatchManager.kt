/*
 * Decides whether a broadcast may be played and which blackout text, if any, goes with that
 * answer. The three blackout checks read per-broadcast flags: with onlyThisDevice true they test
 * only this device's flag, otherwise both that flag and the set-top-box flag must be set.
 * getWatchRights checks recording before replay, then lets the live checks (DVB-C, set-top box,
 * this device) either mark the result watchable or set a message, and finally adds a generic or
 * DVB-C message. checkWatchableUnauthenticated gets its answer from the channel's plan rights and
 * the broadcast's own flags instead of the EPG detail.
 */
package com.brarono.tv.androidlib.core.util

import com.brarono.tv.androidlib.business.dvbc.DvbcManager
import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.data.epg.PlayRight
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.epg.TVShowBroadcast
import com.brarono.tv.androidlib.data.librarysettings.Platform

object WatchManager {

    /**
     * The public overloads always pass onlyThisDevice = true, so only the broadcast's own blackout
     * flag decides.
     */
    fun checkLinearBlackout(epg: EpgDetail): Boolean {
        return checkLinearBlackout(epg, true)
    }

    /**
     * A null broadcast counts as no blackout.
     */
    private fun checkLinearBlackout(epg: EpgDetail, onlyThisDevice: Boolean): Boolean {
        if (onlyThisDevice) {
            if (epg.broadcast?.isLinearBlackout == true) {
                return true
            }
        } else {
            // Both flags must be set, so a blackout on only one device type does not block the
            // check.
            if (epg.broadcast?.isStbLinearBlackout == true && epg.broadcast?.isLinearBlackout == true) {
                return true
            }
        }
        return false
    }

    fun checkReplayBlackout(epg: EpgDetail): Boolean {
        return checkReplayBlackout(epg, true)
    }

    private fun checkReplayBlackout(epg: EpgDetail, onlyThisDevice: Boolean): Boolean {
        if (onlyThisDevice) {
            if (epg.broadcast?.isReplayBlackout == true) {
                return true
            }
        } else {
            if (epg.broadcast?.isReplayBlackout == true && epg.broadcast?.isStbReplayBlackout == true) {
                return true
            }
        }
        return false
    }

    fun checkRecordingBlackout(epgDetail: EpgDetail): Boolean {
        return checkRecordingBlackout(epgDetail, true)
    }

    private fun checkRecordingBlackout(epg: EpgDetail, onlyThisDevice: Boolean): Boolean {
        if (onlyThisDevice) {
            if (epg.broadcast?.isNpvrBlackout == true) {
                return true
            }
        } else {
            if (epg.broadcast?.isNpvrBlackout == true && epg.broadcast?.isStbNpvrBlackout == true) {
                return true
            }
        }
        return false
    }

    fun checkWatchableUnauthenticated(broadcast: TVShowBroadcast, onlyThisDevice: Boolean): WatchRights {

        val channel = TVChannelManager.getCurrentChannel(broadcast.channel)

        val rights = WatchRights()

        var withReplayStb = false
        var withReplayOtt = false
        var withLiveStb = false
        var withLiveOtt = false

        channel?.rights?.let { channelRights ->
            for (channelRight in channelRights) {
                channelRight.rights?.let { rightsDevices ->
                    for (planRight in rightsDevices) {
                        // Replay counts only if the broadcast has already started and started
                        // inside the channel's replay window. For example, with replayHours 24,
                        // the start must be later than now − 86,400,000 ms. A missing start fails
                        // the first test because it becomes Long.MAX_VALUE.
                        if (planRight == PlayRight.REPLAY && (broadcast.published?.start?.time ?: Long.MAX_VALUE) < System.currentTimeMillis() && DateUtil.currentTimeMillis() - channel.replayHours * 3600000L < broadcast.published?.start?.time ?: 0L) {
                            withReplayStb = true
                            // Every matching right counts for the set-top box. Only rights whose
                            // device type is not a set-top box, including a null type, also count
                            // for OTT.
                            if (channelRight.deviceType?.isStb != true) {
                                withReplayOtt = true
                            }
                            continue
                        }
                        if (planRight == PlayRight.LINEAR && broadcast.isCurrentlyPlaying) {
                            withLiveStb = true
                            if (channelRight.deviceType?.isStb != true) {
                                withLiveOtt = true
                            }
                        }
                    }
                }
            }
        }

        // Each later branch overwrites blackoutMessage, so the last blackout found wins. Once
        // watchable is true, a later blackout does not reset it.
        if (!onlyThisDevice) {
            if (withReplayStb) {
                if (broadcast.isStbReplayBlackout) {
                    rights.blackoutMessage = TranslationManager.getTranslation("error_blackout_replay_stb")
                } else {
                    rights.watchable = true
                }
            }
        }

        if (withReplayOtt) {
            if (broadcast.isReplayBlackout) {
                rights.blackoutMessage = TranslationManager.getTranslation("error_blackout_replay_ott")
            } else {
                rights.watchable = true
            }
        }

        if (!onlyThisDevice) {
            if (withLiveStb) {
                if (broadcast.isStbLinearBlackout) {
                    rights.blackoutMessage = TranslationManager.getTranslation("error_blackout_linear_stb")
                } else {
                    rights.watchable = true
                }
            }
        }

        if (withLiveOtt) {
            if (broadcast.isLinearBlackout) {
                rights.blackoutMessage = TranslationManager.getTranslation("error_blackout_linear_ott")
            } else {
                rights.watchable = true
            }
        }
        return rights
    }

    fun getWatchRights(epgDetail: EpgDetail, dvbcSupport: Boolean, onlyThisDevice: Boolean): WatchRights {
        var watchable: Boolean
        var blackoutMessage: String? = null
        when {
            // Recording takes precedence over replay, and only one of the two is checked.
            epgDetail.canWatchRecording -> {

                if (checkRecordingBlackout(epgDetail, onlyThisDevice)) {
                    blackoutMessage = TranslationManager.getTranslation("error_blackout_npvr_ott")
                    watchable = false
                } else {
                    watchable = true
                }
            }
            epgDetail.replayable -> {
                if (checkReplayBlackout(epgDetail, onlyThisDevice)) {
                    blackoutMessage = TranslationManager.getTranslation("error_blackout_replay_ott")
                    watchable = false
                } else {
                    watchable = true
                }
            }
            else -> {
                watchable = false
            }
        }

        // The live checks can set watchable back to true after a recording or replay blackout.
        // Each blackout here only replaces the message and does not clear watchable.
        if (epgDetail.canWatchLive) {
            if (dvbcSupport) {
                // On ANDROID the set-top-box DVB-C flag is read, and on ANDROIDTV_STB the plain
                // one. Any other platform never gets a DVB-C blackout.
                val isDvcbBlackout = when (LibrarySettings.platform) {
                    Platform.ANDROID -> epgDetail.broadcast?.isStbDvbcBlackout == true
                    Platform.ANDROIDTV_STB -> epgDetail.broadcast?.isDvbcBlackout == true
                    else -> false
                }
                if (epgDetail.broadcast != null && isDvcbBlackout) {
                    blackoutMessage = TranslationManager.getTranslation("error_blackout_dvbc_stb")
                } else {
                    watchable = true
                }
            }
            if (!onlyThisDevice) {
                if (epgDetail.broadcast?.isStbLinearBlackout == true) {
                    blackoutMessage = TranslationManager.getTranslation("error_blackout_linear_stb")
                } else {
                    watchable = true
                }
            }
            if (epgDetail.broadcast?.isLinearBlackout == true) {
                blackoutMessage = TranslationManager.getTranslation("error_blackout_linear_ott")
            } else {
                watchable = true
            }
        }

        val channel = TVChannelManager.getCurrentChannel(epgDetail.broadcast?.channel)
        // This step runs only when no blackout message was set. A result that is not watchable
        // gets the generic no-rights text. A watchable DVB-C-only channel on a set-top box without
        // DVB-C permission gets the DVB-C error instead.
        if (blackoutMessage == null) {
            if (!watchable) {
                blackoutMessage = TranslationManager.getTranslation("error_no_rights_detail_description")
            } else if (LibrarySettings.isStb && channel != null && channel.isDvbcOnly && !DvbcManager.isDvbcAllowed()) {
                blackoutMessage = TranslationManager.getError("error_no_dvbc", "")
                // An empty error text is turned back into null, so no message is shown.
                if (blackoutMessage == "") {
                    blackoutMessage = null
                }
            }
        }

        return WatchRights(blackoutMessage, watchable)
    }
}
