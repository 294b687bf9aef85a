/*
 * Starts a playback stream by sending a Stream2StartRequest and hands the resulting StreamResponse
 * to the listeners. Chained setters record the resource, type, quote, reserve flag, group, device
 * and options. execute reads body, which takes profile and catalog from ProfileManager, falls back
 * to settings for an unset group or device, picks package and DRM type from the environment, and
 * adds the start asset unless it is omitted. On success a zero keepalive is replaced before the
 * response is passed on. On error, failures other than 401 are reported to PlaybackHelper before
 * failureListener is notified.
 */
package com.brarono.tv.androidlib.core.player

import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.librarysettings.Environment
import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.brarono.tv.androidlib.data.page.ActionFilter
import com.brarono.tv.androidlib.data.player.DrmType
import com.brarono.tv.androidlib.data.player.Originator
import com.brarono.tv.androidlib.data.player.PackageType
import com.brarono.tv.androidlib.data.player.Stream2StartAsset
import com.brarono.tv.androidlib.data.player.Stream2StartRequest
import com.brarono.tv.androidlib.data.player.StreamAsset
import com.brarono.tv.androidlib.data.player.StreamGroupType
import com.brarono.tv.androidlib.data.player.StreamOptions
import com.brarono.tv.androidlib.data.player.StreamResponse
import com.brarono.tv.androidlib.data.vod.StreamResolutionType
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import com.brarono.tv.util.log.Log
import java.net.HttpURLConnection

/**
 * Stream request, this will create the stream for given stream request start asset
 */
open class StreamRequest : NetworkRequest<StreamResponse>() {
    private var mId: String? = null
    private var mType: String? = null
    private var mQuote: String? = null
    private var mOmitStartAsset = false
    private var mReserve = false
    private var mDeviceId: String? = null
    private var mDeviceType: Platform? = null
    private var mOptions = ArrayList<String>()
    private var mGroup: StreamGroupType? = null

    /**
     * The body is built fresh on each read from the current setter values. For example, with no
     * group, device id or device type set, it uses StreamGroupType.MAIN, UserPreferences.deviceId
     * and LibrarySettings.platform.
     */
    val body: Stream2StartRequest
        get() {
            val body = Stream2StartRequest()
            body.profileId = ProfileManager.profileId
            body.catalogId = ProfileManager.catalogId
            body.group = if (mGroup != null) mGroup else StreamGroupType.MAIN
            body.device = if (mDeviceId != null) mDeviceId else UserPreferences.deviceId
            body.deviceType = if (mDeviceType != null) mDeviceType else LibrarySettings.platform
            // The OPTIPEDIA environment gets HLS with no DRM type set, and every other environment
            // gets DASH with Widevine.
            if (LibrarySettings.environment == Environment.OPTIPEDIA) {
                body.packageType = PackageType.HLS
            } else {
                body.packageType = PackageType.DASH
                body.drmType = DrmType.WIDEVINE
            }
            // After omitStartAsset(true) the asset stays unset, so no resource, quote, resolution
            // or options are sent. startAsset can also yield null on its own when no application
            // context is available.
            if (!mOmitStartAsset) {
                body.asset = startAsset
            }
            return body
        }

    /**
     * Each call appends the option again, so repeated calls repeat it in the list. It returns
     * nothing and cannot be chained.
     */
    fun resumeFromLive() {
        mOptions.add(StreamOptions.RESUME_FROM_LIVE.toString())
    }

    fun group(group: StreamGroupType): StreamRequest {
        mGroup = group
        return this
    }

    fun reserve(reserve: Boolean): StreamRequest {
        mReserve = reserve
        return this
    }

    fun id(id: String?): StreamRequest {
        mId = id
        return this
    }

    fun type(type: String?): StreamRequest {
        mType = type
        return this
    }

    fun quote(quoteId: String?): StreamRequest {
        mQuote = quoteId
        return this
    }

    fun omitStartAsset(omit: Boolean): StreamRequest {
        mOmitStartAsset = omit
        return this
    }

    fun deviceId(deviceId: String?): StreamRequest {
        mDeviceId = deviceId
        return this
    }

    fun deviceType(deviceType: Platform?): StreamRequest {
        mDeviceType = deviceType
        return this
    }

    override fun execute(): NetworkRequest<*> {
        super.execute()
        Log.d(TAG, "StartStreamRequest reserve: $mReserve")
        call = ServiceSupplier.ssService.streamRequest(
                filter = ActionFilter().addDefaultForCurrentDevice(), body = body)
        NetworkManager.enqueue(call, object : DefaultCallback<StreamResponse?>() {
            public override fun onSuccess(response: StreamResponse?) {
                if (response != null && response.keepalive != null) {
                    // The keepalive is split as milliseconds, and only for the log line. For
                    // example, 125500 gives m = 2, s = 125 % 60 = 5 and ms = 500.
                    val mil = response.keepalive!!.toInt()
                    val ms = mil % 1000
                    val s = mil / 1000 % 60
                    val m = mil / 1000 / 60
                    Log.d(TAG, "StartStreamRequest success, id: " + response.sid
                            + ", timeout: " + response.keepalive + " (" + m + "m " + s + "s " + ms + "ms)")
                }
                // A keepalive whose integer value is zero is replaced by
                // GlobalSettingsManager.defaultKeepaliveTimeout. A missing keepalive is left as
                // null.
                val useDefaultTimeout = response != null && response.keepalive !=
                        null && response.keepalive!!.toInt() == 0
                if (useDefaultTimeout) {
                    response!!.keepalive = GlobalSettingsManager.defaultKeepaliveTimeout
                }
                StreamAsset.filterOutAdsWithInvalidAction(response?.asset)
                // A null response becomes an empty StreamResponse, so the listener always receives
                // an object.
                successListener?.onSuccess(response ?: StreamResponse())
            }

            public override fun onError(error: ErrorResponse) {
                Log.d(TAG, "StartStreamRequest error: " + error.httpStatusCode + " " + error.errorCode
                        + " " + error.errorMessage)
                // 401 responses skip the playback error log but still reach failureListener.
                if (error.httpStatusCode != HttpURLConnection.HTTP_UNAUTHORIZED) {
                    PlaybackHelper.logError(Originator.STARTSTREAM, error)
                }
                failureListener.onErrorResponse(error)
            }
        })
        return this
    }

    private val startAsset: Stream2StartAsset?
        get() {
            // Without an application context no start asset is built, so the body carries none.
            if (ApplicationContextProvider.context == null) {
                return null
            }
            val reqBody = Stream2StartAsset()
            reqBody.type = mType
            reqBody.reserve = mReserve
            reqBody.resource = mId
            reqBody.quoteId = mQuote
            reqBody.maxResolution = maxResolution
            reqBody.options = mOptions
            return reqBody
        }

    private val maxResolution: String
        get() = StreamResolutionType.maxAllowedResolution

    companion object {
        val TAG = StreamRequest::class.java.simpleName
    }
}
