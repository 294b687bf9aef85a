/*
 * Shows a RecyclerView list with one row per entry of filterTypes and an optional trailing row
 * that clears all filters. The adapter watches the shared ActiveFilterObservable. When a filter
 * changes, it rebinds the matching row and then inserts, removes or rebinds the clear row. Tapping
 * a filter row loads that filter's options. Category, year and channel options come from requests
 * that call back asynchronously; date, rating and STB options are built locally. Each option list
 * is wrapped in a FilterItemAdapter that uses the same observable, so a selection comes back here
 * as a change event. The nested ViewHolder shows each row's title, the active value as text or a
 * rating view, and a per-filter clear button.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brarono.andrometv.view.common.R
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.AdultFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.CategoryFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.ChannelFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.DateFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.RatingFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.StbFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.YearFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.view.RatingView
import com.brarono.andrometv.view.common.util.AdultPinHandler
import com.brarono.tv.androidlib.business.epg.EpgListsRequest
import com.brarono.tv.androidlib.core.epg.EPGCategoriesRequest
import com.brarono.tv.androidlib.core.epg.EPGCategoryChannelsRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.core.vod.VodCategoriesRequest
import com.brarono.tv.androidlib.core.vod.VodYearsRequest
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.common.PageProperty
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.data.vod.CategoriesResponse
import com.brarono.tv.androidlib.util.AdultManager
import java.util.Observer

/**
 * Row positions follow the order of filterTypes, and the clear row, when present, always sits at
 * index filterTypes.size.
 */
