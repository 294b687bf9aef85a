/*
 * Shows the detail page for one asset (a VOD bundle, a VOD, an EPG series or an EPG program),
 * chosen by the type and id in the fragment arguments. onCreateView inflates the binding,
 * registers on EventBus, reads the arguments, sets the initial visibility and starts observing
 * bookmarks and favorites. onResume, only while isActive is true, calls loadViewData, which logs
 * and starts the request for the asset type. A successful response goes to an initData overload,
 * which builds a DetailRow, creates or updates the DetailPageAdapter and loads the background.
 * loadTabs then fetches recommendation data, loads the tabs and selects a default tab, while bus
 * events refresh the adapter or switch tabs.
 */
package brarono.be.nebula.ui.detail

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import brarono.be.nebula.R
import brarono.be.nebula.databinding.FragmentDetailBinding
import brarono.be.nebula.ui.events.OpenBundleDetailEvent
import brarono.be.nebula.ui.events.TabPressed
import brarono.be.nebula.ui.util.ActionMethodClickHandler

import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterViewModel
import com.brarono.andrometv.view.common.util.autocleared.autoCleared
import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.business.epg.EpgDetailRequest
import com.brarono.tv.androidlib.business.epg.Series
import com.brarono.tv.androidlib.business.epg.SeriesRequest
import com.brarono.tv.androidlib.business.history.BookmarkManager
import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.business.vod.VodBundleDetail
import com.brarono.tv.androidlib.business.vod.VodBundleDetailRequest
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.business.vod.VodDetailRequest
import com.brarono.tv.androidlib.core.epg.ShowDetailRequest
import com.brarono.tv.androidlib.core.epg.ShowScheduleRequest
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.epg.TVShowBroadcast
import com.brarono.tv.androidlib.data.epg.TVShowDetail
import com.brarono.tv.androidlib.data.epg.TVShowDetailProgram
import com.brarono.tv.androidlib.data.history.Bookmark
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.LogEvent
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.brarono.tv.androidlib.data.page.Adult
import com.brarono.tv.androidlib.data.recommendations.RecommendationsFactory
import com.brarono.tv.androidlib.data.recording.Recording
import com.brarono.tv.androidlib.event.boot.LoginEvent
import com.brarono.tv.androidlib.event.history.ReminderChangedEvent
import com.brarono.tv.androidlib.event.recordings.RecordingsChanged
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe
import com.brarono.tv.androidlib.util.AdultManager
import com.brarono.tv.util.log.Log

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Callers build it with newInstance, so every override travels in the arguments Bundle and is read
 * back by unpackArguments when the view is created.
 */
class DetailFragment : Fragment() {
    // Overrides which can be passed in when instantiating the fragment
    private var assetId: String? = null
    /**
     * A null type makes loadViewData show the load error and makes loadTabs return without loading
     * any tabs.
     */
    private var assetType: AssetType? = null
    /**
     * Broadcast id, used only for PROGRAM assets; when it is set, logEpgDetail logs a SCHEDULE
     * event and process tries to pick that broadcast.
     */
    private var scheduleId: String? = null
    /**
     * PLAYER marks rows as fromPlayer and stops selectTab from switching rows; RECORDING marks
     * fromRecordings and lets a failed show request fall back to a placeholder program.
     */
    private var origin: DetailOrigin = DetailOrigin.GENERAL
    /**
     * Recording and device are copied only into rows built for show details; RecordingsChanged
     * events later overwrite the device on the current detailRow.
     */
    private var recording: Recording? = null
    private var recordingDevice: String? = null

    // Data
    internal var adapter: DetailPageAdapter? = null
    /**
     * Holds the tabs from the last loadTabs call; selectTab reads each tab's rows from here.
     */
    internal var detailTabs = DetailTabs()
    /**
     * The row built by the most recent initData call; setPageData, the default-tab logic and the
     * recordings event all read it.
     */
    private var detailRow: DetailRow? = null
    /**
     * Scoped to the activity, so fragments in the same activity share one instance; it is handed
     * to every adapter created here.
     */
    private val filterViewModel: FilterViewModel by activityViewModels()
    /**
     * The current value is copied into each new DetailRow, and later emissions reach the adapter
     * through the observer set in observeHistory.
     */
    private var favorites: LiveData<List<Favorite>>? = null
    private var bookmarks: LiveData<List<Bookmark>>? = null

