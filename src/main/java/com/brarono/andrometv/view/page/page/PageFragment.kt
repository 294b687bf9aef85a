/*
 * Shows a page of content rows in a RecyclerView and switches between loading, loaded and error
 * views as the view model's state changes. onCreateView inflates a TV or handheld layout and
 * attaches one CmsPageAdapter to the rows view. It then observes the view model's state, rows,
 * filter rows and favorites, plus all bookmarks, and pushes each into that adapter. Each rows
 * emission also hands a fresh filter adapter to the activity-scoped FilterViewModel, then shows or
 * clears the filter dialog through the activity when it is a FilterContainer. The view model
 * observers are attached only if a subclass has set viewModel before onCreateView runs.
 */
package com.brarono.andrometv.view.page.page

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterAdapter
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterContainer
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterDialogFragment
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterOverviewAdapter
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterViewModel
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.common.menu.HasPermanentMenu
import com.brarono.andrometv.view.common.util.autocleared.autoClearedAdapter
import com.brarono.andrometv.view.common.views.FadingEdgeLayout
import com.brarono.andrometv.view.page.R
import com.brarono.andrometv.view.page.RateLimitedVerticalGridView
import com.brarono.andrometv.view.page.grid.focus.InitialGridFocusInterceptor
import com.brarono.andrometv.view.page.page.cms.CmsPageViewModel
import com.brarono.andrometv.view.page.pageAdapter.CmsPageAdapter
import com.brarono.tv.androidlib.business.history.BookmarkManager
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.history.HistoryListener
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.util.NetworkResource.State
import com.brarono.tv.androidlib.event.image.BackgroundImageController
import com.brarono.tv.androidlib.ui.images.ImageRecipe
import com.brarono.tv.androidlib.util.AdultManager
import java.util.concurrent.atomic.AtomicBoolean

abstract class PageFragment : Fragment(), BackgroundImageController {

    protected var pageId: String? = null

    var rowsView: RecyclerView? by autoClearedAdapter()
        protected set
    private var stateView: ProgressBar? = null
    private var errorMessage: TextView? = null

    protected var viewModel: PageViewModel? = null

    private val filterViewModel by activityViewModels<FilterViewModel>()

    /**
     * Kept in a field so initViews can reuse the same adapter when the view is recreated; on reuse
     * only its favorites are refreshed.
     */
    private var cmsPageAdapter: CmsPageAdapter? = null

    /**
     * Each pair is applied once filters are known: a null Filter clears that type, and a non-null
     * one sets it. Pairs that cannot be applied yet stay here for a later rows emission.
     */
    var initialFilterValues: List<Pair<CmsFilterType, Filter?>> = listOf()

    /**
     * Flips to true on the first non-empty page background, which is the point where
     * loadBackgroundImage unregisters this controller.
     */
    override val didProvideBackgroundImage = AtomicBoolean(false)

