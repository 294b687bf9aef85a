/*
 * Displays one CMS ribbon row: a title, an optional favorite icon, a paged RecyclerView of assets,
 * and an error message for a row that loaded empty. setRibbon first tears down any previous
 * binding through clear, then builds a RibbonViewModel and a CmsRibbonAdapter and observes the
 * model's paged items, favorites and channel favorite state. Each new PagedList goes through
 * updateData, which moves the initial-load callback and the change callback from the old list to
 * the new one. Every such event funnels into updateViews, which recomputes the title, the error
 * state and the content height. The view is its own LifecycleOwner, moved to STARTED on attach and
 * back to CREATED on detach, so LiveData delivers only while the row is in a window.
 */
package com.brarono.andrometv.view.page.rows.ribbon

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView

import com.brarono.andrometv.view.cell.CellFocusListener
import com.brarono.andrometv.view.cell.utils.CellSizeUtil
import com.brarono.andrometv.view.common.extensions.setTextOrHide
import com.brarono.andrometv.view.common.util.autocleared.RecyclerViewObserver
import com.brarono.andrometv.view.page.R
import com.brarono.andrometv.view.page.common.CmsFadeAnimator
import com.brarono.andrometv.view.page.common.CmsRowPaddingProvider
import com.brarono.andrometv.view.page.rowAdapters.CmsRibbonAdapter
import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonDataSource
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.cms.CmsScheduleDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.history.Bookmark
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.history.HistoryListener
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.util.log.Log

import java.lang.ref.WeakReference

/**
 * Serves as the LifecycleOwner for the LiveData it observes and as a HistoryListener for bookmark
 * updates, and is handed to its adapter as a WeakReference.
 */
open class CmsRibbonView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), CellFocusListener, LifecycleOwner, HistoryListener {
    /**
     * Starts in INITIALIZED, so observers registered with this owner receive values only after
     * onAttachedToWindow moves it to STARTED.
     */
    private var lifecycleRegistry = LifecycleRegistry(this)

    companion object {
        private const val TAG = "CmsRibbonView"
    }

    private val titleView: TextView
    private var favoriteIcon: AppCompatImageView?
    private val contentView: View
    private val errorView: TextView
    protected val recyclerView: RecyclerView
    protected var adapter: CmsRibbonAdapter? = null
    private var recyclerViewObserver: RecyclerViewObserver? = null
    protected var viewModel: RibbonViewModel? = null
    /**
     * Stays false until the current data source reports that its initial load finished; while it
     * is false the empty message stays hidden, so a row that is still loading is not shown as
     * empty.
     */
    private var initialLoadDone = false
    /**
     * Zero until setRibbon computes it from the cell size, so the content area has zero height
     * before a ribbon is bound.
     */
    private var contentHeight: Int = 0

    /**
     * Setting the same pool on several rows lets them reuse cell views between each other.
     */
    var viewPool: RecyclerView.RecycledViewPool
        get() = recyclerView.recycledViewPool
        set(viewPool) {
            recyclerView.setRecycledViewPool(viewPool)
        }

    private val title: String
        get() = titleView.text.toString()

    /**
     * The updateViews call at the end runs before the observer properties declared below this
     * block are initialized, so it must only touch fields declared above it.
     */
    init {
        // Inflation must come first because every findViewById below reads the inflated children.
        inflate()
        orientation = VERTICAL
        titleView = findViewById(R.id.title)
        favoriteIcon = findViewById(R.id.favorite_icon)
        contentView = findViewById(R.id.content)
        errorView = findViewById(R.id.error_message)
        recyclerView = findViewById(R.id.recycler_view)
        // Focus on the list or on the error view fades the whole row in, and losing it fades the
        // row out, so an empty row that shows only its message still reacts to focus.
        recyclerView.setOnFocusChangeListener { v, hasFocus -> if (hasFocus) onFocus(null, null) else onFocusLost() }
        errorView.setOnFocusChangeListener { v, hasFocus -> if (hasFocus) onFocus(null, null) else onFocusLost() }
        clipChildren = false
        clipToPadding = false

        // Prepare rows for fade-in/fade-out
        alpha = CmsFadeAnimator.alpha
        // Only the start padding is replaced; the other three keep whatever the layout set.
        setPadding(
                CmsRowPaddingProvider.getPaddingStart(context),
                paddingTop,
                paddingRight,
                paddingBottom
        )

        updateViews()
    }

