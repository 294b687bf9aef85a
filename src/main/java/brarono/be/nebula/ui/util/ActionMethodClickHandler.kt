/*
 * Turns a clicked or redirected AssetAction into navigation, playback, favorite toggling or a
 * recording-folder event, depending on the action's method and type. actionMethodClickListener and
 * redirectAction both funnel into performAction. performAction logs the action, handles the
 * methods that need no session, and for the rest either starts playback through server requests
 * or, with no session, stores the action in the object's fields. After login, actionAfterLogin
 * must be called to replay the stored action and clear it. Most network branches are asynchronous,
 * so the optional ProgressBar is hidden inside their callbacks rather than when performAction
 * returns.
 */
package brarono.be.nebula.ui.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ProgressBar

import brarono.be.nebula.ui.MainActivity
import brarono.be.nebula.ui.detail.DetailActivity
import brarono.be.nebula.ui.events.CloseOldDetailViews
import brarono.be.nebula.ui.player.PlaybackOption
import brarono.be.nebula.ui.player.PlayerActivity
import brarono.be.nebula.ui.player.StartPlaybackHelper

import com.brarono.tv.androidlib.business.epg.ScheduleRequest
import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfoRequest
import com.brarono.tv.androidlib.business.vod.VodDetailRequest
import com.brarono.tv.androidlib.core.epg.ChannelRightsRequest
import com.brarono.tv.androidlib.core.epg.ShowDetailRequest
import com.brarono.tv.androidlib.core.epg.ShowScheduleRequest
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.asset.extra.ActionExtraPage
import com.brarono.tv.androidlib.data.asset.extra.ActionExtraRecording
import com.brarono.tv.androidlib.data.custompage.common.PageProperty
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.epg.TVSchedule
import com.brarono.tv.androidlib.data.epg.TVShowBroadcast
import com.brarono.tv.androidlib.data.epg.TVShowDetail
import com.brarono.tv.androidlib.data.epg.TVShowDetailProgram
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.LogEvent
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.brarono.tv.androidlib.data.recording.RecordingsFolder
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.event.recordings.OpenRecordingGroupEvent
import com.brarono.tv.util.log.Log

import java.io.Serializable

import org.greenrobot.eventbus.EventBus

object ActionMethodClickHandler {

    /**
     * Action waiting to be replayed after login. It is written only by the no-session branch of
     * performAction and cleared by resetAction.
     */
    private var action: AssetAction? = null
    private var categoryType: CategoryType? = null
    private var categorySubType: CategorySubType? = null
    /**
     * Set to true when an action is stored for after login. It is cleared on reset or when the
     * login prompt is declined.
     */
    var actionAfterLogin: Boolean = false

    /**
     * Registers a click listener that performs the action with no progress bar. The captured
     * activity is a local var, so an activity resolved from the view's context on the first click
     * is kept for later clicks. A null view registers nothing.
     */
    fun actionMethodClickListener(a: Activity?, view: View?, action: AssetAction?, categoryType: CategoryType?, categorySubType: CategorySubType?) {
        var activity = a
        view?.setOnClickListener {
            if (activity == null) {
                if (view.context is Activity) {
                    activity = view.context as Activity
                }
            } else if (activity is PlayerActivity && ActionMethod.DETAIL == action?.method) {
                PlayerActivity.mMoreInfoOpening = true
            }
            performAction(activity, action, categoryType, categorySubType, null)
        }
    }

    /**
     * Same as performAction, for callers that already have a click and may supply a progress bar
     * to hide.
     */
    fun redirectAction(activity: Activity?, action: AssetAction?, categoryType: CategoryType?, categorySubType: CategorySubType?, progress: ProgressBar?) {
        performAction(activity, action, categoryType, categorySubType, progress)
    }

    /**
     * Replays the stored action and then clears it. resetAction runs after performAction, so if
     * there is still no session, whatever performAction just stored is cleared again.
     */
    fun actionAfterLogin(activity: Activity?) {
        performAction(activity, action, categoryType, categorySubType, null)
        resetAction()
    }

    fun resetAction() {
        actionAfterLogin = false
        action = null
        categorySubType = null
        categoryType = null
    }

