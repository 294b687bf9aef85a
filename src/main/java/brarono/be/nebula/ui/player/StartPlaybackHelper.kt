/*
 * Works out where and how the item shown on a detail card can play, asks the user to pick a device
 * and then a playback option, and starts the chosen stream here, on a Chromecast route or on
 * another STB through a swipe request. Callers configure it with the chained setters and then call
 * start(), which tries the trailer first, then the VOD, then the EPG show. Each path is a chain of
 * async requests, and each step hands its result to the next. Fields such as mRecording,
 * mRecordingsBroadcast, mSwipeBookmark and chromecastAvailableDevice carry state from one step to
 * a later one. The activity lives in the companion and is shared by every instance; it must be set
 * before any dialog opens, because the dialogs read it with !!.
 */
package brarono.be.nebula.ui.player

import android.app.Activity
import android.content.Intent

import androidx.appcompat.app.AlertDialog
import androidx.mediarouter.media.MediaRouter

import brarono.be.nebula.core.chromecast.ChromecastManager
import brarono.be.nebula.ui.BraronoTvActivity
import brarono.be.nebula.ui.detail.ButtonGridRecyclerViewAdapter
import brarono.be.nebula.ui.detail.DetailCard
import brarono.be.nebula.ui.util.AlertDialogHelper
import brarono.be.nebula.ui.util.IntentResolver

import com.brarono.tv.androidlib.business.epg.EpgDetailRequest
import com.brarono.tv.androidlib.business.history.BookmarkManager
import com.brarono.tv.androidlib.business.playback.DevicePlaybackSearchManager
import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.business.playback.PlaybackHelperChromecast
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfoRequest
import com.brarono.tv.androidlib.business.recordings.RecordingsRequest
import com.brarono.tv.androidlib.business.vod.Trailer
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.core.epg.AllChannelRightsRequest
import com.brarono.tv.androidlib.core.epg.ShowScheduleRequest
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.swipe.PerformSwipeRequest
import com.brarono.tv.androidlib.core.util.CheckRightsManager
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.epg.ChannelRight
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.epg.TVShowBroadcast
import com.brarono.tv.androidlib.data.epg.TVShowDetail
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.LogEvent
import com.brarono.tv.androidlib.data.recording.Recording
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.data.stun.Swipe

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * The card is optional: every error, cancel and finished hand-off calls restoreWatchButton on it,
 * so the watch button is only reset when a card was given.
 */
class StartPlaybackHelper(internal val mCard: DetailCard?) {
    private var mVod: VodDetail? = null
    private var mShow: TVShowDetail? = null
    private var mTrailer: Trailer? = null
    private var mButtonGridRecyclerViewAdapter: ButtonGridRecyclerViewAdapter? = null
    private var mBroadcast: TVShowBroadcast? = null
    /**
     * Resume position used by the bookmark options. The VOD paths set it from playback info, and
     * showDeviceDialog sets it for shows. startPlayback reads it for VOD_BOOKMARK,
     * performSwipeRequestEpg reads it for the bookmark variants, and onSwipeReceived logs it.
     */
    private var mSwipeBookmark: Long = 0
    /**
     * Schedule found for the recording. getScheduleAndWatch resets it on every EPG run, and it is
     * passed to the recording rights check.
     */
    private var mRecordingsBroadcast: TVShowBroadcast? = null
    /**
     * Either given through setRecording or looked up in startEpg. The recording playback and swipe
     * paths read it with !!, so they need it to be non-null by the time a recording option is
     * chosen.
     */
    private var mRecording: Recording? = null
    /**
     * When true, hasLinearRights and hasReplayRights both return false, so a device can only be
     * offered recording options.
     */
    private var mFromRecordings: Boolean = false
    /**
     * When true, Chromecast routes are not collected for the EPG options, and every local playback
     * intent gets the FROM_BANNER extra.
     */
    private var mFromBanner = false
    /**
     * When true, the device options shrink to this device only, the Chromecast routes are not
     * added to it, and for a VOD the plain VOD option is dropped once a bookmark exists.
     */
    private var mFromActionMethod = false
    /**
     * getDeviceOptions uses this to narrow each device's list down to this option. Devices that
     * cannot play it are dropped.
     */
    private var mPlaybackOption: PlaybackOption? = null
    /**
     * Maps a route id to its route. addChromecastDevicesToOptions fills it. The dialogs use it to
     * tell a route key from an STB key, to label the route and to build the cast intent.
     */
    private val chromecastAvailableDevice: HashMap<String, MediaRouter.RouteInfo> = HashMap()

    fun setFromRecordings(fromRecordings: Boolean): StartPlaybackHelper {
        mFromRecordings = fromRecordings
        return this
    }

    fun setVod(vod: VodDetail?): StartPlaybackHelper {
        mVod = vod
        return this
    }

    fun setShowDetail(show: TVShowDetail?): StartPlaybackHelper {
        mShow = show
        return this
    }

    fun setBroadcast(broadcast: TVShowBroadcast?): StartPlaybackHelper {
        mBroadcast = broadcast
        return this
    }

    fun setButtonGrid(buttonGridRecyclerViewAdapter: ButtonGridRecyclerViewAdapter?): StartPlaybackHelper {
        mButtonGridRecyclerViewAdapter = buttonGridRecyclerViewAdapter
        return this
    }

    fun setFromActionMethod(fromActionMethod: Boolean): StartPlaybackHelper {
        mFromActionMethod = fromActionMethod
        return this
    }

    fun setRecording(recording: Recording?): StartPlaybackHelper {
        mRecording = recording
        return this
    }

    fun setFromBanner(fromBanner: Boolean): StartPlaybackHelper {
        mFromBanner = fromBanner
        return this
    }

    /**
     * Writes the shared companion field rather than an instance field, so it also changes the
     * activity used by the static helpers and by any other instance.
     */
    fun setActivity(activity: Activity?): StartPlaybackHelper {
        mActivity = activity
        return this
    }

    /**
     * Passing null turns the narrowing off again.
     */
    fun forcePlaybackOption(option: PlaybackOption?): StartPlaybackHelper {
        mPlaybackOption = option
        return this
    }