    /**
     * Recomputed on every read, so a read after a configuration change picks up column counts from
     * the current resources.
     */
    private val numColumnsForCardStyle: Map<RibbonCardStyle, Int>
        get() = mapOf(
                RibbonCardStyle.LANDSCAPE to resources.getInteger(R.integer.landscape_grid_columns),
                RibbonCardStyle.PORTRAIT to resources.getInteger(R.integer.portrait_grid_columns)
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerBackgroundImageController()
        arguments?.let {
            pageId = it.getString(ARG_PAGE_ID)
        }
        // Each page creation resets the adult filter flag to false.
        AdultManager.adultFilterActive = false
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Set-top and OTT TV devices get the TV layout; every other device gets the handheld
        // layout.
        val rootView = when {
            LibrarySettings.isAndroidTvOttOrStb() -> inflater.inflate(R.layout.fragment_cms_page_androidtv, container, false)
            else -> inflater.inflate(R.layout.fragment_cms_page_android, container, false)
        }
        initViews(rootView)

        viewModel?.state?.observe(viewLifecycleOwner, {
            updateState(it)
        })

        viewModel?.rows?.observe(viewLifecycleOwner, {
            updateRows(it)
            // Rebuilt on every rows emission; getFilterAdapter returns null when the view model
            // has no filters or no active filter observable.
            filterViewModel.set(getFilterAdapter())
            createFilterDialog()
        })

        // Filtered rows reach the adapter only when it is a CmsPageAdapter; otherwise they are
        // dropped.
        viewModel?.filterRows?.observe(viewLifecycleOwner, { filtered ->
            val cmsPageAdapter = rowsView?.adapter as? CmsPageAdapter
            cmsPageAdapter?.updateRowsForFilter(filtered)
        })

        BookmarkManager.getAllBookmarks().observe(viewLifecycleOwner, {
            val adapter = rowsView?.adapter as? HistoryListener
            adapter?.updateBookmarks(it)
        })

        viewModel?.favorites?.observe(viewLifecycleOwner, {
            val adapter = rowsView?.adapter as? HistoryListener
            adapter?.updateFavorites(it)
        })

        // The listener removes itself only after a layout pass that has children. Empty passes
        // return early and keep it registered, so the initial scroll happens once, after the first
        // rows appear.
        val interceptor = InitialGridFocusInterceptor()
        rowsView?.also { rows ->
            rows.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val verticalGridView = rowsView ?: return
                    val layoutManager = verticalGridView.layoutManager ?: return
                    if (layoutManager.childCount == 0) {
                        return
                    }
                    // When the interceptor sets no position, fall back to the first attached
                    // child. Its adapter position is NO_POSITION when that child is absent or
                    // has no adapter position.
                    if (!interceptor.setInitialPosition(layoutManager)) {
                        val viewToFocus = verticalGridView.children.firstOrNull()
                        val posToFocus = viewToFocus?.let { verticalGridView.getChildAdapterPosition(it) }
                                ?: RecyclerView.NO_POSITION
                        if (posToFocus != RecyclerView.NO_POSITION) {
                            verticalGridView.scrollToPosition(posToFocus)
                        }
                    }
                    verticalGridView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })
        }

        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Recreated on every start because onStop clears the filter fragment from the activity.
        createFilterDialog()
    }

    override fun onStop() {
        super.onStop()
        (activity as? FilterContainer)?.clearFilterFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterBackgroundImageController()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val cmsPageAdapter = rowsView?.adapter as? CmsPageAdapter
        // Pushes freshly read column counts so the grid matches the new orientation or size
        // resources.
        cmsPageAdapter?.numColumnsForCardStyle = numColumnsForCardStyle
    }

    protected abstract fun convertFilterType(type: CmsFilterType): Filter.Type?

    protected open fun updateRows(newRows: List<CmsRow>) {
        val viewModel = viewModel ?: return
        val cmsPageAdapter = rowsView?.adapter as? CmsPageAdapter ?: return
        // A page without data falls back to an empty CustomPage.Data before the rows are
        // submitted.
        cmsPageAdapter.set(viewModel.pageData ?: CustomPage.Data())
        cmsPageAdapter.set(viewModel.pageFocus)
        cmsPageAdapter.submitRows(newRows)
    }

    private fun initViews(rootView: View?) {
        stateView = rootView?.findViewById(R.id.state)
        rowsView = rootView?.findViewById(R.id.rows)
        errorMessage = rootView?.findViewById(R.id.fragment_error_message)
        val fadingEdgeLayout = rootView?.findViewById<FadingEdgeLayout>(R.id.fading_edge_layout)
        // A context that is not a HasPermanentMenu gets all four fading edges turned off.
        if (context !is HasPermanentMenu && fadingEdgeLayout != null) {
            // Fading edges are only shown next to a permanent menu
            fadingEdgeLayout.setFadeEdges(left = false, top = false, right = false, bottom = false)
        }
        // Only the rate-limited grid gets a prefetch of 5, a fixed size and a 40 percent window
        // alignment offset. Any other RecyclerView gets a plain vertical LinearLayoutManager.
        if (rowsView is RateLimitedVerticalGridView) {
            (rowsView as? RateLimitedVerticalGridView)?.apply {
                setInitialPrefetchItemCount(5)
                setHasFixedSize(true)
            }
            (rowsView as? VerticalGridView)?.apply {
                setWindowAlignmentOffsetPercent(40f)
            }
            // Disable item animations
            rowsView?.itemAnimator = null
        } else {
            rowsView?.layoutManager = LinearLayoutManager(context).apply {
                orientation = androidx.recyclerview.widget.LinearLayoutManager.VERTICAL
            }
        }

        var cmsAdapter = cmsPageAdapter
        if (cmsAdapter == null) {
            // Without a view model, the adapter gets null favorites and PageType.UNKNOWN.
            cmsAdapter = CmsPageAdapter(filterViewModel, viewModel?.favorites?.value, viewModel?.pageType ?: PageType.UNKNOWN)
            cmsPageAdapter = cmsAdapter
        } else {
            cmsAdapter.updateFavorites(viewModel?.favorites?.value ?: emptyList())
        }

        // The adapter is reassigned on every view creation because the previous rows view has been
        // discarded.
        cmsAdapter.numColumnsForCardStyle = numColumnsForCardStyle
        rowsView?.adapter = cmsAdapter
    }

    private fun createFilterDialog() {
        // A null filter list leaves the dialog state untouched, an empty list clears it, and a
        // non-empty list installs a new FilterDialogFragment on each call.
        val filterContainer = (activity as? FilterContainer) ?: return
        viewModel?.filters?.let { filters ->
            if (filters.isNotEmpty()) {
                filterContainer.setFilterFragment(FilterDialogFragment())
            } else {
                filterContainer.clearFilterFragment()
            }
        }
    }

    private fun mapFilters(filters: List<CmsFilterType>): List<Filter.Type> {
        // Types that convertFilterType maps to null are dropped. For example, three CMS types
        // where one has no mapping yield two Filter types.
        return filters.mapNotNull { cmsType ->
            val filterType = convertFilterType(cmsType)
            filterType
        }
    }

    private fun getFilterAdapter(): FilterAdapter? {
        val filters = viewModel?.filters ?: return null
        val filterObservable = viewModel?.activeFilterObservable ?: return null
        val filtersWithData = mapFilters(filters)
        val filterOverviewAdapter = FilterOverviewAdapter(filtersWithData, filterObservable, viewModel?.pageProperties ?: listOf(), viewModel?.categoryTags)
        val cmsViewModel = viewModel as? CmsPageViewModel
        // The tags passed to the constructor are overwritten here: a CmsPageViewModel supplies its
        // own categoryTags, and any other view model leaves an empty list.
        filterOverviewAdapter.categoryTags = cmsViewModel?.categoryTags ?: listOf()

        // Runs as a side effect so that initial filter values land in the observable once the
        // filters exist.
        applyInitialFilterValues()

        return filterOverviewAdapter
    }

    private fun updateState(newState: State) {
        when (newState) {
            State.LOADING -> {
                stateView?.visibility = View.VISIBLE
                errorMessage?.visibility = View.GONE
                rowsView?.visibility = View.VISIBLE
            }
            State.LOADED -> {
                stateView?.visibility = View.GONE
                errorMessage?.visibility = View.GONE
                rowsView?.visibility = View.VISIBLE
                // Only a CmsPageViewModel provides a page background; other view models stop here
                // after the loaded views are shown.
                val cmsViewModel = viewModel as? CmsPageViewModel ?: return
                loadBackgroundImage(cmsViewModel.pageBackground)
            }
            State.ERROR -> {
                stateView?.visibility = View.GONE
                // Falls back to the "error_general" translation when the view model has no
                // message.
                errorMessage?.text = viewModel?.errorMessage ?: TranslationManager.getTranslation("error_general")
                errorMessage?.visibility = View.VISIBLE
                rowsView?.visibility = View.GONE
                // Replaces any background shown earlier with an empty one while the error is
                // visible.
                provideEmptyBackground()
            }
        }
    }

    private fun loadBackgroundImage(backgroundImage: String?) {
        // A null or empty URL leaves the current background alone.
        backgroundImage ?: return
        if (backgroundImage.isEmpty()) return
        // getAndSet makes the unregister happen at most once, on the first real background. Later
        // calls only provide the image.
        if (!didProvideBackgroundImage.getAndSet(true)) {
            unregisterBackgroundImageController()
        }
        provideBackgroundImage(backgroundImage, ImageRecipe.CUSTOM_BACKGROUND)
    }

    /**
     * Example: with [(A, f), (B, null)], filters containing only A, and A mapping to a type, f is
     * set for A's type and (B, null) is kept for a later try. An entry whose type is listed but
     * whose observable is null is neither applied nor kept.
     */
    private fun applyInitialFilterValues() {
        val failedValues = mutableListOf<Pair<CmsFilterType, Filter?>>()
        initialFilterValues.forEach {
            val mappedType = convertFilterType(it.first)
            if (viewModel?.filters?.contains(it.first) == true && mappedType != null) {
                viewModel?.activeFilterObservable?.let { filterObservable ->
                    if (it.second == null) {
                        filterObservable.clearFilter(mappedType)
                    } else {
                        // requireNotNull only restates the null check above, since the pair
                        // property is not smart-cast.
                        filterObservable.setFilter(mappedType, requireNotNull(it.second))
                    }
                } ?: return@forEach
            } else {
                failedValues += it
            }
        }
        initialFilterValues = failedValues
    }

    companion object {

        private val TAG = "PageFragment"

        /**
         * Bundle key that onCreate reads into pageId.
         */
        const val ARG_PAGE_ID = "pageId"
    }
}