    /**
     * The last tab whose rows were submitted; selectTab ignores a request for the same type, and a
     * configuration change clears it so the default tab is applied again.
     */
    private var selectedTab: DetailTab.Type? = null
    /**
     * Set from outside; gates loading in onResume, reactions to bundle and tab events, and tab
     * selection.
     */
    var isActive: Boolean = false

    // Views
    private var binding: FragmentDetailBinding? by autoCleared()
    private val background: ImageView? get() = binding?.detailBackground
    private val recyclerView: RecyclerView? get() = binding?.detailRecyclerview
    private val loadingIndicator: ProgressBar? get() = binding?.detailLoadingIndicator
    private val errorView: View? get() = binding?.errorFragmentView?.root

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached to the container; the root is returned to the fragment manager instead.
        binding = FragmentDetailBinding.inflate(inflater, container, false)

        // Registration happens on every view creation but is guarded against duplicates, since
        // unregistering only happens in onDestroy.
        registerEventBus()
        unpackArguments()
        setupUi()
        observeHistory()

        return binding?.root
    }

    override fun onResume() {
        super.onResume()

        // Each resume requests the asset again; updateDetailRowCachedData refreshes the rows of an
        // adapter kept from earlier.
        if (this.isActive) {
            loadViewData()
            adapter?.updateDetailRowCachedData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the registration in onCreateView; event handlers use null-safe calls on the
        // adapter and views.
        unregisterEventBus()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Drop the adapter so it gets rebuilt for the new configuration
        adapter = null
        // Reset selected tab
        selectedTab = null
        // Reloads even when isActive is false; with adapter null, the next initData builds a new
        // adapter and scrolls to the top.
        loadViewData()
    }

    /**
     * Scroll RecyclerView to the top
     */
    fun scrollToTop() {
        recyclerView?.smoothScrollToPosition(0)
    }

    // region Setup
    private fun unpackArguments() {
        // Without arguments every override keeps its default, and loadViewData then returns early
        // because assetId is null.
        val bundle = arguments ?: return

        assetId = bundle.getString(Arguments.ASSET_ID.name)
        assetType = bundle.getSerializable(Arguments.ASSET_TYPE.name) as? AssetType
        scheduleId = bundle.getString(Arguments.SCHEDULE_ID.name)
        // A missing or unexpected origin keeps the current value, GENERAL unless changed.
        origin = bundle.getSerializable(Arguments.ORIGIN.name) as? DetailOrigin ?: origin
        recording = bundle.getSerializable(Arguments.RECORDING.name) as? Recording
        recordingDevice = bundle.getString(Arguments.RECORDING_DEVICE.name)
    }

    private fun setupUi() {
        // Lets binding expressions that read LiveData update with this fragment's lifecycle.
        binding?.lifecycleOwner = this

        // Initial visibility
        binding?.dataContainer?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
        // The list stays hidden and the spinner visible until hideDetailLoadingIndicator runs
        // after a result arrives.
        recyclerView?.visibility = View.GONE
        // Show loading indicator
        loadingIndicator?.visibility = View.VISIBLE
        // Setup RecyclerView; a layout manager serves one RecyclerView, so each new view gets its own
        recyclerView?.layoutManager = InconsistencyLinearLayout(context, LinearLayoutManager.VERTICAL, false)
        (recyclerView?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    private fun observeHistory() {
        // Observers use the view lifecycle, so they are removed with the view and registered again
        // by the next onCreateView.
        bookmarks = BookmarkManager.getAllBookmarks()
        bookmarks?.observe(viewLifecycleOwner) { adapter?.updateBookmarks(it) }

        // The adult filter is chosen once per view: ANY in adult mode, otherwise FALSE.
        favorites = FavoriteManager.getAllFavorites(if (AdultManager.inAdultMode) Adult.ANY else Adult.FALSE)
        favorites?.observe(viewLifecycleOwner) { adapter?.updateFavorites(it) }
    }

    /**
     * Alter data on the view, based on the asset that we want to display
     */
    private fun loadViewData() {
        // With no id nothing is requested and the loading indicator stays visible.
        assetId ?: return

        // A PAGE_VIEW event is logged here, and each open method adds its own LOAD_DETAIL event,
        // so one load logs two events.
        val logEvent = LogEvent().type(CategoryType.TRACK).subType(CategorySubType.PAGE_VIEW)

        when (assetType) {
            AssetType.BUNDLE -> {
                LogManager.addEvent(logEvent.pageUrl("bundle_detail"))
                openBundle(assetId!!)
            }
            AssetType.VOD -> {
                LogManager.addEvent(logEvent.pageUrl("vod_detail"))
                openVod(assetId!!)
            }
            AssetType.SERIES -> {
                LogManager.addEvent(logEvent.pageUrl("epg_series_detail"))
                openEpgSeries(assetId!!)
            }
            AssetType.PROGRAM -> {
                LogManager.addEvent(logEvent.pageUrl("epg_detail"))
                openShowDetail(assetId!!, scheduleId)
            }
            else -> {
                // Any other type, including null and SCHEDULE, shows the generic load error.
                displayLoadError()
            }
        }
    }

    /**
     * Adult bundles are not shown; the translated adult warning replaces the content instead.
     * startRequest hides the spinner after this callback runs.
     */
    private fun openBundle(id: String) {
        LogManager.addEvent(createLogEvent("bundle_detail", AssetType.BUNDLE))

        startRequest(VodBundleDetailRequest().id(id)) {
            if (it?.adult == true) {
                displayError("detail_adult_warning")
            } else {
                initData(it)
            }
        }
    }

    private fun openVod(id: String) {
        LogManager.addEvent(createLogEvent("vod_detail", AssetType.VOD))

        startRequest(VodDetailRequest().id(id)) {
            // The flag is nullable; only an explicit true counts as adult.
            if (it.adult == true) {
                displayError("detail_adult_warning")
            } else {
                initData(it)
            }
        }
    }

    private fun openEpgSeries(id: String) {
        LogManager.addEvent(createLogEvent("epg_series_detail", AssetType.SERIES))

        startRequest(SeriesRequest().id(id)) {
            // For series the adult flag sits on the nested series object.
            if (it.series?.adult == true) {
                displayError("detail_adult_warning")
            } else {
                initData(it)
            }
        }
    }

    /**
     * Uses its own listeners instead of startRequest: success goes to process, which chooses the
     * broadcast before initData.
     */
    private fun openShowDetail(showId: String, broadcastId: String?) {
        logEpgDetail(showId, broadcastId)

        ShowDetailRequest()
            .id(showId)
            .onSuccess { process(broadcastId, it) }
            .onFailure(object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    // From recordings, a failure still shows the page, using an empty program that
                    // carries only the id and no broadcast.
                    if (origin == DetailOrigin.RECORDING) {
                        val showDetail = TVShowDetail()
                        showDetail.program = TVShowDetailProgram()
                        showDetail.program?.id = showId
                        initData(showDetail, null)
                    } else {
                        displayLoadError()
                        hideDetailLoadingIndicator()
                    }
                }
            })
            .execute()
    }

    /**
     * Example: showId "A" with broadcastId "B" logs type SCHEDULE with id "B"; with broadcastId
     * null or "" it logs PROGRAM with id "A".
     */
    private fun logEpgDetail(showId: String, broadcastId: String?) {
        var type = AssetType.PROGRAM
        var id = showId
        if (!broadcastId.isNullOrEmpty()) {
            type = AssetType.SCHEDULE
            id = broadcastId
        }

        LogManager.addEvent(createLogEvent("epg_detail", type, id))
    }

    /**
     * An empty broadcastId is not null here, so it goes through the schedule lookup like any other
     * id.
     */
    private fun process(broadcastId: String?, showDetail: TVShowDetail?) {
        if (showDetail?.program?.adult == true) {
            displayError("detail_adult_warning")
            hideDetailLoadingIndicator()
        } else if (broadcastId == null) {
            // No requested broadcast: the first schedule is used, or null when the list is empty
            // or missing.
            val broadcast = showDetail?.schedules?.firstOrNull()
            initData(showDetail, broadcast)
        } else if (showDetail?.schedules?.any { it.id == broadcastId } == true) {
            // The broadcast is already in the show's schedules, so no extra request is needed.
            val broadcast = showDetail.schedules?.firstOrNull { it.id == broadcastId }
            initData(showDetail, broadcast)
        } else {
            // The broadcast is not among the show's schedules, so it is fetched on its own; if
            // that fails the show is still shown without a broadcast.
            ShowScheduleRequest()
                .id(broadcastId)
                .onSuccess { initData(showDetail, it?.schedule) }
                .onFailure(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        initData(showDetail, null)
                    }
                })
                .execute()
        }
    }

    private fun initData(show: TVShowDetail?, broadcast: TVShowBroadcast?) {
        // A response may arrive after the fragment has left its activity; it is then dropped.
        activity ?: return

        // A null show only logs a warning; the spinner stays visible and no adapter is built.
        if (show == null) {
            Log.w(TAG, "Invalid show")
            return
        }

        // This overload hides the spinner itself because the show path does not go through
        // startRequest.
        hideDetailLoadingIndicator()

        // A new row is built on each load, and the adapter receives the whole replacement.
        val data = DetailRow()
        data.show = show
        data.broadcast = broadcast
        data.fromPlayer = origin == DetailOrigin.PLAYER
        data.fromRecordings = origin == DetailOrigin.RECORDING
        data.recordingDevice = recordingDevice
        // Snapshot of the values at this moment; null if the LiveData has not emitted yet.
        data.bookmarks = bookmarks?.value
        data.favorites = favorites?.value
        data.recording = recording
        detailRow = data

        // The first result creates and attaches the adapter; later reloads swap the row in the
        // existing adapter and keep the scroll position.
        if (adapter == null) {
            adapter = DetailPageAdapter(data, filterViewModel, favorites?.value)
            recyclerView?.adapter = adapter
            recyclerView?.scrollToPosition(0)
        } else {
            adapter?.setDetailRow(data)
        }

        loadBackground(show)
        // Must run after detailRow is assigned, since setPageData and the tab logic read it.
        loadTabs()
    }

    /**
     * No origin flags are set for series; startRequest hides the spinner after this returns.
     */
    private fun initData(series: Series?) {
        activity ?: return

        if (series == null) {
            Log.w(TAG, "Invalid show")
            return
        }

        val data = DetailRow()
        data.series = series
        data.bookmarks = bookmarks?.value
        data.favorites = favorites?.value
        detailRow = data

        if (adapter == null) {
            adapter = DetailPageAdapter(data, filterViewModel, favorites?.value)
            recyclerView?.adapter = adapter
            recyclerView?.scrollToPosition(0)
        } else {
            adapter?.setDetailRow(data)
        }

        loadBackground(series)
        loadTabs()
    }

    /**
     * Bundles carry fromPlayer but no recording data.
     */
    private fun initData(bundle: VodBundleDetail?) {
        activity ?: return

        if (bundle == null) {
            Log.w(TAG, "Invalid bundle")
            return
        }

        val data = DetailRow()
        data.bundle = bundle
        data.fromPlayer = origin == DetailOrigin.PLAYER
        data.bookmarks = bookmarks?.value
        data.favorites = favorites?.value
        detailRow = data

        if (adapter == null) {
            adapter = DetailPageAdapter(data, filterViewModel, favorites?.value)
            recyclerView?.adapter = adapter
            recyclerView?.scrollToPosition(0)
        } else {
            adapter?.setDetailRow(data)
        }

        loadBackground(bundle)
        loadTabs()
    }

    /**
     * VODs carry fromPlayer but no recording data.
     */
    private fun initData(vod: VodDetail?) {
        activity ?: return

        if (vod == null) {
            Log.w(TAG, "Invalid show")
            return
        }

        val data = DetailRow()
        data.vod = vod
        data.fromPlayer = origin == DetailOrigin.PLAYER
        data.bookmarks = bookmarks?.value
        data.favorites = favorites?.value
        detailRow = data

        if (adapter == null) {
            adapter = DetailPageAdapter(data, filterViewModel, favorites?.value)
            recyclerView?.adapter = adapter
            recyclerView?.scrollToPosition(0)
        } else {
            adapter?.setDetailRow(data)
        }

        loadBackground(vod)
        loadTabs()
    }

    private fun loadBackground(showDetail: TVShowDetail?) {
        val program = showDetail?.program
        // The wallpaper is loaded with the poster as fallback.
        loadBackground(program?.wallpaperImage, program?.posterImage)
    }

    private fun loadBackground(series: Series?) {
        val detail = series?.series
        loadBackground(detail?.wallpaperImage, detail?.posterImage)
    }

    private fun loadBackground(vodDetail: VodDetail?) {
        vodDetail ?: return
        loadBackground(vodDetail.wallpaperImage, vodDetail.posterImage)
    }

    private fun loadBackground(bundleDetail: VodBundleDetail?) {
        // Bundles have a single image and no fallback.
        loadBackground(bundleDetail?.image, null)
    }

    /**
     * The target is null once the binding is gone.
     */
    private fun loadBackground(url: String?, fallback: String?) {
        ImageManager.createRequest()
            .load(url)
            .fallback(fallback)
            .recipe(ImageRecipe.DETAILBACKGROUND)
            .into(background)
    }
    // endregion

    // region EventBus
    private fun registerEventBus() {
        // Registering twice would fail, so an existing registration is kept.
        if (EventBus.getDefault().isRegistered(this)) return
        EventBus.getDefault().register(this)
    }

    private fun unregisterEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) return
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: OpenBundleDetailEvent) {
        val bundleId = event.id
        // Only the active instance opens the bundle, through the same handler used for a DETAIL
        // action.
        if (bundleId != null && isActive) {
            ActionMethodClickHandler.performAction(activity,
                AssetAction(AssetType.BUNDLE, bundleId, ActionMethod.DETAIL),
                null, null, null)
        }
    }

    @Subscribe
    @Suppress("UNUSED_PARAMETER")
    fun onEvent(event: ReminderChangedEvent) {
        // Refreshes only the reminder state of the current row.
        adapter?.updateDetailRowReminder()
    }

    @Subscribe
    fun onEvent(event: TabPressed?) {
        val type = event?.tag

        // Tab presses are ignored while inactive or without a tab type.
        if (isActive && type != null) {
            selectTab(type)
        }
    }

    @Subscribe
    fun onEvent(event: RecordingsChanged) {
        // Stores the new device on the current row, refreshes its recordings, and reloads tabs
        // without resetting the selected tab.
        detailRow?.recordingDevice = event.device
        adapter?.updateDetailRowRecordings()
        loadTabs(false)
    }

    @Subscribe
    @Suppress("UNUSED_PARAMETER")
    fun onEvent(event: LoginEvent?) {
        // Refresh the detail card after a login
        adapter?.updateDetailRowCard()
    }

    // endregion
    private fun setPageData(assetType: AssetType, responseListener: () -> Unit) {
        // Builds recommendation page data: from the loaded series for SERIES, from a detail
        // request for PROGRAM, and empty for other types. The callback runs only after the adapter
        // has the data.
        when (assetType) {
            AssetType.SERIES -> {
                val data = RecommendationsFactory.createPageData(
                    detailRow?.series?.allChannelRights,
                    detailRow?.series?.channelRightsBox,
                    detailRow?.series?.recordings)
                adapter?.set(data)
                responseListener()
            }
            AssetType.PROGRAM -> {
                // The id is null when no show is loaded.
                val request = EpgDetailRequest()
                request.id(detailRow?.show?.program?.id)
                    .responseListener {
                        val data = RecommendationsFactory.createPageData(it?.allChannelRights, it?.channelRightsBox, it?.recordings)
                        adapter?.set(data)
                        responseListener()
                    }.get()
            }
            else -> {
                val data = RecommendationsFactory.createPageData(null, null, null)
                adapter?.set(data)
                responseListener()
            }
        }
    }

    /**
     * A null response shows the load error without calling hideDetailLoadingIndicator; a failure
     * shows the error and calls it. On success onSuccess runs first, then the list is shown.
     */
    private fun <T> startRequest(request: BusinessRequest<T>, onSuccess: (T) -> Unit) {
        request.responseListener {
            if (it == null) {
                displayLoadError()
            } else {
                onSuccess(it)
                hideDetailLoadingIndicator()
            }
        }.failureListener(object : ErrorListener() {
            override fun onError(error: ErrorResponse) {
                displayLoadError()
                hideDetailLoadingIndicator()
            }
        }).get()
    }

    /**
     * The id defaults to assetId; logEpgDetail passes the broadcast id instead when one is set.
     */
    private fun createLogEvent(url: String, type: AssetType, id: String? = null): LogEvent {
        return LogEvent().type(CategoryType.TRACK)
            .subType(CategorySubType.LOAD_DETAIL)
            .pageUrl(url)
            .property("id", id ?: assetId)
            .property("type", type.value)
    }

    fun hideDetailLoadingIndicator() {
        recyclerView?.visibility = View.VISIBLE
        loadingIndicator?.visibility = View.GONE
    }

    private fun displayLoadError() {
        displayError("error_load_details")
    }

    /**
     * The whole data container is hidden; only setupUi makes it visible again, so an error stays
     * until the view is created again. The text is looked up by translation key.
     */
    private fun displayError(trans: String) {
        binding?.dataContainer?.visibility = View.GONE
        errorView?.visibility = View.VISIBLE

        errorView?.findViewById<TextView>(R.id.error)?.text = TranslationManager.getTranslation(trans)
    }

    private fun loadTabs(resetSelectedTabIfNeeded: Boolean = true) {
        // Without a type no page data or tabs are loaded.
        assetType ?: return

        // Order: page data first, then tabs from DetailTabs, then the adapter's tab row, then, if
        // requested, the default tab.
        setPageData(assetType!!) {
            detailTabs.loadTabs(detailRow, origin) {
                adapter?.updateDetailRowTabs(detailTabs.tabs)

                if (resetSelectedTabIfNeeded) {
                    resetSelectedTab()
                }
            }
        }
    }

    private fun selectTab(type: DetailTab.Type) {
        // Rows from the player origin never switch tabs, and a repeated tab type does nothing.
        if (type != selectedTab && origin != DetailOrigin.PLAYER && isActive) {
            selectedTab = type

            val tabItem = detailTabs.getTab(type)
            val rows = tabItem.rows

            adapter?.submitRows(rows)
        }
    }

    internal fun resetSelectedTab() {
        // Example: a series opened from recordings whose tabs include RECORDINGS selects
        // RECORDINGS, otherwise OTHER_EPISODES; a bundle selects INCLUDED; a plain VOD selects
        // RELATED.
        val defaultTab = when {
            hasSeries() -> when {
                detailRow?.fromRecordings == true && detailTabs.tabs.any { it.type == DetailTab.Type.RECORDINGS } -> DetailTab.Type.RECORDINGS
                else -> DetailTab.Type.OTHER_EPISODES
            }
            detailRow?.bundle != null -> DetailTab.Type.INCLUDED
            else -> DetailTab.Type.RELATED
        }

        selectTab(defaultTab)
    }

    /**
     * Example: a VOD of type "Series" (compared without case) with an empty seasons list and no
     * seriesId returns false; the same VOD with a seriesId returns true.
     */
    private fun hasSeries(): Boolean {
        when {
            detailRow?.series != null -> return true
            detailRow?.show?.series != null -> return true

            detailRow?.vod?.type?.equals(AssetType.SERIES.value, true) == true -> {
                val seasonsContent = detailRow?.vod?.seasonsContent
                if (!seasonsContent.isNullOrEmpty()) {
                    return true
                }
            }
        }

        return detailRow?.vod?.seriesId != null
    }

    companion object {
        private const val TAG = "DetailFragment"

        /**
         * Only type and id are required; the other overrides keep the defaults used by the fields.
         */
        fun newInstance(
            type: AssetType,
            id: String,
            origin: DetailOrigin = DetailOrigin.GENERAL,
            recording: Recording? = null,
            recordingDevice: String? = null,
            scheduleId: String? = null
        ): DetailFragment {
            val fragment = DetailFragment()
            fragment.arguments = constructArguments(type, id, origin, recording, recordingDevice, scheduleId)

            return fragment
        }

        private fun constructArguments(
            assetType: AssetType,
            assetId: String,
            origin: DetailOrigin,
            recording: Recording?,
            recordingDevice: String?,
            scheduleId: String?
        ): Bundle {
            // Keys are the enum names that unpackArguments reads back; null overrides are stored
            // as null and read back as null.
            val bundle = Bundle()

            bundle.putSerializable(Arguments.ASSET_TYPE.name, assetType)
            bundle.putString(Arguments.ASSET_ID.name, assetId)
            bundle.putSerializable(Arguments.ORIGIN.name, origin)
            bundle.putSerializable(Arguments.RECORDING.name, recording)
            bundle.putString(Arguments.RECORDING_DEVICE.name, recordingDevice)
            bundle.putString(Arguments.SCHEDULE_ID.name, scheduleId)

            return bundle
        }
    }

    /**
     * The names themselves are the Bundle keys, so renaming a constant changes its key.
     */
    private enum class Arguments {
        ASSET_TYPE,
        ASSET_ID,
        SCHEDULE_ID,
        ORIGIN,
        RECORDING,
        RECORDING_DEVICE
    }
}