    /**
     * The branches are checked in order. DETAIL, FAVORITE, JUMP_TO_LIST and
     * JUMP_TO_RECORDINGS_FOLDER run without a session. Any other method runs only when
     * UserPreferences.sessionId is set, and is stored for after login otherwise.
     */
    fun performAction(activity: Activity?, action: AssetAction?, categoryType: CategoryType?, categorySubType: CategorySubType?, progress: ProgressBar?) {
        if (categoryType != null && categorySubType != null) {
            // An analytics event is sent only when both category values are given. It is tagged
            // with the last tracked page and the action's type, id and method.
            LogManager.addEvent(LogEvent().type(categoryType).subType(categorySubType).pageUrl(LogManager.lastTrackedPage.url).pageTitle(LogManager.lastTrackedPage.title).property("actionType", action?.type).property("actionId", action?.id).property("actionMethod", action?.method))
        }
        if (categoryType === CategoryType.ADVERTISEMENT) {
            PlaybackHelper.setActionPerformed(true)
        }
        // Covers both a null action and a null type. After this return, action is known to be
        // non-null for the rest of the method.
        if (action?.type == null) {
            val errorMessage = TranslationManager.getError("error_banner_action_type_not_supported", "error_general")
            val errorTitle = TranslationManager.getError("error_title", "error_title")
            if (activity != null) {
                AlertDialogHelper.showAlertDialog(activity, errorTitle, errorMessage, null)
            }

            progress?.visibility = View.GONE
            return
        }
        // Only PROGRAM, SERIES, VOD, BUNDLE and ARTICLE fill intent synchronously. SCHEDULE and
        // CHANNEL start their own activity in a callback, PAGE is routed by jumpToPage, and other
        // types do nothing.
        if (action.method === ActionMethod.DETAIL) {
            Log.d("deeplink", "detail action")
            var intent: Intent? = null
            when (action.type) {
                AssetType.PROGRAM -> intent = IntentResolver.getIntentForTVShow(action.id, null, false, null)
                AssetType.SERIES -> intent = IntentResolver.getIntentForTVSeries(action.id)
                AssetType.VOD -> intent = IntentResolver.getIntentForVod(action.id)
                AssetType.BUNDLE -> intent = IntentResolver.getIntentForBundle(action.id)
                // A 410 response still opens the detail screen with no show detail, so
                // startDetailActivityForSchedule must fall back to the recording extra. Any other
                // failure only hides the progress bar.
                AssetType.SCHEDULE ->
                    ShowScheduleRequest().id(action.id)
                            .onSuccess { tvShowDetail -> startDetailActivityForSchedule(action, tvShowDetail, activity, progress) }
                            .onFailure(ErrorListener.fromLambda { error ->
                                if (error?.httpStatusCode == 410) {
                                    startDetailActivityForSchedule(action, null, activity, progress)
                                } else {
                                    progress?.visibility = View.GONE
                                }
                            })
                            .execute()
                // Loads today's schedule for the channel and opens the show airing now. If no live
                // show is found, nothing is started.
                AssetType.CHANNEL ->
                    ScheduleRequest().date(DateUtil.currentTimeMillis()!!).channel(action.id).responseListener { schedules ->
                        val schedule = TVSchedule()
                        schedule.shows = schedules?.programs

                        val liveShow = schedule.getLiveShow()
                        if (liveShow != null) {
                            val tvShowIntent = IntentResolver.getIntentForTVShow(liveShow.id, liveShow.scheduleId, liveShow.adult, null)
                            progress?.visibility = View.GONE
                            activity?.startActivity(tvShowIntent)
                        }
                    }.get()
                AssetType.ARTICLE -> intent = IntentResolver.getIntentForArticle(action.id)
                AssetType.PAGE -> jumpToPage(activity, action)
                else -> {}
            }
            // Reached only by the synchronous detail types. Old detail screens are asked to close
            // unless the caller is itself a DetailActivity.
            if (intent != null) {
                if (activity !is DetailActivity) {
                    EventBus.getDefault().post(CloseOldDetailViews(true))
                }
                progress?.visibility = View.GONE
                activity?.startActivity(intent)
            }
        } else if (action.method === ActionMethod.FAVORITE) {
            // Toggles the favorite and leaves the progress bar untouched.
            FavoriteManager.toggleFavorite(action.type, action.id)
        } else if (action.method === ActionMethod.JUMP_TO_LIST) {
            // Only channel actions can jump to a list.
            if (action.type !== AssetType.CHANNEL) {
                return
            }
            val channelId = action.id
            // The channel toggle fragment belongs to MainActivity, so from any other activity the
            // action does nothing.
            val activity1 = if (activity is MainActivity) activity else null
            if (activity1 != null) {
                val channel = TVChannelManager.getCurrentChannel(channelId)
                if (channel != null) {
                    activity1.loadChannelToggleFragment(channel)
                }
            }
        } else if (action.method === ActionMethod.JUMP_TO_RECORDINGS_FOLDER) {
            val recordingExtra = action.extra
            // Without an ActionExtraRecording the action is ignored. Otherwise the folder is
            // rebuilt from the extra and handed to subscribers of OpenRecordingGroupEvent.
            val recordingsFolder = if (recordingExtra is ActionExtraRecording) recordingExtra else null

            if (recordingsFolder != null) {

                EventBus.getDefault().post(OpenRecordingGroupEvent(recordingsFolder.pageType, RecordingsFolder(recordingsFolder.series, recordingsFolder.channel, recordingsFolder.recording.device, recordingsFolder.title)))
            }
        } else if (UserPreferences.sessionId != null) {
            // Built here but used only by the PLAY_TRAILER branch. A session-holding action with
            // any other unknown method does nothing.
            val playerIntent = Intent(ApplicationContextProvider.context, PlayerActivity::class.java)
            if (action.method === ActionMethod.PLAY) {
                when (action.type) {
                    // Two chained requests run here. Channel rights for the user's entitlement
                    // come first, so each broadcast can be checked for replay rights. Then the
                    // show detail is fetched.
                    AssetType.PROGRAM -> ChannelRightsRequest().entitlements(UserPreferences.entitlementId).onSuccess { channelRights ->
                        ShowDetailRequest().id(action.id).onSuccess { tvShowDetail ->
                            if (tvShowDetail != null) {
                                if (tvShowDetail.schedules != null) {
                                    var tvBroadcast: TVShowBroadcast? = null
                                    for (schedule in tvShowDetail.schedules!!) {
                                        if (schedule.hasReplayRights(channelRights)) {
                                            // keep the most recent broadcast that has already started
                                            if (tvBroadcast == null && schedule.published!!.start!!.time < DateUtil.currentTimeMillis()!! || tvBroadcast != null && schedule.published!!.start!!.time > tvBroadcast.published!!.start!!.time && schedule.published!!.start!!.time < DateUtil.currentTimeMillis()!!) {
                                                tvBroadcast = schedule
                                            }
                                        }
                                    }

                                    if (tvBroadcast != null) {
                                        // The condition holds when the chosen broadcast's start is
                                        // not after now. Playback is then forced into FLASHBACK.
                                        if (true != java.lang.Boolean.valueOf(tvBroadcast.published!!.start!!.time > DateUtil.currentTimeMillis()!!)) {
                                            if (activity != null) {
                                                StartPlaybackHelper(null).setActivity(activity).setShowDetail(tvShowDetail).setBroadcast(tvBroadcast).forcePlaybackOption(PlaybackOption.FLASHBACK).setFromBanner(categorySubType === CategorySubType.BANNER).setFromActionMethod(true).start()
                                            }
                                        } else {
                                            if (activity != null) {
                                                AlertDialogHelper.showAlertDialog(activity, null, TranslationManager.getTranslation("error_in_future"), null)
                                            }
                                            return@onSuccess
                                        }
                                    } else {
                                        // Shown when no broadcast both has replay rights and has
                                        // already started.
                                        if (activity != null) {
                                            AlertDialogHelper.showAlertDialog(activity, null, TranslationManager.getTranslation("error_general"), null)
                                        }
                                    }
                                }
                            }
                            // Also reached when the show detail or its schedules are null, so the
                            // bar is hidden without any message.
                            progress?.visibility = View.GONE
                        }.execute()
                    }.execute()
                    // The progress bar is hidden only when an activity is present. The fetched VOD
                    // goes straight to the playback helper, with no forced option.
                    AssetType.VOD -> VodDetailRequest().id(action.id).responseListener { vod ->
                        if (activity != null) {
                            progress?.visibility = View.GONE
                            StartPlaybackHelper(null).setActivity(activity).setVod(vod).setFromBanner(categorySubType === CategorySubType.BANNER).setFromActionMethod(true).start()
                        }
                    }.get()
                    AssetType.SCHEDULE -> {
                        // Unlike PROGRAM, the broadcast comes directly from the schedule request,
                        // no rights check is done here, and no playback option is forced.
                        ShowScheduleRequest().id(action.id).onSuccess { showScheduleDetail ->
                            if (showScheduleDetail?.schedule != null) {
                                val broadcast: TVShowBroadcast? = showScheduleDetail.schedule
                                if (broadcast != null) {
                                    if (true != java.lang.Boolean.valueOf(broadcast.published!!.start!!.time > DateUtil.currentTimeMillis()!!)) {
                                        if (activity != null) {
                                            StartPlaybackHelper(null).setActivity(activity).setShowDetail(showScheduleDetail).setBroadcast(broadcast).setFromBanner(categorySubType === CategorySubType.BANNER).setFromActionMethod(true).start()
                                        }
                                    } else {
                                        if (activity != null) {
                                            AlertDialogHelper.showAlertDialog(activity, null, TranslationManager.getTranslation("error_in_future"), null)
                                        }
                                        return@onSuccess
                                    }
                                } else {
                                    if (activity != null) {
                                        AlertDialogHelper.showAlertDialog(activity, null, TranslationManager.getTranslation("error_general"), null)
                                    }
                                }
                            }
                            progress?.visibility = View.GONE
                        }.execute()
                    }
                    AssetType.CHANNEL -> {
                        // Finds the live show on the channel, fetches its detail, and plays it
                        // forced LIVE.
                        ScheduleRequest().date(DateUtil.currentTimeMillis()!!).channel(action.id).responseListener { schedules ->
                            val schedule = TVSchedule()
                            schedule.shows = schedules?.programs

                            val liveShow = schedule.getLiveShow()
                            if (liveShow != null) {
                                ShowDetailRequest()
                                        .id(liveShow.id!!)
                                        .onSuccess { tvShowDetail ->
                                            if (tvShowDetail?.schedules != null) {
                                                var tvBroadcast: TVShowBroadcast? = null

                                                // Picks the detail's broadcast whose id matches the
                                                // live show's scheduleId. If none matches or
                                                // scheduleId is null, a null broadcast is passed on.
                                                for (scheduleItem in tvShowDetail.schedules!!) {
                                                    if (liveShow.scheduleId != null && scheduleItem.id == liveShow.scheduleId) {
                                                        tvBroadcast = scheduleItem
                                                    }
                                                }

                                                if (activity != null) {
                                                    StartPlaybackHelper(null).setActivity(activity).setShowDetail(tvShowDetail).setBroadcast(tvBroadcast).forcePlaybackOption(PlaybackOption.LIVE).setFromBanner(categorySubType === CategorySubType.BANNER).setFromActionMethod(true).start()
                                                }
                                            }
                                        }.execute()
                            } else {
                                if (activity != null) {
                                    AlertDialogHelper.showAlertDialog(activity, null, TranslationManager.getTranslation("error_load_details"), null)
                                }
                            }

                            // Hidden as soon as the detail request has been started, without
                            // waiting for its callback.
                            progress?.visibility = View.GONE
                        }.get()
                    }
                    else -> {}
                }
            } else if (action.method === ActionMethod.PLAY_TRAILER) {
                // Plays only the VOD's first trailer. A VOD with no trailers, or a null VOD,
                // leaves the progress bar visible and starts nothing.
                VodDetailRequest().id(action.id).responseListener { vod ->
                    if (vod != null) {
                        if (vod.trailers != null && vod.trailers!!.size > 0) {
                            PlaybackInfoRequest().vod(vod).trailer(vod.trailers!![0]).responseListener { playbackInfo ->
                                playerIntent.putExtra("PLAYBACK_INFO", playbackInfo as Serializable?)
                                playerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                if (categorySubType === CategorySubType.BANNER) {
                                    playerIntent.putExtra("FROM_BANNER", true)
                                }
                                progress?.visibility = View.GONE
                                activity?.startActivity(playerIntent)
                            }.get()
                        }
                    }
                }.get()
            }
        } else {
            // remember the action so it can be performed once the user has logged in
            actionAfterLogin = true
            this.action = action
            this.categorySubType = categorySubType
            this.categoryType = categoryType
            if (activity != null) {
                // Confirming opens the login redirect. Declining clears only the flag, not the
                // stored fields, so the next resetAction or a new stored action replaces them.
                AlertDialogHelper.showAlertDialog(activity, true, null, TranslationManager.getTranslation("profile_login_request_popup_title"), object : AlertDialogHelper.OnClickListener {
                    override fun onPositiveClicked() {
                        activity.startActivity(IntentResolver.getLoginRedirect(true))
                    }

                    override fun onNegativeClicked() {
                        actionAfterLogin = false
                    }
                }, TranslationManager.getTranslation("login_login"))
            }
            progress?.visibility = View.GONE
        }
    }

