/*
 * Gathers one programme's detail, broadcast, per-box channel rights and recordings, and derives
 * flags saying whether it can be watched live, replayed or watched as a recording. Callers fill
 * detail, broadcast, allChannelRights and recordings, then call recheckIsWatchable, which resets
 * and recomputes replayable, watchable, canWatchLive, canWatchRecording and recording. The flags
 * reflect only the state at the last such call. getRecordings selects one season of a series from
 * the recordings list and sorts it with RecordingComparator.RecordingPastToRecent.
 */
package com.brarono.tv.androidlib.business.epg

import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.core.util.comparator.RecordingComparator
import com.brarono.tv.androidlib.data.asset.Season
import com.brarono.tv.androidlib.data.epg.ChannelRight
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.TVShowBroadcast
import com.brarono.tv.androidlib.data.epg.TVShowDetail
import com.brarono.tv.androidlib.data.recording.Recording
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.data.stb.STBManager
import java.io.Serializable
import java.util.ArrayList
import java.util.Collections

class EpgDetail : Serializable {
    lateinit var detail: TVShowDetail
    var broadcast: TVShowBroadcast? = null
    var allChannelRights: ArrayList<ChannelRightHolder> = ArrayList()
    var recordings: RecordingList? = null

    var showRelatedContent: Boolean = true

    var reminderSet: Boolean = false
    var showEpisodeContent: Boolean = false
    var showRecordingsContent: Boolean = false
    var canWatchLive: Boolean = false
    var canWatchRecording: Boolean = false
    var replayable: Boolean = false
    var watchable: Boolean = false
    var recording: Recording? = null

    /**
     * Keeps the series' recordings whose season equals season.id ignoring case; recordings without
     * a season are skipped, and a null recordings list gives an empty result.
     */
    fun getRecordings(seriesId: String, season: Season): ArrayList<Recording> {
        val recordingsForSeason = ArrayList<Recording>()
        if (recordings != null) {
            for (recording in recordings!!.series(seriesId).recordings!!) {
                if (recording.season != null && recording.season.equals(season.id, ignoreCase = true))
                    recordingsForSeason.add(recording)
            }
        }
        Collections.sort(recordingsForSeason, RecordingComparator.RecordingPastToRecent())
        return recordingsForSeason
    }

    /**
     * Rights of the first holder whose box DeviceUtil.isThisDevice accepts; null when no holder
     * matches or that holder has no rights.
     */
    val channelRightsBox: ArrayList<ChannelRight>? get() {
        return allChannelRights
                .firstOrNull { DeviceUtil.isThisDevice(it.box) }
                ?.channelRights
    }

    /**
     * All four flags are reset first, so a call never keeps a stale true; with mRecordingsPage
     * set, the live and replay checks are skipped and only the recording path can set flags.
     */
    fun recheckIsWatchable(mRecordingsPage: Boolean) {
        replayable = false
        watchable = false

        canWatchLive = false
        canWatchRecording = false

        val stb = STBManager.npvrstb

        if (!mRecordingsPage) {
            for (channelHolder in allChannelRights) {
                if (channelHolder.channelRights != null) {

                    // Npvr boxes are skipped here; they only count in the recording checks below.
                    if (channelHolder.box != null && channelHolder.box!!.isNpvr)
                        continue

                    // A broadcast lacking a published start or end is never marked replayable or
                    // live, whatever the rights.
                    if (broadcast?.published?.end != null && broadcast?.published?.start != null) {

                        // Replay needs replay rights on this holder and a start already past, e.g.
                        // a start of 10:00 checked at 10:05 qualifies even while still airing.
                        if (broadcast != null && broadcast!!.hasReplayRights(channelHolder.channelRights)
                                && broadcast?.published?.start!!.time < DateUtil.currentTimeMillis()) {
                            replayable = true
                            watchable = true
                        }

                        // Live needs live rights (checked with true) and a broadcast playing now;
                        // one qualifying holder is enough.
                        if (broadcast != null && broadcast!!.hasLiveRights(channelHolder.channelRights, true) &&
                                broadcast?.isCurrentlyPlaying == true) {
                            canWatchLive = true
                            watchable = true
                        }
                    }
                }
            }
        }

        // Reads detail, so detail must be set before this call, as it is lateinit.
        recording = recordings?.findRecordingForProgram(detail.program?.id, broadcast?.channel, null)

        // True only when the recording's device id equals the id of the box from
        // STBManager.npvrstb.
        val thisDeviceIsNpvr = recording?.device != null && stb != null && recording?.device.equals(stb.id)

        if (thisDeviceIsNpvr) {
            for (channelHolder in allChannelRights) {
                // When LibrarySettings.isAndroidTvOttOrStb() is true only this device's holders
                // count; otherwise every holder is checked.
                if (DeviceUtil.isThisDevice(channelHolder.box) || !LibrarySettings.isAndroidTvOttOrStb()) {
                    if (channelHolder.channelRights != null) {

                        channelHolder.channelRights?.forEach {
                            // A right allows playback only if its id matches the recording's
                            // channel, it has an npvr right and the recording is not planned.
                            if (it.id != null && it.id == recording!!.channel) {
                                if (it.hasNpvrRight && !recording!!.isPlanned) {
                                    canWatchRecording = true
                                    watchable = true
                                }
                            }
                        }
                    }
                }
            }
        } else if (recording != null && (stb == null || stb.id?.equals(recording!!.device) == false)) {
            // An npvr box without an id never allows watching the recording
            if (!recording!!.isPlanned) {
                // Here no rights are checked; a recording from another device is watchable once it
                // is no longer planned.
                canWatchRecording = true
                watchable = true
            }
        }
    }
}