    private fun setTitle(title: String?) {
        titleView.text = title ?: ""
        titleView.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
    }

    /**
     * The error state is a three-way choice: before the initial load the message is hidden; after
     * it, a null or empty list shows the ribbon's emptyMessage; and a non-empty list hides it. For
     * example, a list of 0 items after loading shows the message.
     */
    private fun updateViews() {
        visibility = View.VISIBLE
        setTitle(viewModel?.title)
        if (initialLoadDone) {
            if (viewModel?.items?.value.isNullOrEmpty()) {
                showErrorMessage()
            } else {
                hideErrorMessage()
            }
        } else {
            hideErrorMessage()
        }
        // The content area is sized explicitly from contentHeight rather than by its children.
        val params = contentView.layoutParams
        params.height = contentHeight
        contentView.layoutParams = params
    }

    private fun showErrorMessage() = errorView.setTextOrHide(viewModel?.emptyMessage)

    private fun hideErrorMessage() = errorView.setTextOrHide("")

    private val listObserver = Observer<PagedList<RibbonAsset>> { updateData(it) }
    /**
     * Any insert, removal or change in the current PagedList re-runs updateViews, so the row
     * switches between the message and the list as items arrive.
     */
    private val pagedListObserver = object : PagedList.Callback() {
        override fun onChanged(position: Int, count: Int) {
            updateViews()
        }

        override fun onInserted(position: Int, count: Int) {
            updateViews()
        }

        override fun onRemoved(position: Int, count: Int) {
            updateViews()
        }
    }
    /**
     * Favorites reach the adapter through this view-model observer; the HistoryListener
     * updateFavorites override does nothing.
     */
    private val favoritesObserver =
            Observer<List<Favorite>> { list -> adapter?.updateFavorites(list) }
    /**
     * favoriteIcon is null when the inflated layout has no favorite_icon view, and then this does
     * nothing.
     */
    private val isFavoriteObserver = Observer<Boolean> { isFavorite ->
        favoriteIcon?.visibility = if (isFavorite) View.VISIBLE else View.GONE
    }


    /**
     * The order matters: updateInitialLoadCallback must read the adapter's old list before
     * submitList replaces it. The change callback is also removed from the old list before the new
     * one gets it, so only the current list can trigger updateViews.
     */
    private fun updateData(list: PagedList<RibbonAsset>) {
        Log.d(TAG, "Update data")
        updateInitialLoadCallback(list)
        adapter?.currentList?.removeWeakCallback(pagedListObserver)
        adapter?.submitList(list)
        updateViews()
        // The callback is added as a weak one, so the PagedList does not keep this view alive; the
        // pagedListObserver field holds the strong reference.
        list.addWeakCallback(null, pagedListObserver)
    }

    /**
     * If the new source has already finished its initial load, initialLoadDone becomes true at
     * once. Otherwise it stays false until the callback set here fires, and a source that is not a
     * RibbonDataSource leaves it false.
     */
    private fun updateInitialLoadCallback(list: PagedList<RibbonAsset>) {
        val currentDataSource = adapter?.currentList?.dataSource as? RibbonDataSource
        val newDataSource = list.dataSource as? RibbonDataSource
        removeInitialLoadCallback(currentDataSource)
        setInitialLoadCallback(newDataSource)
        initialLoadDone = newDataSource != null && !newDataSource.isPerformingInitialLoad
    }

    private fun setInitialLoadCallback(newDataSource: RibbonDataSource?) {
        // The guard makes repeated invocations refresh the views only once.
        newDataSource?.initialLoadCallback = {
            if (!initialLoadDone) {
                initialLoadDone = true
                updateViews()
            }
        }
    }

    private fun removeInitialLoadCallback(currentDataSource: RibbonDataSource?) {
        currentDataSource?.initialLoadCallback = null
    }