class FilterOverviewAdapter(
    private val filterTypes: List<Filter.Type>,
    activeFilterObservable: ActiveFilterObservable,
    val pageProperties: List<PageProperty>,
    private val pageCategoryTags: List<String>?,
    cmsFocus: CmsFocus? = null
) : FilterAdapter(TranslationManager.getTranslation("ribbon_filter_title"), 0, activeFilterObservable) {
    /**
     * Payload for partial rebinds that only update each row's focusability and leave its content
     * alone.
     */
    enum class ChangeType {
        FILTERS_FOCUSABLE
    }

    /**
     * Used only on TV; if it is null there, tapping a filter row builds the option adapter but
     * shows nothing.
     */
    var filterDialogDelegate: FilterOpenDialogDelegate? = null
    /**
     * Path of category tags used to narrow the category trees through getRoot; when empty, the
     * full tree is offered. Also the default tag list for the year request.
     */
    var categoryTags: List<String> = emptyList()

    /**
     * Chooses both the row layout and how option dialogs are opened, so phone and TV differ in
     * both.
     */
    private val isTv by lazy { LibrarySettings.isAndroidTvOttOrStb() }
    /**
     * A focus passed to the constructor takes precedence over the one derived from page
     * properties; it is read only when building the date list.
     */
    private val focus: CmsFocus by lazy {
        cmsFocus ?: CmsFocus.getFocusPageProperties(pageProperties)
    }

    /**
     * Applied to every row on full bind and through the FILTERS_FOCUSABLE payload.
     */
    private var filtersFocusable = true

    /**
     * Records whether the clear row is currently counted in getItemCount. It must stay in step
     * with the insert and remove notifications, or RecyclerView sees an item count that does not
     * match what it was told.
     */
    private var clearFilterButtonShown = !shouldHideClearButton()

    /**
     * Events for a type that is not in filterTypes are ignored (indexOf gives -1), and arguments
     * that are not FilterEvents reach the null branch and do nothing.
     */
    private val filterChangeObserver = Observer { _, arg ->
        when (val event = (arg as? ActiveFilterObservable.FilterEvent)) {
            is ActiveFilterObservable.FilterEvent.FilterChanged -> filterTypes.indexOf(event.type).takeIf { position -> position != -1 }?.let { position ->
                notifyItemChanged(position)
                // A single change can flip filtersCanBeCleared, so the clear row may have to
                // appear, disappear or refresh its enabled state.
                updateClearFilterButton()
            }
            is ActiveFilterObservable.FilterEvent.AllFiltersCleared -> {
                // Only the filter rows are rebound here. The clear-filters row at index
                // filterTypes.size is inserted, removed or rebound in updateClearFilterButton.
                notifyItemRangeChanged(0, filterTypes.size)
                updateClearFilterButton()
            }
            null -> Unit
        }
    }

    /**
     * Registers with the shared observable so that selections made in sub-dialogs or by clear
     * buttons update these rows.
     */
    init {
        activeFilterObservable.addObserver(filterChangeObserver)
    }

    /**
     * Keeps the clear row and clearFilterButtonShown in step. For example, with three filter types
     * and the row shown at index 3, clearing the last clearable filter removes position 3 and the
     * count drops from 4 to 3. When the row becomes visible, the flag is set before
     * notifyItemInserted so getItemCount already reports the extra row.
     */
    private fun updateClearFilterButton() {
        if (clearFilterButtonShown && shouldHideClearButton()) {
            notifyItemRemoved(filterTypes.size)
            clearFilterButtonShown = false
        } else if (!clearFilterButtonShown && !shouldHideClearButton()) {
            clearFilterButtonShown = true
            notifyItemInserted(filterTypes.size)
        } else if (clearFilterButtonShown) {
            notifyItemChanged(filterTypes.size)
        }
    }

    /**
     * Every row, including the clear row, uses the same view type and layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutId = if (isTv) R.layout.filter_item_overview_tv else R.layout.filter_item_overview
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        (holder as? ViewHolder)?.let {
            // The click listener captures this position, so a stale listener would open the wrong
            // filter; onViewRecycled removes it.
            if (position < filterTypes.size) {
                it.bind(filterTypes[position], activeFilterObservable)
                it.itemView.isEnabled = true
                it.itemView.setOnClickListener {
                    openFilterForType(filterTypes[position])
                }
            } else {
                // The clear row sets only its title; the other views keep the state left by
                // clear() when the holder was recycled.
                it.titleView?.text = TranslationManager.getTranslation("lists_btn_clearfilters_android_tv")
                // This row can be visible but disabled when the hide-when-disabled resource is
                // false.
                it.itemView.isEnabled = activeFilterObservable.filtersCanBeCleared
                it.itemView.setOnClickListener {
                    activeFilterObservable.clearFilters()
                }
            }
            // Runs for both row kinds so that a full bind respects the current focus mode.
            it.itemView.isFocusable = filtersFocusable
        }
    }

    override fun onBindViewHolder(
        holder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // A FILTERS_FOCUSABLE payload only updates focusability, avoiding a full rebind. Any other
        // or empty payload list goes to the superclass for normal handling.
        if (payloads.contains(ChangeType.FILTERS_FOCUSABLE)) {
            holder.itemView.isFocusable = filtersFocusable
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Resets the views and drops the click listener so a reused holder does not keep old text,
     * rating views or a captured position.
     */
    override fun onViewRecycled(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? ViewHolder)?.clear()
        holder.itemView.setOnClickListener(null)
    }

    /**
     * While the clear row is still flagged as shown, it stays counted even if it should now be
     * hidden. This keeps the count consistent until updateClearFilterButton sends the removal.
     * Example: four types, the row just became hidden but the flag is still true, so the count is
     * 5 until notifyItemRemoved(4).
     */
    override fun getItemCount(): Int {
        return if (shouldHideClearButton() && !clearFilterButtonShown) {
            filterTypes.size
        } else {
            filterTypes.size + 1
        }
    }

    /**
     * Returns early when nothing changes, to avoid needless rebinds; otherwise every row,
     * including the clear row, gets the focus payload.
     */
    fun setFiltersFocusable(focusable: Boolean) {
        if (filtersFocusable == focusable) {
            return
        }

        filtersFocusable = focusable

        notifyItemRangeChanged(0, itemCount, ChangeType.FILTERS_FOCUSABLE)
    }

    /**
     * Hides the row only when the resource asks to hide disabled buttons and no filter can be
     * cleared. Without an application context the resource counts as true.
     */
    private fun shouldHideClearButton(): Boolean {
        val hideWhenDisabled = (ApplicationContextProvider.context?.resources?.getBoolean(R.bool.button_hide_when_disabled)
            ?: true)

        return hideWhenDisabled && !activeFilterObservable.filtersCanBeCleared
    }

    /**
     * Expression-bodied exhaustive when over Filter.Type, so a new type fails to compile until it
     * gets an opener here.
     */
    private fun openFilterForType(filterType: Filter.Type) = when (filterType) {
        Filter.Type.DATE -> openDateFilter()
        Filter.Type.CATEGORY_EPG -> openEpgCategoryFilter()
        Filter.Type.CATEGORY_VOD -> openVodCategoryFilter()
        Filter.Type.YEAR -> openProductionYearFilter()
        Filter.Type.CHANNEL -> openChannelFilter()
        Filter.Type.RATING -> openRatingFilter()
        Filter.Type.STB -> openStbFilter()
        Filter.Type.ADULT -> openAdultFilter()
    }

    /**
     * The request runs asynchronously. A null result opens nothing, and so does a non-empty
     * categoryTags that getRoot cannot resolve.
     */
    private fun openVodCategoryFilter() {
        VodCategoriesRequest().onSuccess { filters ->
            filters ?: return@onSuccess
            val categories = convert(filters, Filter.Type.CATEGORY_VOD)
            val translation = TranslationManager.getTranslation("ribbon_btn_filter_category")

            if (categoryTags.isEmpty()) {
                openFilterDialogWithList(categories, translation)
            } else {
                // A root with subcategories offers those subcategories; a leaf root is offered on
                // its own as a single-entry list.
                getRoot(categories, categoryTags)?.let {
                    if (it.hasSubCategories) {
                        openFilterDialogWithList(it.subCategories, translation)
                    } else {
                        openFilterDialogWithList(listOf(it), translation)
                    }
                }
            }
        }.execute()
    }

    /**
     * Same flow as the VOD category filter, but over EPG categories with the CATEGORY_EPG type.
     */
    private fun openEpgCategoryFilter() {
        EPGCategoriesRequest().onSuccess { filters ->
            filters ?: return@onSuccess
            val categories = convert(filters, Filter.Type.CATEGORY_EPG)

            val translation = TranslationManager.getTranslation("ribbon_btn_filter_category")

            if (categoryTags.isEmpty()) {
                openFilterDialogWithList(categories, translation)
            } else {
                getRoot(categories, categoryTags)?.let {
                    if (it.hasSubCategories) {
                        openFilterDialogWithList(it.subCategories, translation)
                    } else {
                        openFilterDialogWithList(listOf(it), translation)
                    }
                }
            }
        }.execute()
    }

    /**
     * An active VOD category filter replaces categoryTags, so the years offered match the chosen
     * category rather than the page default.
     */
    private fun openProductionYearFilter() {
        var tags = categoryTags
        (activeFilterObservable.getFilter(Filter.Type.CATEGORY_VOD) as? CategoryFilter)?.let {
            tags = it.tagList
        }

        val includeAdult = AdultManager.checkCmsFilterAdultMode(
            pageProperties.contains(PageProperty.ADULT_REQUIRED),
            pageProperties.contains(PageProperty.ALLOW_ADULT)
        )
        VodYearsRequest().tag(tags).adult(includeAdult).onSuccess { years ->
            years ?: return@onSuccess
            val title = TranslationManager.getTranslation("ribbon_btn_filter_year")
            // Newest first; for example, years [2019, 2021, 2020] become 2021, 2020, 2019.
            val filters = years.sortedByDescending { it }.map { YearFilter(it) }
            openFilterDialogWithList(filters, title)
        }.execute()
    }

    /**
     * Built locally with no request, one entry for each rating from 1 to MAX_RATING.
     */
    private fun openRatingFilter() {
        val title = TranslationManager.getTranslation("ribbon_btn_filter_rating")
        val filters = (1..RatingFilter.MAX_RATING).map { RatingFilter(it) }
        openFilterDialogWithList(filters, title)
    }

    private fun openDateFilter() {
        val title = TranslationManager.getTranslation("ribbon_btn_filter_date")
        val dateList = getDateList(focus)
        // The second value of the pair is the initial position in the option list.
        openFilterDialogWithList(dateList.first, title, dateList.second)
    }

    /**
     * For ANY, the past list loses its first element, is reversed and is placed before the future
     * list. With seven entries in each list, six past entries fill indices 0 to 5 and the initial
     * position is 6, the first entry of the future list. PAST and FUTURE keep their list as is and
     * start at 0.
     */
    private fun getDateList(cmsFocus: CmsFocus): Pair<List<DateFilter>, Int> = when (cmsFocus) {
        CmsFocus.PAST -> Pair(createDateFilterWeek(true), 0)
        CmsFocus.FUTURE -> Pair(createDateFilterWeek(false), 0)
        CmsFocus.ANY -> {
            // past week reversed (without its first day) followed by the coming week
            val pastList = createDateFilterWeek(true)
            val yesterday = pastList.size - 1
            val futureList = createDateFilterWeek(false)
            Pair(pastList.subList(1, pastList.size).reversed() + futureList, yesterday)
        }
    }

    /**
     * Each Date from DateUtil.createWeek becomes a DateFilter holding its time in milliseconds.
     */
    private fun createDateFilterWeek(replay: Boolean): List<DateFilter> {
        return DateUtil.createWeek(replay).map { DateFilter(it.time) }
    }

    /**
     * Works out the time range from the active date filter, using -1 when none is set, and takes
     * category tags from the active EPG category filter before the page tags. With no tags, every
     * channel is offered. Otherwise the channel ids for those tags in that range are fetched
     * first.
     */
    private fun openChannelFilter() {
        val replay = pageProperties.contains(PageProperty.FOCUS_PAST)
        var selectedDay = -1L
        (activeFilterObservable.getFilter(Filter.Type.DATE) as? DateFilter)?.let {
            selectedDay = it.date?.time ?: -1
        }
        val interval = DateUtil.convertSelectedDayFilterToInterval(selectedDay, replay)
        var categoryTags: List<String>? = pageCategoryTags
        (activeFilterObservable.getFilter(Filter.Type.CATEGORY_EPG) as? CategoryFilter)?.let {
            categoryTags = it.tagList
        }

        if (categoryTags.isNullOrEmpty()) {
            openChannelFilter(replay, null)
        } else {
            EPGCategoryChannelsRequest()
                .from(interval.first)
                .until(interval.second)
                .tags(categoryTags.toMutableList())
                .onFailure(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        // On a failed request, the unfiltered channel list is shown rather than
                        // nothing.
                        openChannelFilter(replay, null)
                    }
                })
                .onSuccess { channelIds ->
                    openChannelFilter(replay, channelIds)
                }
                .execute()
        }
    }

    /**
     * A null channelIds means no filtering. An empty list filters out every channel, and the
     * dialog then gets the no-channel-for-category message to show.
     */
    private fun openChannelFilter(replay: Boolean, channelIds: List<String>?) {
        val translation = TranslationManager.getTranslation("ribbon_btn_filter_channel")

        // Adult channels are requested only when the device allows them.
        EpgListsRequest().includeAdultChannels(AdultManager.adultAllowedOnThisDevice)
            .replay(replay)
            .responseListener {
                val allChannels: List<TVChannel> = it?.channels ?: emptyList()
                val channels = if (channelIds == null) {
                    allChannels
                } else {
                    allChannels.filter { channel ->
                        channelIds.contains(channel.id)
                    }
                }
                val filters = channels.map { ChannelFilter(it) }
                openFilterDialogWithList(
                    filters,
                    title = translation,
                    emptyErrorMessage = TranslationManager.getTranslation("error_filter_no_channel_for_category")
                )
            }
            .get()
    }

    /**
     * A null STB list gives an empty option list rather than no dialog.
     */
    private fun openStbFilter() {
        val title = TranslationManager.getTranslation("recordings_btn_filter_stb")
        val filters = STBManager.allRecordingSTBs?.map { StbFilter(it) }
        openFilterDialogWithList(filters ?: emptyList(), title)
    }

    /**
     * The adult row acts as a toggle rather than opening an option list. In adult mode, -1 is
     * written to the end-time preference before the filter is set. Otherwise the filter is set
     * only from the PIN callback, and if no handler is registered nothing happens.
     */
    private fun openAdultFilter() {
        if (AdultManager.inAdultMode) {
            UserPreferences.adultModeEndTime = -1
            setAdultFilter()
        } else {
            AdultPinHandler.handler?.requestPin {
                setAdultFilter()
            }
        }
    }

    /**
     * The filter and AdultManager.adultFilterActive both take inAdultMode as read at this moment.
     */
    private fun setAdultFilter() {
        val filter = AdultFilter(AdultManager.inAdultMode)
        activeFilterObservable.setFilter(Filter.Type.ADULT, filter)
        AdultManager.adultFilterActive = AdultManager.inAdultMode
    }

    /**
     * Recursively builds CategoryFilter trees, linking each child to its parent; a missing tag or
     * title becomes an empty string. Subcategories are converted before the adult check, so
     * dropping an adult category also drops its whole subtree. Adult entries are kept only when
     * the device allows adult content and the page has ALLOW_ADULT or ADULT_REQUIRED.
     */
    private fun convert(categories: List<CategoriesResponse>, filterType: Filter.Type, parent: CategoryFilter? = null): List<CategoryFilter> {
        val filters = mutableListOf<CategoryFilter>()

        val allowAdult = pageProperties.contains(PageProperty.ALLOW_ADULT)
        val adultRequired = pageProperties.contains(PageProperty.ADULT_REQUIRED)
        val includeAdult = AdultManager.adultAllowedOnThisDevice && (allowAdult || adultRequired)

        categories.forEach {
            val filter = CategoryFilter(it.tag ?: "", filterType).apply {
                title = it.title ?: ""
                adult = it.adult
                this.parent = parent
                subCategories = convert(it.subcategories ?: emptyList(), filterType, this)
            }

            if (!filter.adult || includeAdult) {
                filters.add(filter)
            }
        }
        return filters
    }

    /**
     * Follows categoryTags level by level and returns null as soon as a tag is not found. It stops
     * early at a category with at most one subcategory, even if tags remain. Example: tags [a, b],
     * where a has three subcategories including b, returns b; if a has only one subcategory, it
     * returns a.
     */
    private fun getRoot(categories: List<CategoryFilter>, categoryTags: List<String>): CategoryFilter? {
        if (categoryTags.isEmpty()) {
            return null
        }

        val current = categories.firstOrNull { it.tag == categoryTags.first() }
        if (current == null) {
            return null
        } else if (current.subCategories.size <= 1) {
            return current
        } else if (categoryTags.size == 1) {
            return current
        } else {
            return getRoot(current.subCategories, categoryTags.drop(1))
        }
    }

    /**
     * The new adapter shares activeFilterObservable, so picking an option goes through the
     * observer above and refreshes this list.
     */
    private fun openFilterDialogWithList(filterList: List<Filter>, title: String, initialPosition: Int = 0, emptyErrorMessage: String? = null) {
        FilterItemAdapter(title, filterList, activeFilterObservable, initialPosition, emptyErrorMessage).let {
            if (isTv) {
                filterDialogDelegate?.openFilterDialogWithAdapter(it)
            } else {
                openSubMenu(it)
            }
        }
    }

    /**
     * If dialogInterface is null, nothing is opened.
     */
    private fun openSubMenu(adapter: FilterItemAdapter) {
        dialogInterface?.openSubdialogWithAdapter(adapter)
    }

    /**
     * Every view is nullable because the phone and TV layouts may leave out some ids; the methods
     * below change behaviour depending on which views exist.
     */
    class ViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        val titleView: TextView? = view.findViewById(R.id.title)
        private val activeFilterTextView: TextView? = view.findViewById(R.id.active_filter)
        private val activeFilterContentView: FrameLayout? = view.findViewById(R.id.content_view)
        private val clearButtonView: ImageView? = view.findViewById(R.id.clear_button)

        /**
         * Resets first because holders are reused across positions and filter types.
         */
        fun bind(filterType: Filter.Type, activeFilterObservable: ActiveFilterObservable) {
            clear()

            val title = when (filterType) {
                Filter.Type.DATE -> "lists_filter_day"
                Filter.Type.CATEGORY_EPG -> "ribbon_filter_category"
                Filter.Type.CATEGORY_VOD -> "ribbon_filter_category"
                Filter.Type.YEAR -> "ribbon_filter_year"
                Filter.Type.CHANNEL -> "lists_filter_channel"
                Filter.Type.RATING -> "ribbon_filter_rating"
                Filter.Type.STB -> "detail_recording_stb"
                Filter.Type.ADULT -> ""
            }.let { TranslationManager.getTranslation(it) }

            titleView?.text = title

            setActiveInfo(filterType, activeFilterObservable)
        }

        fun clear() {
            titleView?.text = ""
            titleView?.visibility = View.VISIBLE
            activeFilterTextView?.text = ""
            activeFilterTextView?.visibility = View.GONE
            clearButtonView?.setOnClickListener(null)
            clearButtonView?.visibility = View.GONE
            activeFilterContentView?.removeAllViews()
            activeFilterContentView?.visibility = View.GONE
        }

        /**
         * Leaves the cleared state when the type has no active filter. Text is preferred; when the
         * layout has no active-filter text view, the value replaces the title instead. Failing
         * text, a custom view such as the rating view goes into the content frame, and the title
         * is hidden only in layouts without the text view.
         */
        private fun setActiveInfo(filterType: Filter.Type, activeFilterObservable: ActiveFilterObservable) {
            val filter = activeFilterObservable.getFilter(filterType) ?: return

            textForFilter(filter)?.let {
                if (activeFilterTextView != null) {
                    activeFilterTextView.text = it
                    activeFilterTextView.visibility = View.VISIBLE
                } else {
                    titleView?.text = it
                }
            } ?: run {
                viewForFilter(filter)?.let {
                    if (activeFilterTextView == null) {
                        titleView?.visibility = View.GONE
                    }
                    activeFilterContentView?.addView(it)
                    activeFilterContentView?.visibility = View.VISIBLE
                }
           }

            // The button shows only for clearable filters, but its listener is set either way.
            clearButtonView?.visibility = if (filter.canBeCleared) View.VISIBLE else View.GONE
            clearButtonView?.setOnClickListener {
                activeFilterObservable.clearFilter(filterType)
            }
        }

        /**
         * RATING returns null on purpose so setActiveInfo falls through to viewForFilter. A failed
         * cast also gives null.
         */
        private fun textForFilter(filter: Filter): String? = when (filter.type) {
            Filter.Type.DATE -> (filter as? DateFilter)?.date?.let { DateUtil.getPrintableDate(it.time) }
            Filter.Type.CATEGORY_EPG -> (filter as? CategoryFilter)?.title
            Filter.Type.CATEGORY_VOD -> (filter as? CategoryFilter)?.title
            Filter.Type.YEAR -> (filter as? YearFilter)?.year?.toString()
            Filter.Type.CHANNEL -> (filter as? ChannelFilter)?.channel?.name
            Filter.Type.STB -> (filter as? StbFilter)?.stb?.displayName
            Filter.Type.ADULT -> {
                if ((filter as? AdultFilter)?.inAdultMode == true) {
                    TranslationManager.getTranslation("mystuff_hide_adult_recordings")
                } else {
                    TranslationManager.getTranslation("mystuff_show_adult_recordings")
                }
            }
            Filter.Type.RATING -> null
        }

        private fun viewForFilter(filter: Filter): View? = when (filter.type) {
            Filter.Type.RATING -> viewForRatingFilter(filter as? RatingFilter)
            else -> null
        }

        /**
         * The rating view is marked active only in layouts that have the active-filter text view.
         * It copies the parent row's state, so it follows the row's focused and pressed
         * appearance.
         */
        private fun viewForRatingFilter(ratingFilter: RatingFilter?): View? {
            ratingFilter ?: return null

            return RatingView(itemView.context).apply {
                active = activeFilterTextView != null
                maxRating = RatingFilter.MAX_RATING
                rating = ratingFilter.rating
                isDuplicateParentStateEnabled = true
            }
        }
    }

    companion object {
        private const val TAG = "FilterOverviewAdapter"
    }
}