    /**
     * Requires an ActionExtraPage whose properties allow the jump. It prefers switching
     * MainActivity's menu and falls back to opening the page through an intent.
     */
    private fun jumpToPage(activity: Activity?, action: AssetAction) {
        val extra = action.extra
        val actionExtraPage = extra as? ActionExtraPage
        if (actionExtraPage == null) {
            displayError(activity, "error_jump_page_not_available")
            return
        }
        if (!canJumpToPage(actionExtraPage)) {
            displayError(activity, "error_jump_page_not_available")
            return
        }
        if (jumpToMenuPage(activity, action, actionExtraPage)) return
        val intent = IntentResolver.getIntentForPage(action.id, actionExtraPage.pageType, actionExtraPage.properties)
        activity?.startActivity(intent)
    }

    /**
     * Pages marked ADULT_REQUIRED are never opened from an action, whatever the recorder state.
     */
    private fun canJumpToPage(actionExtraPage: ActionExtraPage): Boolean {
        if (actionExtraPage.properties.contains(PageProperty.ADULT_REQUIRED)) return false
        return canJumpToPageWithRecorder(actionExtraPage)
    }

    /**
     * Both recorder flags require either recorder, one flag requires that recorder, and no flag
     * always passes. For example, a page needing only NPVR with STBManager.NPVR false and LOCAL
     * true is refused.
     */
    private fun canJumpToPageWithRecorder(actionExtraPage: ActionExtraPage): Boolean {
        val pageProperties = actionExtraPage.properties
        if (pageProperties.containsAll(listOf(PageProperty.LOCAL_RECORDER_REQUIRED, PageProperty.NPVR_REQUIRED))) {
            return STBManager.NPVR || STBManager.LOCAL
        } else if (actionExtraPage.properties.contains(PageProperty.LOCAL_RECORDER_REQUIRED)) {
            return STBManager.LOCAL
        } else if (actionExtraPage.properties.contains(PageProperty.NPVR_REQUIRED)) {
            return STBManager.NPVR
        }
        return true
    }

