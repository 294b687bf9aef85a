/*
 * Runs a search page: edits to the search input start a delayed timer, the timer calls search, and
 * search hands the term to SearchPageViewModel. The view model's LiveData values then switch
 * between the progress bar, the error text and the rows list, and fill the rows adapter. The
 * fields searchTerm and keyboardDelayTimer are shared by the timer, the suggestion callback and
 * the result handling. onCreate must build the view model from the arguments before onCreateView
 * wires observers to it, and initViews must find the views before any observer touches them.
 */
package com.brarono.andrometv.view.page.page.search

import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterViewModel
import com.brarono.andrometv.view.common.interfaces.Searchable
import com.brarono.andrometv.view.common.menu.HasPermanentMenu
import com.brarono.andrometv.view.common.resources.ResourceHelper
import com.brarono.andrometv.view.common.util.KeyboardManager
import com.brarono.andrometv.view.common.util.autocleared.autoClearedAdapter
import com.brarono.andrometv.view.common.views.FadingEdgeLayout
import com.brarono.andrometv.view.page.R
import com.brarono.andrometv.view.page.RateLimitedVerticalGridView
import com.brarono.andrometv.view.page.common.NumColumnsProvider
import com.brarono.andrometv.view.page.pageAdapter.CmsPageAdapter
import com.brarono.andrometv.view.page.pageAdapter.SearchPageAdapter
import com.brarono.andrometv.view.page.rows.grid.CmsGridRowView
import com.brarono.andrometv.view.page.rows.ribbon.CmsRibbonView
import com.brarono.andrometv.view.page.rows.searchSuggestions.SearchSuggestionDelegate
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.history.HistoryListener
import com.brarono.tv.androidlib.data.util.NetworkResource
import com.brarono.tv.androidlib.event.image.BackgroundImageController
import com.brarono.tv.androidlib.ui.images.ImageRecipe
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Suggestion clicks arrive through clicked, and other code can start a delayed search through
 * scheduleSearch or listen for term changes through setOnSearchChangedListener.
 */
class SearchPageFragment : Fragment(), SearchSuggestionDelegate, Searchable, BackgroundImageController {

    /**
     * Assigned in onCreate; every use goes through ?. so a call made before then does nothing.
     */
    private var viewModel: SearchPageViewModel? = null
    private val filterViewModel: FilterViewModel by activityViewModels()

    private var rowsView: RecyclerView? by autoClearedAdapter()
    private var stateView: ProgressBar? = null
    private var errorMessage: TextView? = null

    // Local properties for initialization and data management.
    private var pageId: String? = null
    /**
     * These defaults stay in force when the fragment has no arguments bundle.
     */
    private var adultRequired = false
    private var nextFocusLeftSearch = -1
    private var focusSearchInputOnLoaded = true
    /**
     * Holds the last term passed to viewModel.search, or an empty string after a clear, and stays
     * null until the first search; search uses it to skip repeats and updateRows uses it to decide
     * on the no-results message.
     */
    private var searchTerm: String? = null
    private var onSearchChangedListener: ((String) -> Unit)? = null
    /**
     * At most one pending timer is kept: each new schedule cancels the previous one, and
     * onDestroyView cancels whatever is left.
     */
    private var keyboardDelayTimer: Timer? = null
    override val didProvideBackgroundImage = AtomicBoolean(false)

    private var searchInput: TextView? = null