    private fun calculateContentHeight(row: CmsRowRibbon) {
        val size = CellSizeUtil.cellSizeForStyle(row.style, row.cardSize, row.properties)
        // Adds the content view's vertical padding to the cell height; for example, a 200 px cell
        // with 12 px top and 12 px bottom padding gives 224.
        contentHeight = size.height + (contentView.paddingTop + contentView.paddingBottom)
    }

    /**
     * Detaches everything bound to the previous ribbon, so a reused row gets no late updates from
     * an old view model or data source. Observers are removed by hand because this lifecycle never
     * reaches DESTROYED.
     */
    fun clear() {
        setTitle("")
        viewModel?.items?.removeObserver(listObserver)
        viewModel?.favorites?.removeObserver(favoritesObserver)
        viewModel?.isFavorite?.removeObserver(isFavoriteObserver)
        viewModel = null
        adapter?.currentList?.removeWeakCallback(pagedListObserver)
        removeInitialLoadCallback(adapter?.currentList?.dataSource as? RibbonDataSource)
        recyclerView.adapter = null
        initialLoadDone = false
    }

    open fun setRibbon(ribbon: CmsRowRibbon, pageType: PageType, pageData: CustomPage.Data, pageFocus: CmsFocus) {
        // Clearing first drops the previous view model's observers before new ones are registered
        // with the same owner.
        clear()
        val viewModel = createViewModel(ribbon)
        viewModel.favorites.observe(this, favoritesObserver)
        viewModel.isFavorite?.observe(this, isFavoriteObserver)
        // Favorites are passed as whatever value the LiveData holds now, which may be null; later
        // values arrive through favoritesObserver.
        val adapter = CmsRibbonAdapter(
                ribbon.properties,
                CmsFocus.getResultingFocus(pageFocus, ribbon.focus),
                pageData,
                ribbon.pageProperties,
                pageType,
                viewModel.favorites.value,
                ribbon.style,
                ribbon.cardSize,
                WeakReference(this)
        )
        recyclerView.adapter = adapter
        recyclerViewObserver = RecyclerViewObserver.Adapter(adapter, recyclerView)
        this.adapter = adapter
        // The adapter is assigned before items are observed, because an owner that is already
        // STARTED can deliver a list immediately, and updateData submits that list to
        // this.adapter.
        viewModel.items.observe(this, listObserver)
        this.viewModel = viewModel
        // The final updateViews applies the title and height once viewModel is set.
        calculateContentHeight(ribbon)
        updateViews()
    }

    /**
     * Subclasses override this to supply a different RibbonViewModel for the same row.
     */
    protected open fun createViewModel(ribbon: CmsRowRibbon): RibbonViewModel {
        return CmsRibbonViewModel(ribbon)
    }

    override fun onFocus(asset: RibbonDetail?, schedule: CmsScheduleDetail?) {
        CmsFadeAnimator.fadeRowIn(this)
    }

    override fun onFocusLost() {
        CmsFadeAnimator.fadeRowOut(this)
    }

    /**
     * When the window regains focus and one of this row's children still holds focus, the row is
     * faded in again through onFocus.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            adapter?.receivedWindowFocus()
            if (focusedChild != null)
                onFocus(null, null)
        } else
            adapter?.lostWindowFocus()
    }

    override fun updateBookmarks(bookmarks: List<Bookmark>) {
        adapter?.updateBookmarks(bookmarks)
    }

    override fun updateFavorites(favorites: List<Favorite>) {

    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    /**
     * ON_STOP moves the owner back to CREATED, which pauses LiveData delivery while the row is
     * detached but keeps the observers registered.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    private fun inflate() {
        val layoutResource = getLayoutId()
        LayoutInflater.from(context).inflate(layoutResource, this, true)
    }

    /**
     * Called from init through inflate, so an override runs before the subclass's own properties
     * are initialized and must not read them. The base version picks the android or androidtv
     * layout from LibrarySettings.isAndroid().
     */
    @LayoutRes
    protected open fun getLayoutId(): Int {
        return LibrarySettings.isAndroid().let {
            if (it)
                R.layout.cms_row_ribbon_android
            else
                R.layout.cms_row_ribbon_androidtv
        }
    }
}