    private fun jumpToMenuPage(activity: Activity?, action: AssetAction, actionExtraPage: ActionExtraPage): Boolean {
        // Returns false, so the caller opens the page by intent, when not in MainActivity, when no
        // menu stack exists, or when the stack is empty.
        val mainActivity = activity as? MainActivity ?: return false
        val item = MenuManager.findItemStack(actionExtraPage.pageType, action.id) ?: return false
        if (item.isEmpty()) return false
        // The first stack entry is the top-level item. The second, if present, is passed as the
        // nested item, and null otherwise.
        mainActivity.setMenu(item[0], item.getOrNull(1))
        return true
    }

    /**
     * Silently does nothing without an activity to host the dialog.
     */
    private fun displayError(activity: Activity?, id: String) {
        if (activity == null) return
        AlertDialogHelper.showAlertDialog(activity, TranslationManager.getTranslation("error_title"), TranslationManager.getTranslation(id), null)
    }

    /**
     * The progress bar is hidden before any check, so it disappears even when no screen opens.
     */
    internal fun startDetailActivityForSchedule(action: AssetAction, tvShowDetail: TVShowDetail?, context: Context?, progress: ProgressBar?) {
        progress?.visibility = View.GONE
        context ?: return
        val program: TVShowDetailProgram? = tvShowDetail?.program
        val actionExtra = action.extra
        val recordingExtra = if (actionExtra is ActionExtraRecording) actionExtra else null
        // The show id comes from the program, falling back to the recording's program. The same
        // applies to the adult flag, and the method returns quietly if either is missing. For
        // example, after a 410 (tvShowDetail null), a recording with program "p1" and adult false
        // opens "p1" with action.id as the schedule id.
        val id = program?.id ?: recordingExtra?.recording?.program ?: return
        val isAdult = program?.adult ?: recordingExtra?.recording?.adult ?: return

        val tvShowIntent: Intent? = IntentResolver.getIntentForTVShow(id, action.id, isAdult, recordingExtra?.recording)
        // For recordings, the extras tell the detail screen it came from recordings and which
        // device holds the recording.
        if (recordingExtra != null) {
            tvShowIntent?.apply {
                putExtra("FROM_RECORDINGS", true)
                putExtra("RECORDING_DEVICE", recordingExtra.recording.device)
            }
        }
        tvShowIntent?.let {
            context.startActivity(it)
        }
    }
}