    companion object {
        private const val TAG = "SearchPageFragment"
        private const val ARG_PAGE_ID = "pageId"
        private const val ARG_ADULT_REQUIRED = "adultRequired"
        private const val ARG_NEXT_FOCUS_LEFT_SEARCH = "nextFocusLeftSearch"
        private const val FOCUS_SEARCH_INPUT_ON_LOADED = "focusSearchInputOnLoaded"

        /**
         * Computed once, on first use, and then shared by every instance; the value is 500 ms when
         * txtModel or its searchDelay is null, or when the lookup throws
         * KotlinNullPointerException.
         */
        private val searchDelay: Long by lazy {
            val searchDelayBackup = 500L
            try {
                val settings = ConfigurationSettings.search
                settings.txtModel?.searchDelay ?: searchDelayBackup
            } catch (e: KotlinNullPointerException) {
                searchDelayBackup
            }
        }

        /**
         * Same pattern as searchDelay: read once from the search settings, with 3 as the fallback
         * when the value is null or the lookup throws KotlinNullPointerException.
         */
        private val minChars: Int by lazy {
            val minCharsBackup = 3
            try {
                ConfigurationSettings
                    .search
                    .txtModel
                    ?.searchMinChars
                    ?: minCharsBackup

            } catch (e: KotlinNullPointerException) {
                minCharsBackup
            }
        }

        /**
         * Creates a new instance of [SearchPageFragment].
         *
         * @param pageId The identifier for the custom page.
         * @return A new instance of [SearchPageFragment].
         */
        @JvmStatic
        fun newInstance(
            pageId: String,
            adultRequired: Boolean,
            nextFocusLeftSearch: Int = -1,
            focusOnLoaded: Boolean = true
        ): SearchPageFragment {
            // The values go into the arguments bundle so that a fragment re-created by the system
            // reads the same values back in onCreate.
            val fragment = SearchPageFragment()
            val args = Bundle().apply {
                putString(ARG_PAGE_ID, pageId)
                putBoolean(ARG_ADULT_REQUIRED, adultRequired)
                putInt(ARG_NEXT_FOCUS_LEFT_SEARCH, nextFocusLeftSearch)
                putBoolean(FOCUS_SEARCH_INPUT_ON_LOADED, focusOnLoaded)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getInt and getBoolean return 0 and false for keys that are absent, but newInstance
        // always writes all four keys.
        arguments?.let {
            pageId = it.getString(ARG_PAGE_ID)
            adultRequired = it.getBoolean(ARG_ADULT_REQUIRED)
            nextFocusLeftSearch = it.getInt(ARG_NEXT_FOCUS_LEFT_SEARCH)
            focusSearchInputOnLoaded = it.getBoolean(FOCUS_SEARCH_INPUT_ON_LOADED)
        }

        // A null pageId reaches the factory as an empty string.
        val factory = SearchPageViewModelFactory()
            .pageId(pageId.orEmpty())
            .adultRequired(adultRequired)

        // With this fragment as the owner, ViewModelProvider returns the existing view model after
        // a configuration change, so the factory is only used when none exists yet.
        viewModel = ViewModelProvider(this, factory)[SearchPageViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = if (LibrarySettings.isAndroidTvOttOrStb()) {
            inflater.inflate(R.layout.fragment_search_page_androidtv, container, false)
        } else {
            inflater.inflate(R.layout.fragment_search_page_android, container, false)
        }

        // Must come before the observers below, because they change the visibility of the views
        // found here.
        initViews(view)

        // The page state and the search state both feed updateState, so whichever of them changes
        // last decides what is visible.
        viewModel?.stateCmsPage?.observe(viewLifecycleOwner) { state ->
            updateState(state)

            if (state == NetworkResource.State.LOADED) {

                val background = viewModel?.pageBackground
                loadBackgroundImage(background)
            }
        }

        viewModel?.stateSearchResult?.observe(viewLifecycleOwner) { state ->
            updateState(state)
        }

        viewModel?.customSearchPageLoaded?.observe(viewLifecycleOwner) {
            stateView?.visibility = View.GONE
            errorMessage?.visibility = View.GONE
        }

        // Results are applied only while the search state is LOADED; results delivered in any
        // other state are dropped, and a null result is shown as an empty list of rows.
        viewModel?.results?.observe(viewLifecycleOwner) { result ->
            if (viewModel?.stateSearchResult?.value == NetworkResource.State.LOADED) {
                val rows = result?.rows ?: emptyList()
                updateRows(rows)
            }
        }

        // Favorites are forwarded only when the adapter implements HistoryListener; otherwise the
        // update is ignored.
        viewModel?.favorites?.observe(viewLifecycleOwner) { favorites ->
            (rowsView?.adapter as? HistoryListener)?.updateFavorites(favorites)
        }

        return view
    }

    private fun initSearchInput() {
        // On plain Android none of the listeners below are installed and the input is never
        // focused here.
        if (LibrarySettings.isAndroid()) return

        // nextFocusLeftSearch is used here as the left-hand focus target. Its default of -1 is
        // View.NO_ID, which leaves the system to pick the target.
        searchInput?.nextFocusLeftId = nextFocusLeftSearch
        searchInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit reschedules the search; typing "abc" quickly cancels the timers for "a"
            // and "ab", so only "abc" is searched once the delay has passed.
            override fun afterTextChanged(s: Editable?) {
                s?.let { scheduleSearch(it.toString()) }
            }
        })
        // Gaining focus turns the text white and opens the keyboard; losing focus turns it gray
        // and closes the keyboard again.
        searchInput?.setOnFocusChangeListener { inputField, hasFocus ->
            if (hasFocus) {
                ResourceHelper.setTextColor(searchInput, R.color.white)
                KeyboardManager.showKeyboard(inputField)
            } else {
                ResourceHelper.setTextColor(searchInput, R.color.gray2)
                KeyboardManager.hideKeyBoard(inputField)
            }
        }
        // Returning true consumes the search, next and previous actions; any other action returns
        // false and is left to the default handling.
        searchInput?.setOnEditorActionListener { inputField, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    KeyboardManager.hideKeyBoard(inputField)
                    focusOnFirstCmsRibbonOrGrid()
                    true
                }
                EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_PREVIOUS -> {
                    KeyboardManager.hideKeyBoard(inputField)
                    true
                }
                else -> false
            }
        }
        searchInput?.hint = TranslationManager.getTranslation("search_placeholder")
        ResourceHelper.setTextColor(searchInput, R.color.gray2)
        if (focusSearchInputOnLoaded) {
            searchInput?.requestFocus()
        }
    }

    /**
     * Looks only at children that are currently attached to rowsView, so if no ribbon or grid row
     * has been laid out yet, focus does not move.
     */
    private fun focusOnFirstCmsRibbonOrGrid() {
        rowsView
            ?.children
            ?.firstOrNull { it is CmsRibbonView || it is CmsGridRowView }
            ?.requestFocus()
    }

    /**
     * Initializes all views and their corresponding adapters.
     *
     * @param rootView The root view of the fragment.
     */
    private fun initViews(rootView: View?) {
        stateView = rootView?.findViewById(R.id.state)
        rowsView = rootView?.findViewById(R.id.rows)
        searchInput = rootView?.findViewById(R.id.search_input)
        errorMessage = rootView?.findViewById(R.id.fragment_error_message)
        val fadingEdgeLayout: FadingEdgeLayout? = rootView?.findViewById(R.id.fading_edge_layout)

        // Fading on all four edges is turned off whenever the hosting context does not implement
        // HasPermanentMenu.
        if (context !is HasPermanentMenu) {
            if (fadingEdgeLayout != null) {
                fadingEdgeLayout.setFadeEdges(
                    top = false,
                    right = false,
                    bottom = false,
                    left = false
                )
            }
        }

        initSearchInput()

        val rowsLayoutManager: RecyclerView.LayoutManager
        // The subject of this when is the RecyclerView itself; only the else branch installs a
        // vertical LinearLayoutManager.
        when (val rowsAdapter = rowsView) {
            is RateLimitedVerticalGridView -> {
                // Five rows are prefetched up front, and the list is marked as having a fixed
                // size.
                rowsAdapter.setInitialPrefetchItemCount(5)
                rowsAdapter.setHasFixedSize(true)

                if (rowsAdapter is VerticalGridView) {
                    // Keeps the focused row at about 40% of the list's height.
                    rowsAdapter.windowAlignmentOffsetPercent = 40f
                }
                rowsAdapter.allowFocusOutUp = true
            }
            else -> {
                rowsLayoutManager = LinearLayoutManager(context).apply {
                    orientation = RecyclerView.VERTICAL
                }
                rowsView?.layoutManager = rowsLayoutManager
            }
        }

        // The favorites may still be null at this point; later changes reach the adapter through
        // the favorites observer in onCreateView.
        val favorites = viewModel?.favorites?.value
        val pageAdapter = SearchPageAdapter(filterViewModel, this, favorites).apply {
            numColumnsForCardStyle = NumColumnsProvider.numColumnsForCardStyle
        }
        rowsView?.adapter = pageAdapter
    }

    override fun onDestroyView() {
        // Cancelling the timer here keeps a pending search from running after the view is gone.
        keyboardDelayTimer?.cancel()
        keyboardDelayTimer = null
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Pushes the current column count to the adapter after a configuration change; if the
        // adapter is not a CmsPageAdapter, nothing is updated.
        val adapter = rowsView?.adapter as? CmsPageAdapter
        adapter?.numColumnsForCardStyle = NumColumnsProvider.numColumnsForCardStyle
    }

    /**
     * Updates the UI based on the network loading state.
     *
     * @param newState The new loading state.
     */
    private fun updateState(newState: NetworkResource.State?) {
        // A null state, or any state not listed here, leaves all three views as they are.
        when (newState) {
            NetworkResource.State.LOADING -> {
                stateView?.visibility = View.VISIBLE
                errorMessage?.visibility = View.GONE
                rowsView?.visibility = View.GONE
            }

            NetworkResource.State.LOADED -> {
                stateView?.visibility = View.GONE
                errorMessage?.visibility = View.GONE
                rowsView?.visibility = View.VISIBLE
            }

            NetworkResource.State.ERROR -> {
                stateView?.visibility = View.GONE
                errorMessage?.text = TranslationManager.getTranslation("error_general")
                errorMessage?.visibility = View.VISIBLE
                rowsView?.visibility = View.GONE
            }

            else -> {}
        }
    }

    /**
     * Loads the background image for the fragment.
     *
     * @param backgroundImage The background image to load.
     */
    private fun loadBackgroundImage(backgroundImage: String?) {
        // Null or empty values are skipped, so the current background stays in place.
        if (backgroundImage.isNullOrEmpty()) return
        provideBackgroundImage(
            backgroundImage,
            recipe = ImageRecipe.CUSTOM_BACKGROUND,
        )
    }

    /**
     * Updates the rows in the `rowsView` RecyclerView with the latest CMS rows.
     *
     * @param newRows The updated list of CMS rows to display.
     */
    private fun updateRows(newRows: List<CmsRow>) {
        // Returns without doing anything if there is no view model or the adapter is not a
        // CmsPageAdapter.
        val vm = viewModel ?: return
        val pageAdapter = rowsView?.adapter as? CmsPageAdapter ?: return

        // The page data is set before the rows are submitted, and an empty CustomPage.Data is used
        // when the view model has none.
        pageAdapter.set(vm.pageData ?: CustomPage.Data())
        pageAdapter.submitRows(newRows)

        // The no-results message needs three things: no rows, a loaded page and a non-empty term.
        // After a clear, searchTerm is an empty string, so an empty result shows no message.
        if (newRows.isEmpty() && vm.stateCmsPage.value == NetworkResource.State.LOADED) {
            if (!searchTerm.isNullOrEmpty()) {
                errorMessage?.text =
                    TranslationManager.getTranslation("error_search_no_results")
                errorMessage?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Schedules a search operation to be executed after a delay.
     *
     * @param searchTerm The term to search for.
     */
    override fun scheduleSearch(searchTerm: String) {
        keyboardDelayTimer?.cancel()
        keyboardDelayTimer = null
        val timer = Timer()
        keyboardDelayTimer = timer
        // run executes on the Timer's own background thread, not the main thread, after
        // searchDelay milliseconds.
        timer.schedule(object : TimerTask() {
            override fun run() {
                search(searchTerm)
            }
        }, searchDelay)
    }

    /**
     * Registers a listener to be called when the search term changes.
     *
     * @param listener The listener to register.
     */
    override fun setOnSearchChangedListener(listener: (String) -> Unit) {
        onSearchChangedListener = listener
    }

    /**
     * Executes a search with the given term.
     *
     * @param searchTerm The term to search for.
     */
    private fun search(searchTerm: String) {
        // Repeats are skipped. With minChars at 3: "abc" is stored and searched; "ab" then returns
        // at the length check and leaves "abc" stored with its results still shown; "" then clears
        // both.
        if (this.searchTerm == searchTerm) return

        if (searchTerm.isEmpty()) {
            this.searchTerm = ""
            viewModel?.clearSearch()
            return
        }

        if (searchTerm.length < minChars) return

        this.searchTerm = searchTerm
        viewModel?.search(searchTerm)
    }

    /**
     * Handles suggestion item click events from `SearchSuggestionDelegate`.
     *
     * Updates the input and notifies the view model.
     *
     * @param text The text of the selected suggestion.
     */
    override fun clicked(text: String) {
        // Setting the text also fires the TextWatcher on TV builds, but because search runs right
        // away, the timer it starts finds the same stored term and returns early. A text shorter
        // than minChars is not searched at all.
        searchInput?.requestFocus()
        searchInput?.text = text
        search(text)
        // Scrolls the list back to the top so the new results are shown from the first row.
        rowsView?.scrollToPosition(0)
        onSearchChangedListener?.invoke(text)
    }
}