    fun trailer(trailer: Trailer?): StartPlaybackHelper {
        mTrailer = trailer
        return this
    }

    /**
     * Only one path runs, chosen in this order: trailer, VOD, show. If none of them is set,
     * nothing happens. A trailer always starts from offset 0 and skips the device dialog.
     */
    fun start() {
        if (mTrailer != null) {
            startPlayback(0, mTrailer)
        } else if (mVod != null) {
            startVod()
        } else if (mShow != null) {
            startEpg()
        }
    }

    /**
     * EPG chain: recordings, then channel rights, then a device-specific refresh of the recording,
     * then its schedule, then the program bookmark, and finally the device dialog. A failed
     * recordings lookup does not stop the chain; it just goes on without a recording.
     */
    private fun startEpg() {
        mButtonGridRecyclerViewAdapter?.setInProgress(ButtonGridRecyclerViewAdapter.Button.WATCH)
        RecordingsRequest()
                .responseListener { recordings ->
                    if (mShow?.program != null) {
                        if (mRecording == null) {
                            mRecording = recordings?.findRecordingForProgram(mShow?.program?.id, mBroadcast?.channel, null, null)
                        }
                        checkEpgRightsAndWatch(mRecording)
                    } else {
                        checkEpgRightsAndWatch(null)
                    }
                }
                .failureListener(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        checkEpgRightsAndWatch(null)
                    }
                })
                .get()
    }

    /**
     * True only while a cast session exists and has a cast device. Every dialog and playback step
     * checks this again at the moment it runs, so connecting a cast device mid-flow changes what
     * follows.
     */
    private fun isChromecastConnected(): Boolean {
        return BraronoTvActivity.getCastSession()?.castDevice != null
    }

    /**
     * In the EPG chain, this is the only step whose failure ends the flow: it restores the watch
     * button and shows a network error. The other steps carry on with whatever data they have.
     */
    private fun checkEpgRightsAndWatch(recording: Recording?) {
        AllChannelRightsRequest()
                .onSuccess { rights -> getRecordingBookmarksAndWatch(recording, rights) }
                .onFailure(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        mCard?.restoreWatchButton()
                        showAlert(mActivity, error.errorCode, error.errorMessage, "error_network")
                    }
                })
                .execute()
    }

    /**
     * Reloads the recording from its own device's list, so the rights check works on the current
     * copy. It requires recording.device and recording.identifier to be non-null. If the
     * identifier is not in the list, the chain goes on with no recording, although mRecording
     * still holds the older object. On failure, the original recording is used.
     */
    private fun getRecordingBookmarksAndWatch(recording: Recording?, rights: ArrayList<ChannelRightHolder>?) {
        if (recording != null) {
            RecordingsRequest()
                    .device(recording.device!!)
                    .responseListener { recordingList ->
                        val recording1 = recordingList?.findRecording(recording.identifier!!)
                        getScheduleAndWatch(recording1, rights)
                    }
                    .failureListener(object : ErrorListener() {
                        override fun onError(error: ErrorResponse) {
                            getScheduleAndWatch(recording, rights)
                        }
                    })
                    .get()
        } else {
            getScheduleAndWatch(null, rights)
        }
    }

    private fun getScheduleAndWatch(recording: Recording?, rights: ArrayList<ChannelRightHolder>?) {
        // Cleared first so that a schedule from an earlier run of this helper cannot reach the
        // rights check when this recording's schedule lookup fails or returns nothing.
        mRecordingsBroadcast = null
        if (recording != null) {
            ShowScheduleRequest()
                    .id(recording.schedule)
                    .onSuccess { epgDetail ->
                        if (epgDetail?.schedule != null) {
                            mRecordingsBroadcast = epgDetail.schedule
                        }
                        getBookmarksAndWatch(recording, rights)
                    }
                    .onFailure(object : ErrorListener() {
                        override fun onError(error: ErrorResponse) {
                            getBookmarksAndWatch(recording, rights)
                        }
                    })
                    .execute()
        } else {
            getBookmarksAndWatch(null, rights)
        }
    }

    private fun getBookmarksAndWatch(recording: Recording?, rights: ArrayList<ChannelRightHolder>?) {
        // Bookmarks are keyed by the program id. Without one there is no resume point.
        val programId = mShow?.program?.id
        // Without a program id, the options are built with no bookmark, so no bookmark option is
        // offered.
        if (programId == null) {
            showDeviceDialog(getDeviceOptions(recording, rights, 0), 0)
            return
        }
        BookmarkManager.retrieveAndGetBookmark(AssetType.PROGRAM, programId) { bookmark ->
            val offset = if (bookmark != null && bookmark.isPartial() && (mBroadcast != null || mRecording != null)) {
                bookmark.position
            } else {
                0
            }

            showDeviceDialog(getDeviceOptions(recording, rights, offset), offset)
        }
    }

    /**
     * Adds each TV-type media route as a key with a null list, which acts as a placeholder that a
     * later step fills or removes. Nothing is added when there is no activity or the flow came
     * from the banner.
     */
    private fun addChromecastDevicesToOptions(options: LinkedHashMap<String?, ArrayList<PlaybackOption>?>) {
        if (mActivity != null && !mFromBanner) {
            val router = MediaRouter.getInstance(mActivity!!)
            val routes = router.routes
            if (routes != null) {
                for (route in routes) {
                    if (route.deviceType == MediaRouter.RouteInfo.DEVICE_TYPE_TV) {
                        options[route.id] = null
                        chromecastAvailableDevice[route.id] = route
                    }
                }
            }
        }
    }

    /**
     * Builds the device-to-options map shown in the dialogs. The null key stands for this device,
     * STB ids stand for the non-NPVR STBs, and route ids stand for Chromecast routes.
     * LinkedHashMap keeps that insertion order, and it becomes the order of the dialog entries.
     * All keys start with null lists, and then each rights holder fills or removes its device's
     * entry.
     */
    private fun getDeviceOptions(recording: Recording?, rights: ArrayList<ChannelRightHolder>?, bookmark: Long): LinkedHashMap<String?, ArrayList<PlaybackOption>?> {
        val options = LinkedHashMap<String?, ArrayList<PlaybackOption>?>()
        options[null] = null
        STBManager.nonNPVRSTBs?.forEach { stb ->
            options[stb.id] = null
        }

        addChromecastDevicesToOptions(options)

        // Action-method flows and an already connected cast session only allow this device, so
        // every STB and route key is dropped again.
        if (mFromActionMethod || isChromecastConnected()) {
            options.clear()
            options[null] = null
        }

        val hasBookmark = bookmark != 0L
        if (rights != null) {
            rights.forEach { holder ->
                if (!mFromActionMethod || holder.box == null) {
                    val list = ArrayList<PlaybackOption>()
                    // Recordings mode offers the recording options only when the rights check
                    // passes. Otherwise it falls into the else branch, where the linear and replay
                    // checks return false in this mode, so that branch too can only yield
                    // recording options.
                    if (mFromRecordings && CheckRightsManager.checkRecordingRights(holder.box, holder.channelRights, mRecordingsBroadcast, recording) && (recording != null)) {
                        if (hasBookmark) {
                            list.add(PlaybackOption.RECORDING_BOOKMARK)
                        }
                        list.add(PlaybackOption.RECORDING)
                    } else {
                        if (hasLinearRights(holder.box, holder.channelRights)) {
                            list.add(PlaybackOption.LIVE)
                        }

                        // Replay wins over recording. The recording options are only offered when
                        // the device has no replay right for this broadcast. Each bookmark variant
                        // is placed before its plain variant.
                        if (hasReplayRights(holder.box, holder.channelRights)) {
                            if (hasBookmark) {
                                list.add(PlaybackOption.FLASHBACK_BOOKMARK)
                            }
                            list.add(PlaybackOption.FLASHBACK)
                        } else if (recording != null && CheckRightsManager.checkRecordingRights(holder.box, holder.channelRights, mRecordingsBroadcast, recording)) {
                            if (hasBookmark) {
                                list.add(PlaybackOption.RECORDING_BOOKMARK)
                            }
                            list.add(PlaybackOption.RECORDING)
                        }
                    }

                    // Restrict the options to the forced playback option
                    if (mPlaybackOption != null) {
                        // Example: forced FLASHBACK with a bookmark turns [LIVE,
                        // FLASHBACK_BOOKMARK, FLASHBACK] into [FLASHBACK_BOOKMARK]. Forced LIVE
                        // always stays [LIVE]. A forced FLASHBACK_BOOKMARK without a bookmark is
                        // not in the list, so the list is cleared and the device is removed below.
                        if (list.contains(mPlaybackOption!!)) {
                            list.clear()
                            if (hasBookmark && mPlaybackOption != PlaybackOption.LIVE) {
                                if (mPlaybackOption == PlaybackOption.FLASHBACK || mPlaybackOption == PlaybackOption.FLASHBACK_BOOKMARK) {
                                    list.add(PlaybackOption.FLASHBACK_BOOKMARK)
                                } else if (mPlaybackOption == PlaybackOption.RECORDING || mPlaybackOption == PlaybackOption.RECORDING_BOOKMARK) {
                                    list.add(PlaybackOption.RECORDING_BOOKMARK)
                                }
                            } else {
                                list.add(mPlaybackOption!!)
                            }
                        } else {
                            list.clear()
                        }
                    }

                    // Only devices already in the key set are filled. A holder for an STB that was
                    // never added, such as an NPVR STB or one dropped in action mode, gets no
                    // entry.
                    if (!list.isEmpty() && options.containsKey(holder.box?.id)) {
                        if (holder.box == null) {
                            options[null] = list
                            if (!mFromActionMethod) {
                                // The Chromecast routes share this device's list, so a route
                                // offers exactly what this device may play. The routes keep their
                                // null placeholder until this device's holder is processed.
                                addPlaybackOptionsChromecast(options, list)
                            }
                        } else {
                            options[holder.box!!.id] = list
                        }
                    } else {
                        // A device with nothing to play is taken out. When that device is this
                        // one, every known Chromecast route goes with it, because routes only play
                        // what this device may play. Any exception while removing is swallowed.
                        try {
                            if (holder.box == null) {
                                options.remove(null)
                                for (id in chromecastAvailableDevice.keys) {
                                    options.remove(id)
                                }
                            } else {
                                options.remove(holder.box!!.id)
                            }
                        } catch (e: Exception) {
                            // Ignore
                        }
                    }
                }
            }
        }
        // Keys with no matching rights holder keep their null list. Choosing one of them leads to
        // the streaming error in showPlaybackOptionsDialog.
        return options
    }

    /**
     * Every route gets the same list instance, not a copy.
     */
    private fun addPlaybackOptionsChromecast(options: LinkedHashMap<String?, ArrayList<PlaybackOption>?>, list: ArrayList<PlaybackOption>?) {
        for (id in chromecastAvailableDevice.keys) {
            options[id] = list
        }
    }

    /**
     * Only reached from start when mVod is set, which the !! relies on. Success goes on to the
     * bookmark step. On failure, the no-play-rights error triggers a device search, and any other
     * error goes straight to the options without playback info.
     */
    private fun startVod() {
        mButtonGridRecyclerViewAdapter?.setInProgress(ButtonGridRecyclerViewAdapter.Button.WATCH)
        val playbackInfoRequest = PlaybackInfoRequest()
        playbackInfoRequest.vod(mVod!!)
        playbackInfoRequest.responseListener { playbackInfo ->
            getVodBookmarkAndWatch(playbackInfo)
        }
        playbackInfoRequest.failureListener(object : ErrorListener() {
            override fun onError(error: ErrorResponse) {
                // After a successful device search, the flow goes on without playback info and
                // ignores the search result here. getVodStreamsAndWatch then runs its own device
                // search.
                if (error.errorMessage == "error_no_play_rights_vod") {
                    DevicePlaybackSearchManager()
                            .vod(mVod)
                            .responseListener { getVodStreamsAndWatch(null) }
                            .failureListener(object : ErrorListener() {
                                override fun onError(error: ErrorResponse) {
                                    mCard?.restoreWatchButton()
                                    showAlert(mActivity, error.errorCode, error.errorMessage, "error_network", mCard = mCard)
                                }
                            })
                            .get()
                } else {
                    getVodStreamsAndWatch(null)
                }
            }
        })
        playbackInfoRequest.get()
    }

    private fun getVodBookmarkAndWatch(playbackInfo: PlaybackInfo?) {
        // The latest bookmark is only asked for with a session id and playback info.
        // mSwipeBookmark first takes the original position. getVodStreamsAndWatch may then replace
        // it with the latest position when that can be resumed.
        if (UserPreferences.sessionId != null && playbackInfo != null) {
            playbackInfo.requestLatestBookmark { latestPlaybackInfo ->
                mSwipeBookmark = playbackInfo.position ?: 0
                getVodStreamsAndWatch(latestPlaybackInfo)
            }
        } else {
            getVodStreamsAndWatch(playbackInfo)
        }
    }

    /**
     * Builds the VOD options. The base list is [VOD], and [VOD, VOD_BOOKMARK] when playback can
     * continue. In action mode with a bookmark, it is only [VOD_BOOKMARK]. The same list object is
     * put under every device key.
     */
    private fun getVodStreamsAndWatch(playbackInfo: PlaybackInfo?) {
        val swipe = isChromecastConnected()
        val options = LinkedHashMap<String?, ArrayList<PlaybackOption>?>()
        val list = ArrayList<PlaybackOption>()
        list.add(PlaybackOption.VOD)
        if (playbackInfo != null && playbackInfo.canContinueWatching()) {
            list.add(PlaybackOption.VOD_BOOKMARK)
            mSwipeBookmark = playbackInfo.position ?: 0
            if (mFromActionMethod) {
                list.removeAt(0)
            }
        }
        // With a cast session connected, there is no device search: only this device, which the
        // dialog labels with the cast device's name.
        if (swipe) {
            options[null] = list
            showDeviceDialog(options, mSwipeBookmark)
        } else {
            val deviceSearchManager = DevicePlaybackSearchManager()
            if (mFromActionMethod) {
                deviceSearchManager.fromActionMethod()
            }
            deviceSearchManager
                    .vod(mVod)
                    .responseListener { deviceVodPrices ->
                        var hasThisDevice = false
                        // A price entry without a box means this device. Entries whose box has no
                        // id are skipped. If the search returns no entries, the map stays empty,
                        // and the dialog shows the no-rights alert.
                        deviceVodPrices?.forEach { deviceVodPrice ->
                            if (deviceVodPrice?.box == null) {
                                options[null] = list
                                hasThisDevice = true
                            } else if (deviceVodPrice?.box?.id != null) {
                                options[deviceVodPrice.box!!.id] = list
                            }
                        }
                        // Chromecast routes are only offered when this device itself may play the
                        // VOD, and never in action mode.
                        if (hasThisDevice && !mFromActionMethod) {
                            addChromecastDevicesToOptions(options)
                            addPlaybackOptionsChromecast(options, list)
                        }
                        showDeviceDialog(options, mSwipeBookmark)
                    }
                    .failureListener(object : ErrorListener() {
                        override fun onError(error: ErrorResponse) {
                            showAlert(mActivity, error.errorCode, error.errorMessage, "error_network", mCard = mCard)
                            mCard?.restoreWatchButton()
                        }
                    })
                    .get()
        }
    }

    /**
     * Carries the route id and name as extras for the cast session start. For an id that is not a
     * known route, an intent without extras is returned.
     */
    private fun getChromecastIntent(deviceId: String): Intent {
        val intent = Intent()
        val routeInfo = chromecastAvailableDevice[deviceId]
        if (routeInfo != null) {
            intent.putExtra("CAST_INTENT_TO_CAST_ROUTE_ID_KEY", routeInfo.id)
            intent.putExtra("CAST_INTENT_TO_CAST_DEVICE_NAME_KEY", routeInfo.name)
            intent.putExtra("CAST_INTENT_TO_CAST_NO_TOAST_KEY", false)
        }
        return intent
    }

    private fun showDeviceDialog(optionMap: LinkedHashMap<String?, ArrayList<PlaybackOption>?>?, bookmark: Long) {
        if (optionMap != null && optionMap.size > 0) {
            var options:LinkedHashMap<String?, ArrayList<PlaybackOption>?> = optionMap
            // With a cast session connected, only the this-device entry survives, whatever the map
            // held.
            if (isChromecastConnected()) {
                options = LinkedHashMap()
                for (id in optionMap.keys){
                    if(null==id){
                        options[null] = optionMap[null]
                    }
                }
            }

            // For shows, the bookmark offset computed by the EPG chain is kept here, so that a
            // later swipe with a bookmark option sends it. For a VOD, the field was already set by
            // the VOD steps.
            if (mShow != null) {
                mSwipeBookmark = bookmark
            }
            // Needs mActivity to be set; the !! throws otherwise.
            val builder = AlertDialog.Builder(mActivity!!)
            val names = arrayOfNulls<CharSequence>(options.size)
            val ids = options.keys.toTypedArray()

            // Labels: the null key shows "this device", or the connected cast device's friendly
            // name, or its model name when it has no friendly name. STB ids show the STB's display
            // name. Route ids show the route name plus the Chromecast indicator. Any other key
            // gets an empty label.
            for (i in ids.indices) {
                val stbId = ids[i]
                if (stbId == null) {
                    if (!isChromecastConnected()) {
                        names[i] = TranslationManager.getTranslation("swipe_this_device")
                    } else if (isChromecastConnected() && BraronoTvActivity.getCastSession()?.castDevice?.friendlyName != null)
                        names[i] = BraronoTvActivity.getCastSession()?.castDevice?.friendlyName
                    else {
                        names[i] = BraronoTvActivity.getCastSession()?.castDevice?.modelName
                    }
                } else {
                    val stb = STBManager.getSTB(stbId)
                    if (stb != null) {
                        names[i] = stb.displayName
                    } else {
                        if (chromecastAvailableDevice[stbId] != null) {
                            chromecastAvailableDevice[stbId]?.let { name -> names[i] = name.name + " " + TranslationManager.getTranslation("device_list_chromecast_indicator") }
                        } else {
                            names[i] = ""
                        }
                    }
                }
            }
            // If there is only "this device" -> don't show dialog
            if (names.size == 1) {
                // The check compares label text, not the key. A lone STB or lone route still opens
                // the dialog, while a lone this-device or connected-cast entry goes straight to
                // the option step.
                val string = TranslationManager.getTranslation("swipe_this_device")
                if (names[0] != null && string.equals(names[0].toString(), ignoreCase = true)) {
                    showPlaybackOptionsDialog(null, options[null], names[0].toString())
                    return
                } else if (isChromecastConnected() && names[0] != null) {
                    if (BraronoTvActivity.getCastSession()?.castDevice?.friendlyName != null && BraronoTvActivity.getCastSession()?.castDevice?.friendlyName.equals(names[0].toString(), ignoreCase = true)) {
                        showPlaybackOptionsDialog(null, options[null], names[0].toString())
                        return
                    } else if (BraronoTvActivity.getCastSession()?.castDevice?.modelName != null && BraronoTvActivity.getCastSession()?.castDevice?.modelName.equals(names[0].toString(), ignoreCase = true)) {
                        showPlaybackOptionsDialog(null, options[null], names[0].toString())
                        return
                    }
                }
            }
            // A VOD always gets the title. A show gets it only when it has a program.
            if (mVod == null) {
                if (mShow?.program != null) {
                    builder.setTitle(TranslationManager.getTranslation("swipe_title_device_selection"))
                }
            } else {
                builder.setTitle(TranslationManager.getTranslation("swipe_title_device_selection"))
            }

            builder.setItems(names) { _, which ->
                val id = ids[which]
                // Picking a route starts a cast session for it and passes the route name on. That
                // name makes the later playback steps send the stream to Chromecast even before
                // the session reports a device.
                if (id != null && chromecastAvailableDevice[id] != null) {
                    val intent = getChromecastIntent(id)
                    BraronoTvActivity.getCastSessionManager().startSession(intent)
                    showPlaybackOptionsDialog(null, options[id], names[which].toString(), chromecastAvailableDevice[id]?.name)
                } else {
                    showPlaybackOptionsDialog(if (id != null) STBManager.getSTB(id) else null, options[id], names[which].toString())
                }
            }
            // Backing out of the dialog restores the watch button. Errors thrown by show() are
            // only printed.
            builder.setOnCancelListener { mCard?.restoreWatchButton() }
            try {
                builder.create().show()
            } catch (e : Exception){
                e.printStackTrace()
            }
        } else {
            // An empty or missing map means no device may play, so a no-rights alert is shown.
            mCard?.restoreWatchButton()
            showAlert(mActivity, "error_no_play_rights_vod", "error_no_rights", "error_general", mCard = mCard)
        }
    }

    /**
     * A single option starts at once. Several options open a dialog labelled with the options'
     * enum names. A null or empty list restores the button and shows a streaming error.
     */
    private fun showPlaybackOptionsDialog(device: STB?, options: ArrayList<PlaybackOption>?, deviceName: String?, chromecastName:String? = null) {
        if (options != null && options.size != 0) {
            if (options.size == 1) {
                val option = options[0]
                startPlayback(option, device, chromecastName)
                return
            }
            val builder = AlertDialog.Builder(mActivity!!)
            val names = arrayOfNulls<CharSequence>(options.size)
            for (i in names.indices) {
                names[i] = options[i].name
            }
            if (deviceName != null) {
                builder.setTitle(deviceName)
            }
            builder.setItems(names) { _, which ->
                val option = options[which]
                startPlayback(option, device, chromecastName)
            }
            builder.setOnCancelListener { mCard?.restoreWatchButton() }
            builder.create().show()
        } else {
            mCard?.restoreWatchButton()
            showAlert(mActivity, "error_streaming", "error_general", "error_general", mCard = mCard)
        }
    }

    /**
     * For a VOD, the offset is mSwipeBookmark only for VOD_BOOKMARK and 0 otherwise. It goes to
     * local or cast playback without a device, and to a swipe with one. For shows, the button is
     * restored right away, and each option makes its own playback request.
     */
    private fun startPlayback(option: PlaybackOption, device: STB?, chromecastName:String? = null) {
        if (mVod != null) {
            if (device == null) {
                watchOnThisDevice(if (option == PlaybackOption.VOD_BOOKMARK) mSwipeBookmark else 0,chromecastName)
            } else {
                swipeToDevice(device, if (option == PlaybackOption.VOD_BOOKMARK) mSwipeBookmark else 0)
            }
        } else {
            mCard?.restoreWatchButton()
            if (device == null) {
                if (option == PlaybackOption.LIVE) {
                    // If the broadcast's channel is not a current channel, nothing is requested
                    // and no alert is shown.
                    TVChannelManager.getCurrentChannel(mBroadcast?.channel)?.let { tvChannel ->
                        PlaybackInfoRequest()
                                .channel(tvChannel)
                                .responseListener {
                                    // The playback activity starts only when no cast session is
                                    // connected and no route was chosen. Otherwise the playback
                                    // info goes to Chromecast.
                                    if(!isChromecastConnected() && chromecastName == null) {
                                        val intent = IntentResolver.getIntentForPlayback(it)
                                        if (mFromBanner) {
                                            intent.putExtra("FROM_BANNER", true)
                                        }
                                        mActivity?.startActivity(intent)
                                    } else {
                                        startChromeCast(it)
                                    }
                                }
                                .failureListener(object : ErrorListener() {
                                    override fun onError(error: ErrorResponse) {
                                        showAlert(mActivity, error.errorCode, error.errorMessage, "error_streaming", mCard = mCard)
                                    }
                                })
                                .get()
                    }
                } else if (option == PlaybackOption.FLASHBACK || option == PlaybackOption.FLASHBACK_BOOKMARK) {
                    // Replay playback first loads the EPG detail for this program and broadcast,
                    // then asks for replay playback info. It resumes only for the bookmark
                    // variant.
                    EpgDetailRequest()
                            .id(mShow?.program?.id)
                            .schedule(mBroadcast?.id)
                            .responseListener { epgDetail1 ->
                                PlaybackInfoRequest()
                                        .replay(epgDetail1)
                                        .fromBookmark(option == PlaybackOption.FLASHBACK_BOOKMARK)
                                        .responseListener {
                                            if(!isChromecastConnected() && chromecastName == null) {
                                                val intent = IntentResolver.getIntentForPlayback(it)
                                                if (mFromBanner) {
                                                    intent.putExtra("FROM_BANNER", true)
                                                }
                                                mActivity?.startActivity(intent)
                                            } else {
                                                startChromeCast(it)
                                            }
                                        }
                                        .failureListener(object : ErrorListener() {
                                            override fun onError(error: ErrorResponse) {
                                                showAlert(mActivity, error.errorCode, error.errorMessage, "error_streaming", mCard = mCard)
                                            }
                                        })
                                        .get()
                            }
                            .failureListener(object : ErrorListener() {
                                override fun onError(error: ErrorResponse) {
                                    showAlert(mActivity, error.errorCode, error.errorMessage, "error_streaming", mCard = mCard)
                                }
                            })
                            .get()
                } else if (option == PlaybackOption.RECORDING || option == PlaybackOption.RECORDING_BOOKMARK) {
                    val fromBookmark = option == PlaybackOption.RECORDING_BOOKMARK
                    // Needs a program with an id and a non-null mRecording. Without a program,
                    // nothing happens.
                    if (mShow?.program != null) {
                        EpgDetailRequest()
                                .id(mShow!!.program!!.id!!)
                                .responseListener { epgDetail ->
                                    PlaybackInfoRequest()
                                            .recording(mRecording!!)
                                            .replay(epgDetail!!)
                                            .fromBookmark(fromBookmark)
                                            .responseListener {
                                                if(!isChromecastConnected() && chromecastName == null)  {
                                                val intent = IntentResolver.getIntentForPlayback(it)
                                                if (mFromBanner) {
                                                    intent.putExtra("FROM_BANNER", true)
                                                }
                                                mActivity?.startActivity(intent)
                                                } else {
                                                    startChromeCast(it)
                                                }
                                            }
                                            .failureListener(object : ErrorListener() {
                                                override fun onError(error: ErrorResponse) {
                                                    showAlert(mActivity, error.errorCode, error.errorMessage, "error_streaming", mCard = mCard)
                                                }
                                            })
                                            .get()
                                }
                                .failureListener(object : ErrorListener() {
                                    override fun onError(error: ErrorResponse) {
                                        showAlert(mActivity, error.errorCode, error.errorMessage, "error_streaming", mCard = mCard)
                                    }
                                })
                                .get()
                    }
                }
            } else {
                // SERVER SWIPE
                performSwipeRequestEpg(option, device)
            }
        }
    }

    /**
     * Channel used to log a swipe: the broadcast channel for LIVE and flashback, and the
     * recording's channel for recording options. Recording options need mRecording to be set.
     */
    private fun getChannelId(option: PlaybackOption): String? {
        return if (option == PlaybackOption.LIVE && mBroadcast != null && mBroadcast?.channel != null) {
            mBroadcast!!.channel
        } else if ((option == PlaybackOption.FLASHBACK || option == PlaybackOption.FLASHBACK_BOOKMARK) && mBroadcast != null) {
            mBroadcast!!.channel
        } else if (option == PlaybackOption.RECORDING || option == PlaybackOption.RECORDING_BOOKMARK) {
            (mRecording!!.channel)
        } else null
    }

    /**
     * Schedule used to log a swipe: the broadcast id for LIVE and flashback, and the recording's
     * schedule for recording options. The LIVE branch checks the channel, not the id.
     */
    private fun getScheduleId(option: PlaybackOption): String? {
        return if (option == PlaybackOption.LIVE && mBroadcast != null && mBroadcast?.channel != null) {
            mBroadcast!!.id
        } else if ((option == PlaybackOption.FLASHBACK || option == PlaybackOption.FLASHBACK_BOOKMARK) && mBroadcast != null && mBroadcast?.id != null) {
            mBroadcast!!.id
        } else if (option == PlaybackOption.RECORDING || option == PlaybackOption.RECORDING_BOOKMARK) {
            (mRecording!!.schedule)
        } else null
    }

    /**
     * LIVE gets the current channel's name, flashback gets the program title, and recordings get
     * the recording title only when the recording has a program. Any other case gives null.
     */
    private fun getTitle(option: PlaybackOption): String? {
        return if (option == PlaybackOption.LIVE && mBroadcast?.channel != null) {
            TVChannelManager.getCurrentChannel(mBroadcast?.channel)?.name
        } else if ((option == PlaybackOption.FLASHBACK || option == PlaybackOption.FLASHBACK_BOOKMARK) && mBroadcast?.id != null) {
            mShow?.program?.title
        } else if (option == PlaybackOption.RECORDING || option == PlaybackOption.RECORDING_BOOKMARK) {
            if (mRecording?.program != null) {
                mRecording?.title
            } else null
        } else null
    }

    /**
     * Sends the chosen EPG asset to the STB. LIVE uses the channel id, flashback uses the
     * broadcast id, and recordings use the recording identifier. The type comes from the matching
     * AssetType. Only the bookmark variants send mSwipeBookmark. An option that matches no branch
     * sends a request with only the device set.
     */
    private fun performSwipeRequestEpg(option: PlaybackOption, device: STB) {
        var request = PerformSwipeRequest()
        request = request.device(device.id)

        val channelId = getChannelId(option)
        val scheduleId = getScheduleId(option)
        val title = getTitle(option)

        if (option == PlaybackOption.LIVE && mBroadcast?.channel != null) {
            request = request
                    .type(AssetType.CHANNEL.value)
                    .id(mBroadcast!!.channel!!)
        } else if ((option == PlaybackOption.FLASHBACK || option == PlaybackOption.FLASHBACK_BOOKMARK) && mBroadcast?.id != null) {
            request = request
                    .type(AssetType.SCHEDULE.value)
                    .id(mBroadcast!!.id!!)
            if (option == PlaybackOption.FLASHBACK_BOOKMARK) {
                request = request.bookmark(mSwipeBookmark)
            }
        } else if (option == PlaybackOption.RECORDING || option == PlaybackOption.RECORDING_BOOKMARK) {
            request = request
                    .type(AssetType.RECORDING.value)
                    .id(mRecording!!.identifier!!)
            if (option == PlaybackOption.RECORDING_BOOKMARK) {
                request = request.bookmark(mSwipeBookmark)
            }
        }

        // Read before execute, so that the success and failure logs both record the values this
        // request was built with.
        val bookmark = request.bookmark
        val id = request.id
        request
                .onSuccess {
                    logSwipe(option, bookmark, scheduleId, title, channelId, device, id, null)
                }
                .onFailure(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        showAlert(mActivity, error.errorCode, error.errorMessage, "error_swipe", mCard = mCard)
                        logSwipe(option, bookmark, scheduleId, title, channelId, device, id, error)
                    }
                })
                .execute()
    }

    /**
     * The channel name is only filled when the channel id resolves to a current channel. The event
     * also records the page that was last tracked.
     */
    private fun logSwipe(option: PlaybackOption, bookmark: Long, scheduleId: String?, title: String?, channelId: String?, device: STB?, id: String?, error: ErrorResponse?) {
        var channelName: String? = null
        TVChannelManager.getCurrentChannel(channelId)?.let { channelName = it.name }

        LogManager.addEvent(LogEvent()
                .type(CategoryType.SWIPE)
                .subType(CategorySubType.SWIPE)
                .pageUrl(LogManager.lastTrackedPage.url)
                .pageTitle(LogManager.lastTrackedPage.title)
                .property("id", id)
                .property("type", option.swipeName)
                .property("scheduleId", scheduleId)
                .property("name", title)
                .property("channelId", channelId)
                .property("channelName", channelName)
                .property("bookmark", bookmark)
                .error(error))
    }

    private fun watchOnThisDevice(bookmark: Long, chromecastName:String? = null) {
        startPlayback(bookmark, null,chromecastName)
    }

    /**
     * Swipes the VOD at the given offset, and logs a bookmark only when it is non-zero. Without a
     * VOD id, nothing is sent. The watch button is restored at once, without waiting for the
     * result.
     */
    private fun swipeToDevice(device: STB, bookmark: Long) {
        if (mVod?.id != null) {
            PerformSwipeRequest()
                    .device(device.id)
                    .bookmark(bookmark)
                    .id(mVod!!.id!!)
                    .type(AssetType.VOD.toString())
                    .onFailure(object : ErrorListener() {
                        override fun onError(error: ErrorResponse) {
                            showAlert(mActivity, error.errorCode, error.errorMessage, "error_swipe", mCard = mCard)
                            LogManager.addEvent(LogEvent().type(CategoryType.SWIPE)
                                    .subType(CategorySubType.SWIPE)
                                    .pageUrl(LogManager.lastTrackedPage.url)
                                    .pageTitle(LogManager.lastTrackedPage.title)
                                    .property("id", mVod?.id)
                                    .property("type", "VOD")
                                    .property("name", mVod?.title)
                                    .property("bookmark", if (bookmark != 0L) bookmark else null)
                                    .error(error))
                        }
                    })
                    .onSuccess {
                        LogManager.addEvent(LogEvent().type(CategoryType.SWIPE)
                                .subType(CategorySubType.SWIPE)
                                .pageUrl(LogManager.lastTrackedPage.url)
                                .pageTitle(LogManager.lastTrackedPage.title)
                                .property("id", mVod?.id)
                                .property("type", "VOD")
                                .property("name", mVod?.title)
                                .property("bookmark", if (bookmark != 0L) bookmark else null))
                    }
                    .execute()
        }
        mCard?.restoreWatchButton()
    }

    /**
     * Answer of a swipe to [stb]: the device accepted the command [swipe] and plays the stream it
     * was sent (primaryId, cdnId, secondaryId, playEventId, accessToken), so nothing is started
     * here. The swipe is logged like the other swipe paths, with the asset the option names, and
     * the watch button comes back.
     */
    fun onSwipeReceived(option: PlaybackOption, primaryId: Long, cdnId: String, secondaryId: String, playEventId: String, stb: STB, accessToken: String, swipe: Swipe) {
        // Picks the same asset id that performSwipeRequestEpg sends for the option: the channel
        // for LIVE, the recording identifier for recordings, and otherwise the schedule id, which
        // is null for VOD options.
        val id = when (option) {
            PlaybackOption.LIVE -> getChannelId(option)
            PlaybackOption.RECORDING, PlaybackOption.RECORDING_BOOKMARK -> mRecording?.identifier
            else -> getScheduleId(option)
        }
        logSwipe(option, mSwipeBookmark, getScheduleId(option), getTitle(option), getChannelId(option), stb, id, null)
        mCard?.restoreWatchButton()
    }

    /**
     * The offset only decides whether playback resumes: 0 starts from the beginning, and any
     * positive value such as 1200 sets fromBookmark. A trailer skips the button restore and
     * ignores the offset. The Chromecast choice works as in the EPG paths.
     */
    fun startPlayback(offset: Long, trailer: Trailer? = null, chromecastName:String? = null) {
        if (trailer == null) {
            mCard?.restoreWatchButton()
        }
        if (trailer != null) {
            PlaybackInfoRequest()
                    .vod(mVod)
                    .trailer(trailer)
                    .responseListener {
                        if(!isChromecastConnected() && chromecastName == null) {
                            val intent = IntentResolver.getIntentForPlayback(it)
                            if (mFromBanner) {
                                intent.putExtra("FROM_BANNER", true)
                            }
                            mActivity?.startActivity(intent)
                        } else {
                            startChromeCast(it)
                        }
                    }
                    .failureListener(object : ErrorListener() {
                        override fun onError(error: ErrorResponse) {
                            showAlert(mActivity, error.errorCode, error.errorMessage, "error_streaming", mCard = mCard)
                        }
                    })
                    .get()
        } else {
            PlaybackInfoRequest()
                    .vod(mVod)
                    .fromBookmark(offset > 0)
                    .responseListener {
                        if(!isChromecastConnected() && chromecastName == null) {
                            val intent = IntentResolver.getIntentForPlayback(it)
                            if (mFromBanner) {
                                intent.putExtra("FROM_BANNER", true)
                            }
                            mActivity?.startActivity(intent)
                        } else {
                            startChromeCast(it)
                        }
                    }
                    .failureListener(object : ErrorListener() {
                        override fun onError(error: ErrorResponse) {
                            showAlert(mActivity, error.errorCode, error.errorMessage, "error_streaming", mCard = mCard)
                        }
                    })
                    .get()
        }
    }

    /**
     * Requires a broadcast that is playing now, on a channel matched case-insensitively by id. A
     * linear right uses the blackout flag for this device or for an STB. A DVB-C right counts only
     * for an STB and uses the STB's DVB-C blackout. When several entries match, the last one
     * decides the blackout.
     */
    private fun hasLinearRights(device: STB?, rights: List<ChannelRight>?): Boolean {
        if (mBroadcast == null || rights == null || mFromRecordings) {
            return false
        }
        var blackout = false
        var found = false
        loop@ for (channelRight in rights) {
            if (channelRight.id != null && channelRight.id.equals(mBroadcast!!.channel, ignoreCase = true)) {
                if (mBroadcast!!.isCurrentlyPlaying) {
                    if (channelRight.hasLinearRight) {
                        blackout = if (device == null) {
                            mBroadcast?.isLinearBlackout ?: false
                        } else {
                            mBroadcast?.isStbLinearBlackout ?: false
                        }
                        found = true
                    } else if (channelRight.hasDvbcRight && device != null) {
                        blackout = mBroadcast?.isStbDvbcBlackout ?: false
                        found = true
                    } else continue@loop
                }
            }
        }
        return found && !blackout
    }

    private fun hasReplayRights(device: STB?, rights: List<ChannelRight>?): Boolean {
        if (mBroadcast == null || rights == null || mFromRecordings) {
            return false
        }
        // A broadcast with no start time counts as starting at 0, so it passes this future check.
        val mills = mBroadcast?.published?.start?.time ?: 0
        if(mills > DateUtil.currentTimeMillis()) {
            return false
        }

        var found = false
        // Blackout is taken from the replay flag for this device, or from the STB flag when a
        // device is given.
        val blackout = if (device == null) {
            mBroadcast?.isReplayBlackout ?: false
        } else {
            mBroadcast?.isStbReplayBlackout ?: false
        }
        for (channelRight in rights) {
            if (channelRight.id != null && channelRight.id.equals(mBroadcast?.channel, ignoreCase = true)) {
                val channelRights = channelRight.rights
                if (channelRights != null) {
                    for (right in channelRights) {
                        if (right.equals("REPLAY", ignoreCase = true)) {
                            val tvChannel = TVChannelManager.getCurrentChannel(mBroadcast?.channel);
                            // The broadcast must have started within the channel's replay window
                            found = if (tvChannel != null) {
                                ((DateUtil.currentTimeMillis() - tvChannel.replayHours * 3600000L) < (mBroadcast?.published?.start?.time ?: 0))
                            } else {
                                false
                            }
                        }
                    }
                }
            }
        }
        return found && !blackout
    }

    /**
     * Shorthand for local playback of the VOD without a trailer or route.
     */
    fun startPlayback(l: Long) {
        startPlayback(l, null, null)
    }

    /**
     * Shorthand that also allows a trailer, with no route.
     */
    fun startPlayback(l: Long, trailer: Trailer?) {
        startPlayback(l, trailer, null)
    }

    companion object {
        /**
         * Shared by every helper instance and by the static helpers below. Whichever caller set it
         * last decides where dialogs and activities open.
         */
        var mActivity: Activity? = null

        /**
         * Stores the playback info for Chromecast before starting the cast. If the info has no
         * stream type, a streaming error is shown instead. Null info does nothing.
         */
        fun startChromeCast(playbackInfo: PlaybackInfo?) {
            if (playbackInfo == null) {
                return
            }
            PlaybackHelperChromecast.setChromecastPlayback(playbackInfo)
            if (playbackInfo.streamType == null) {
                showAlert(mActivity, "error_streaming", "error_streaming", "error_streaming")
            } else {
                ChromecastManager.startChromeCast(mActivity)
            }
        }

        /**
         * Inside PlayerActivity, the playback info that is current there is used when one exists,
         * and the argument is the fallback. Once the rights check succeeds, the cast starts. Null
         * info does nothing.
         */
        fun checkRightsAndStart(playbackInfo: PlaybackInfo?) {
            val playbackInfo = if(mActivity is PlayerActivity) {
                PlaybackHelper.getCurrentPlaybackInfo()?:playbackInfo
            } else {
                playbackInfo
            }
            playbackInfo
                    ?.checkRights(true, { playbackInfo ->
                        startChromeCast(playbackInfo)
                    }, CheckRightsAndStartErrorListener())
        }

        /**
         * The message comes from the errorCode lookup. The second argument to that lookup is the
         * errorMessage lookup, which itself falls back to defaultMessage or "error_general".
         * Without an activity, nothing is shown. Without a click listener, one built from the card
         * is used.
         */
        internal fun showAlert(activity: Activity?, errorCode: String?, errorMessage: String?, defaultMessage: String?, clickListener: AlertDialogHelper.OnClickListener? = null, mCard: DetailCard? = null) {
            activity?.let {
                AlertDialogHelper.showAlertDialog(it, null, TranslationManager.getError(errorCode, TranslationManager.getError(errorMessage, defaultMessage
                        ?: "error_general")), clickListener
                        ?: ShowAlertClickListener(mCard))
            }
        }
    }
}
