/*
 * Starts playback of the current item on the connected cast device. startChromeCast reads the cast
 * session held by BraronoTvActivity and the current playback from PlaybackHelperChromecast, then
 * sends a ChromecastRequest. Its response listener hands the stream response to startCasting.
 * startCasting records the playback and stream in PlaybackHelperChromecast, then builds a load
 * request from two parts: custom data (ids, bookmark type, quotes, log info) and a MediaInfo from
 * mediaInfoBuilder. It loads that request on the session's remote media client. Request failures
 * show an alert dialog; a JSONException while building is printed and nothing is loaded.
 */
package brarono.be.nebula.core.chromecast

import android.app.Activity
import android.net.Uri

import brarono.be.nebula.ui.BraronoTvActivity
import brarono.be.nebula.ui.util.AlertDialogHelper

import com.brarono.tv.androidlib.business.chromecast.ChromecastRequest
import com.brarono.tv.androidlib.business.playback.PlaybackHelperChromecast
import com.brarono.tv.androidlib.business.playback.playbackinfo.LinearPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.RecordingPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.ReplayPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.VodPlaybackInfo
import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.player.StreamResponse
import com.brarono.tv.androidlib.data.player.StreamType
import com.brarono.tv.androidlib.data.vod.Quote
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe
import com.brarono.tv.util.log.Log
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ChromecastManager {

    private const val TAG = "ChromecastManager"

    /**
     * Does nothing unless the session has a cast device id and a current playback is set. When
     * activity is null, request errors are dropped silently.
     */
    fun startChromeCast(activity:Activity?) {

        val cast = BraronoTvActivity.getCastSession()?.castDevice?.deviceId

        cast?.let {
            PlaybackHelperChromecast.currentPlaybackInfo?.let {playbackInfo ->
                var quotes : ArrayList<Quote>? = null
                // Only VOD playback supplies quotes; for every other type quotes stays null, which
                // convertQuotesToJsonList turns into an empty array.
                if (playbackInfo is VodPlaybackInfo) {
                    quotes = playbackInfo.vod?.quotes
                }
                // Prefers the castDeviceId stored in the custom data of media already on the
                // receiver, which mediaInfoBuilder writes on each load. optString returns the
                // session's device id when that key is absent, and the elvis falls back to it when
                // there is no media or custom data.
                val castDeviceId = BraronoTvActivity.getCastSession()?.remoteMediaClient?.mediaInfo?.customData?.optString("castDeviceId", BraronoTvActivity.getCastSession()?.castDevice?.deviceId) ?: BraronoTvActivity.getCastSession()?.castDevice?.deviceId
                val castDeviceName = BraronoTvActivity.getCastSession()?.castDevice?.friendlyName

                ChromecastRequest()
                    // no registration when the media already on the device carries a cast device id
                    .registrationNeeded(!((BraronoTvActivity.getCastSession()?.remoteMediaClient?.mediaInfo?.customData?.optString("castDeviceId", "") ?: "").isNotEmpty()))
                    .identifier(castDeviceId)
                    .name(castDeviceName)
                    .streamType(playbackInfo.streamType)
                    .streamResourceId(playbackInfo.streamResourceId)
                    .responseListener { response ->
                        startCasting(playbackInfo, response?.streamResponse, quotes, castDeviceName, response?.chromecastId, activity)
                      }
                    .failureListener(object : ErrorListener() {
                        // The message text is looked up by the response's error code, with
                        // "error_general" passed alongside it.
                        override fun onError(errorResponse: ErrorResponse) {
                            activity?.let {
                                AlertDialogHelper.showAlertDialog(
                                    it, null,
                                    TranslationManager.getError(errorResponse.errorCode, "error_general"), null
                                )
                            }
                        }
                        })
                    .get()

            }
        }

    }

    /**
     * The helper state is set before any session check, so PlaybackHelperChromecast holds this
     * playback even when nothing gets loaded.
     */
    fun startCasting(playbackInfo:PlaybackInfo, streamResponse: StreamResponse?, quotes : ArrayList<Quote>?, chromecastName : String?, chromecastId : String?, activity: Activity?) {
        PlaybackHelperChromecast.setChromecastPlayback(playbackInfo)
        PlaybackHelperChromecast.setCurrentStream(streamResponse)
        // Falls back to 0 when the stream response, its asset or the offset is missing.
        PlaybackHelperChromecast.bookmarkOffset = streamResponse?.asset?.bookmarkOffset?.toLong() ?: 0

        val sessionManager = BraronoTvActivity.getCastSessionManager()

        // Loading needs both a session manager and a stream response; without either, only the
        // state above changes.
        if (sessionManager != null) {
            streamResponse?.let {
                try {
                    val session: CastSession? = sessionManager.currentCastSession
                    val remoteMediaClient: RemoteMediaClient? = session?.remoteMediaClient
                    remoteMediaClient?.let {
                        val customData = JSONObject()
                        customData.put("customerId", UserPreferences.customerId)
                        customData.put("assetId", playbackInfo.assetId ?: "")
                        customData.put("streamId", streamResponse.sid)
                        customData.put("streamType", playbackInfo.streamType)
                        customData.put("keepaliveInterval", streamResponse.keepalive)
                        // Any nonzero position resumes, for example 120000 gives true; a null
                        // position counts as 0 and gives false.
                        customData.put("resumeFromBookmark", (playbackInfo.position ?: 0L) != 0L)
                        // Maps the stream type to an asset type value, e.g. NPVR gives
                        // AssetType.RECORDING.value. Unlisted types give null, and JSONObject.put
                        // with a null value removes the key, so bookmarkType is then left out.
                        val bookmarkType = when (playbackInfo.streamType) {
                            StreamType.LINEAR, StreamType.DVBC -> AssetType.CHANNEL.value
                            StreamType.REPLAY -> AssetType.PROGRAM.value
                            StreamType.RECORDING, StreamType.NPVR -> AssetType.RECORDING.value
                            StreamType.VOD, StreamType.TVOD, StreamType.FVOD, StreamType.SVOD -> AssetType.VOD.value
                            else -> null
                        }
                        customData.put("bookmarkType", bookmarkType)
                        customData.put("resourceId", playbackInfo.streamResourceId)
                        customData.put("schedulePublishedStart", playbackInfo.eventStartTime)
                        customData.put("schedulePublishedEnd", playbackInfo.eventEndTime)
                        customData.put("entitlementId", UserPreferences.entitlementId ?: "")
                        customData.put("quotes", convertQuotesToJsonList(quotes))
                        customData.put("trailer", playbackInfo.isTrailer)
                        customData.put("logInfo", createLogInfo(playbackInfo, chromecastName, chromecastId))
                        // Pairs the MediaInfo from mediaInfoBuilder with the custom data built
                        // above.
                        val newItem = MediaLoadRequestData.Builder()
                            .setMediaInfo(mediaInfoBuilder(playbackInfo, chromecastId))
                            .setCustomData(customData)
                            .build()
                        // load returns at once; the listener only logs the final status and
                        // triggers no retry or error dialog.
                        val remotePendingResult = it.load(newItem)
                        remotePendingResult.addStatusListener {
                            Log.d(TAG, "Status listener -> $it")
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * A null list gives an empty array. Times are divided by 1000 with integer division, so a
     * startTime of 90500 ms becomes 90.
     */
    private fun convertQuotesToJsonList(quotes : ArrayList<Quote>?) : JSONArray {
        val json = JSONArray()
        quotes?.let {
            for (quote in it) {
                val jsonObject = JSONObject()
                jsonObject.put("quoteId", quote.quoteId)
                jsonObject.put("quoteType", quote.quoteType)
                jsonObject.put("entryId", quote.entryId)
                jsonObject.put("startTime", quote.startTime.time / 1000)
                jsonObject.put("endTime", quote.endTime.time / 1000)
                jsonObject.put("assetId", quote.assetId)
                json.put(jsonObject)
            }
        }
        return json
    }

    /**
     * The content id is always the empty string. Stream type and duration are set only when
     * playbackInfo equals the helper's current playback; otherwise the builder defaults stay.
     */
    private fun mediaInfoBuilder(
        playbackInfo: PlaybackInfo,
        chromecastId: String?
    ) : MediaInfo {
        var metadata : MediaMetadata
        val mediaInfo = MediaInfo.Builder("")
        //media duration
        if (PlaybackHelperChromecast.currentPlaybackInfo == playbackInfo) {
            // Open-ended playback reports -1. Otherwise duration is end minus start, so a start of
            // 1000 and an end of 61000 give 60000.
            val duration = if (playbackInfo.isOpenEnded) -1L else PlaybackHelperChromecast.streamEndTime - PlaybackHelperChromecast.streamStartTime
            // Linear playback and open-ended replay are sent as live; everything else is buffered.
            val streamType =
                if (playbackInfo is LinearPlaybackInfo || (playbackInfo is ReplayPlaybackInfo && playbackInfo.isOpenEnded))
                    MediaInfo.STREAM_TYPE_LIVE
                else
                    MediaInfo.STREAM_TYPE_BUFFERED
            mediaInfo.setStreamType(streamType)
            mediaInfo.setStreamDuration(duration)
        }

        //media metadata
        metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        // Both keys are seeded with empty strings so they exist even when no later branch fills
        // them; the title is then overwritten.
        metadata.putString(MediaMetadata.KEY_TITLE, "")
        metadata.putString(MediaMetadata.KEY_SUBTITLE, "")
        metadata.putString(MediaMetadata.KEY_TITLE, playbackInfo.displayName ?: "")
        // For non-live items the subtitle is set only when the episode number is above 0. Season
        // 2, episode 5 passes "2" and "5" to "ribbon_season_episode". Season null or 0 uses
        // "ribbon_episode" with the episode alone.
        if (!playbackInfo.isLive) {
            val seasonNum : Int? = playbackInfo.seasonNumber
            val episodeNum : Int? = playbackInfo.episodeNumber
            if (episodeNum != null && episodeNum > 0) {
                if (seasonNum != null && seasonNum > 0) {
                    metadata.putString(MediaMetadata.KEY_SUBTITLE,
                        TranslationManager.getTranslation(
                            "ribbon_season_episode",*arrayOf(seasonNum.toString(), episodeNum.toString())))
                } else {
                    metadata.putString(MediaMetadata.KEY_SUBTITLE,
                        TranslationManager.getTranslation(
                            "ribbon_episode",*arrayOf(episodeNum.toString())))
                }
            }
        } else {
            // Live items show the channel name as title and keep an empty subtitle.
            metadata.putString(MediaMetadata.KEY_TITLE, playbackInfo.channelName ?: "")
        }

        // Linear, replay and recording playback use the channel recipe; all other types use the
        // VOD detail recipe.
        val recipe = if (playbackInfo is LinearPlaybackInfo
            || playbackInfo is ReplayPlaybackInfo
            || playbackInfo is RecordingPlaybackInfo)
            ImageRecipe.CHANNEL
        else
            ImageRecipe.VODDETAIL

        val url = ImageManager.createRequest()
            .load(playbackInfo.chromecastImage)
            .recipe(recipe)
            .density(4)
            .addRecipeToUrl()
            .url

        // No image is attached when the image request yields no URL.
        url?.let {
            metadata.addImage(WebImage(Uri.parse(it)))
        }

        val customData = JSONObject()
        customData.put("streamType", playbackInfo.streamType)
        // A null chromecastId removes this key, and startChromeCast then falls back to the
        // session's device id and asks for registration again.
        customData.put("castDeviceId", chromecastId)
        mediaInfo.setCustomData(customData)
        mediaInfo.setMetadata(metadata)

        return mediaInfo.build()
    }

    /**
     * Missing values are written as empty strings. Season and episode numbers are therefore
     * numbers when set but "" when null, so their JSON type varies.
     */
    private fun createLogInfo(playbackInfo: PlaybackInfo, chromecastName : String?, chromecastId : String?) : JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("userId", UserPreferences.userName ?: "")
        jsonObject.put("profileId", ProfileManager.profileId ?: "")
        jsonObject.put("catalogId", ProfileManager.catalogId ?: "")
        jsonObject.put("deviceId", chromecastId ?: "")
        jsonObject.put("assetName", playbackInfo.displayName ?: "")
        jsonObject.put("scheduleId", playbackInfo.scheduleId ?: "")
        jsonObject.put("programId", playbackInfo.programId ?: "")
        jsonObject.put("channelId", playbackInfo.channelId ?: "")
        jsonObject.put("channelName", playbackInfo.channelName ?: "")
        jsonObject.put("seasonNumber", playbackInfo.seasonNumber ?: "")
        jsonObject.put("episodeNumber", playbackInfo.episodeNumber ?: "")

        return jsonObject
    }
}
