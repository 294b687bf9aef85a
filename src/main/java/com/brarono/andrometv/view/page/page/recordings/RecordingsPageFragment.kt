/*
 * Shows one recordings page, either planned or recorded, optionally limited to a single folder,
 * and keeps its row selection across reloads. onCreate reads the arguments, picks a set-top box,
 * seeds the adult and box filters and builds the view model with the same box. The fragment
 * listens on EventBus between onStart and onDestroyView, and reloads the page on recording changes
 * or on delete-all requests for the folder's series. Before every reload or row update it records
 * the selected position and installs a single global layout listener, which scrolls back to that
 * row once the new rows are long enough.
 */
package com.brarono.andrometv.view.page.page.recordings

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.children
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.ViewModelProvider
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.AdultFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.StbFilter
import com.brarono.andrometv.view.common.menu.MenuViewCallback
import com.brarono.andrometv.view.page.page.PageFragment
import com.brarono.andrometv.view.page.rows.grid.CmsGridRowView
import com.brarono.tv.androidlib.business.recordings.DeletePlannedSeriesRecordingsRequest
import com.brarono.tv.androidlib.business.recordings.DeleteSeriesRecordingsRequest
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingsFolder
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.data.stb.STBType
import com.brarono.tv.androidlib.event.recordings.DeleteAllRecordings
import com.brarono.tv.androidlib.event.recordings.RecordingsChanged
import com.brarono.tv.androidlib.util.AdultManager
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecordingsPageFragment : PageFragment() {

    companion object {
        private const val TAG = "RecordingsPageFragment"

        const val ARG_PAGE_TYPE = "pageType"
        const val ARG_FOLDER = "folder"

        /**
         * Use this factory method to create a new instance of this fragment using the provided parameters.
         *
         * @return A new instance of fragment RecordingsPageFragment.
         */
        @JvmStatic
        fun newInstance(pageType: PageType?, folder: RecordingsFolder? = null): RecordingsPageFragment {
            // Both values are stored even when null; onCreate reads them back with safe casts, so
            // a missing or wrong-typed argument leaves the field null.
            return RecordingsPageFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_PAGE_TYPE, pageType)
                    putSerializable(ARG_FOLDER, folder)
                }
            }
        }
    }

    private var pageType: PageType? = null

    /**
     * Set only from the arguments in onCreate; its device, series, title and channel pick the box
     * and fill the delete requests.
     */
    var folder: RecordingsFolder? = null
        private set

    /**
     * Adapter position of the row focused at the last pause; becomes null when that child had no
     * layout position (-1).
     */
    private var lastFocusedRowIndex: Int? = null
    /**
     * Set once the view is destroyed, so the next onStart on a rebuilt view reloads the data
     * instead of only restoring the position.
     */
    private var shouldRefresh = false
    /**
     * The layout listener still waiting to restore a position; kept so that a newer request can
     * remove it first.
     */
    private var pendingLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Null when the base view model is of another type; every call through it then does nothing.
     */
    private val recordingsPageViewModel: RecordingsPageViewModel?
        get() = viewModel as? RecordingsPageViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            pageType = it.getSerializable(ARG_PAGE_TYPE) as? PageType
            folder = it.getSerializable(ARG_FOLDER) as? RecordingsFolder
        }

        // The adult filter is always present; a box filter is added only when a box is found
        // below.
        val filters: MutableList<Pair<CmsFilterType, Filter>> = mutableListOf(
                Pair(CmsFilterType.ADULT, AdultFilter(AdultManager.inAdultMode)))

        // Without a device of the folder's own, prefer an NPVR box among the recording boxes
        val stb = STBManager.getSTB(folder?.device) ?: STBManager.allRecordingSTBs?.sortedBy { it.type != STBType.NPVR }?.firstOrNull()

        if (stb != null) {
            filters.add(Pair(CmsFilterType.STB, StbFilter(stb)))
        }

        initialFilterValues = filters

        // The box given to the factory is the same one used for the filter, so the view model and
        // the filter start out agreeing.
        val factory = RecordingsPageViewModelFactory().pageType(pageType).folder(folder).stb(stb)
        // ViewModelProvider returns the instance already stored for this fragment if there is one,
        // so the factory's values apply only the first time.
        viewModel = ViewModelProvider(this, factory).get(RecordingsPageViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Posted so the activity is told after the current main-thread work finishes; nothing
        // happens unless the activity implements MenuViewCallback.
        ThreadHelper.postOnMainThread { (activity as? MenuViewCallback)?.recordingsFragmentOpened() }
    }

    override fun onStart() {
        super.onStart()

        // EventBus throws when the same subscriber registers twice, and onStart can run again
        // without an unregister in between.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        if (shouldRefresh) {
            refreshPage()
            shouldRefresh = false
        } else {
            // This is an index among the current child views, not an adapter position; it is -1
            // when no grid row exists, and the listener ignores that. Example: a header followed
            // by a grid gives 1.
            val selectedIndex = rowsView?.children?.indexOfFirst { it is CmsGridRowView }
            setRefreshGlobalLayoutListener(lastFocusedRowIndex ?: selectedIndex ?: 0)
        }
    }

    override fun onPause() {
        super.onPause()

        // Runs only when a child has focus; otherwise the earlier value is kept.
        rowsView?.focusedChild?.let {
            lastFocusedRowIndex = rowsView?.getChildLayoutPosition(it)?.takeIf { index -> index >= 0 }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        shouldRefresh = true
    }

    /**
     * Any other filter type maps to null.
     */
    override fun convertFilterType(type: CmsFilterType): Filter.Type? {
        return when (type) {
            CmsFilterType.ADULT -> Filter.Type.ADULT
            CmsFilterType.STB -> Filter.Type.STB
            else -> null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeleteAllRecordings) {
        // Does nothing when the folder has no series. Planned pages cancel the series
        // subscription, recorded pages delete its recordings, and any other page only reloads.
        folder?.series?.let {
            when (pageType) {
                PageType.RECORDINGS_PLANNED_PAGE -> deleteSubscription(it)
                PageType.RECORDINGS_RECORDED_PAGE -> deleteRecordings(it)
                else -> refreshPage()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RecordingsChanged) {
        // Any change to the recordings reloads the page, and the selected row is restored by the
        // layout listener.
        refreshPage()
        shouldRefresh = false
    }

    private fun deleteSubscription(series: String) {
        // The request runs on a new thread. Both outcomes log the series, title, channel and NPVR
        // box id, with the error or null, and then reload, so the page updates either way. With no
        // NPVR box the device is an empty string.
        Thread {
            DeletePlannedSeriesRecordingsRequest().doNotLog(true)
                    .title(folder?.title)
                    .series(series)
                    .device(STBManager.npvrstb?.id ?: "")
                    .channel(folder?.channel ?: "")
                    .responseListener { LogManager.logDeleteAllSubscriptions(series, folder?.title, folder?.channel, STBManager.npvrstb?.id, null); refreshPage() }
                    .failureListener(object : ErrorListener() {
                        override fun onError(error: ErrorResponse) {
                            LogManager.logDeleteAllSubscriptions(series, folder?.title, folder?.channel, STBManager.npvrstb?.id, error)
                            refreshPage()
                        }
                    }).get()
        }.start()
    }

    private fun deleteRecordings(series: String) {
        Thread {
            // Follows the same pattern as the subscription delete, and also sends the recordings
            // the view model currently holds.
            DeleteSeriesRecordingsRequest()
                    .series(series)
                    .device(STBManager.npvrstb?.id ?: "")
                    .recordings(recordingsPageViewModel?.getRecordings())
                    .channel(folder?.channel ?: "")
                    .responseListener { _ -> LogManager.logDeleteAllRecordings(series, folder?.title, folder?.channel, STBManager.npvrstb?.id, null); refreshPage() }
                    .failureListener(object : ErrorListener() {
                        override fun onError(error: ErrorResponse) {
                            LogManager.logDeleteAllRecordings(series, folder?.title, folder?.channel, STBManager.npvrstb?.id, error)
                            refreshPage()
                        }
                    })
                    .get()
        }.start()
    }

    private fun setRefreshGlobalLayoutListener(positionBeforeRefresh: Int) {
        // No position is restored at all when LibrarySettings.isAndroid() is true.
        if (LibrarySettings.isAndroid()) return

        // Rejects -1, which comes from an empty grid or a page without a grid row.
        if (positionBeforeRefresh < 0) return

        val viewTreeAction = object : () -> Boolean {
            override fun invoke(): Boolean {
                // Returns true only when the adapter already holds the target row. For example,
                // position 5 needs itemCount of at least 6. Until then it returns false, which
                // keeps the listener for the next layout pass.
                return if (positionBeforeRefresh < (rowsView?.adapter?.itemCount ?: 0)) {
                    rowsView?.scrollToPosition(positionBeforeRefresh)
                    // Below Android O the row's view is also focused after the scroll has been
                    // handled; from O onward only the scroll happens.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        rowsView?.post {
                            rowsView?.findViewHolderForAdapterPosition(positionBeforeRefresh)?.itemView?.requestFocus()
                        }
                    }
                    true
                } else {
                    false
                }
            }
        }

        setGlobalLayoutListener(viewTreeAction)
    }

    private fun setGlobalLayoutListener(listener: () -> Boolean) {
        // Replaces any earlier listener, then stays registered until the listener reports that it
        // has done its work
        pendingLayoutListener?.let { rowsView?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removal happens on success, or when a later call replaces this listener.
                if (listener()) {
                    rowsView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    // The field is cleared only if it still points to this listener, so a newer
                    // pending listener stays tracked.
                    if (pendingLayoutListener === this) pendingLayoutListener = null
                }
            }
        }
        pendingLayoutListener = globalLayoutListener
        rowsView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
    }

    fun refreshPage() {
        (rowsView as? VerticalGridView)?.let {
            // The selection is read before reloading so the same row can be selected again after
            // the new rows are laid out; a non-grid rowsView reloads without restoring the
            // position.
            setRefreshGlobalLayoutListener(it.selectedPosition)
        }
        recordingsPageViewModel?.refreshPage()
    }

    override fun updateRows(newRows: List<CmsRow>) {
        (rowsView as? VerticalGridView)?.let {
            setRefreshGlobalLayoutListener(it.selectedPosition)
        }
        // The listener is installed before the base class swaps the rows, so the layout pass that
        // follows the swap triggers it.
        super.updateRows(newRows)
    }
}
