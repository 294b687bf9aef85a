/*
 * Loads one list page through ListPageRepository and derives rows, load state, channels and page
 * metadata from that single requestedPage LiveData. A mediator watches filterViewModel and
 * rebuilds filterRows from the current rows whenever the filters change. If category tags are set
 * but no channel is chosen, it first asks EPGCategoryChannelsRequest for matching channels in the
 * selected day's interval. A generation counter keeps replies from older requests from being
 * posted. refreshPage posts a new result into requestedPage, so every mapped LiveData updates.
 */
package com.brarono.andrometv.view.page.page.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.CategoryFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.ChannelFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.DateFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.page.page.PageViewModel
import com.brarono.tv.androidlib.business.epg.FilteredListRowFactory
import com.brarono.tv.androidlib.business.epg.ListPageRepository
import com.brarono.tv.androidlib.core.epg.EPGCategoryChannelsRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowScheduleRibbon
import com.brarono.tv.androidlib.data.custompage.common.PageProperty
import com.brarono.tv.androidlib.data.epg.ListPage
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.util.NetworkResource

class ListPageViewModel(private val pageId: String, private val replay: Boolean) : PageViewModel(PageType.LIST_PAGE) {

    private val repository = ListPageRepository()

    private val requestedPage = repository.getListPage(pageId, replay)
    /**
     * Rows stay empty until the state is LOADED, and also when processRows returns null.
     */
    override val rows: LiveData<List<CmsRow>> = Transformations.map(requestedPage) {
        when (it.state) {
            NetworkResource.State.LOADED -> processRows(it.data?.rows) ?: emptyList()
            else -> emptyList()
        }
    }

    /**
     * Counts filter row updates, so a category channel lookup only posts for the latest one.
     */
    @Volatile
    private var filterGeneration = 0

    /**
     * filterViewModel is the only source, so changes to rows alone do not rebuild the filtered
     * rows.
     */
    private val filterRowsMediator = MediatorLiveData<List<CmsRow>>().apply {
        addSource(
            filterViewModel,
            Observer {
                updateFilterRows()
            },
        )
    }
    override val state: LiveData<NetworkResource.State> = Transformations.map(requestedPage) {
        it.state
    }
    private val channels = Transformations.map(requestedPage) {
        it.data?.channels ?: emptyList()
    }

    /**
     * The getters below read the current value, so they give null or defaults before the page has
     * loaded.
     */
    override val pageData: CustomPage.Data? get() = requestedPage.value?.data?.data

    override val pageFocus: CmsFocus get() = requestedPage.value?.data?.focus ?: CmsFocus.FUTURE

    override val pageProperties: List<PageProperty> get() = requestedPage.value?.data?.properties ?: emptyList()

    override val filters: List<CmsFilterType>? get() = requestedPage.value?.data?.filters

    override val filterRows: LiveData<List<CmsRow>> get() = filterRowsMediator

    fun getChannels(): LiveData<List<TVChannel>> = channels

    fun refreshPage() {
        // Posts into the same requestedPage rather than replacing it, so existing observers of
        // rows, state and channels keep receiving updates.
        repository.getListPage(pageId, replay) {
            requestedPage.postValue(it)
        }
    }

    private fun updateFilterRows() {
        // The generation is taken before any async work, and each callback compares its captured
        // value. For example, if two quick changes take generations 1 and 2, a late reply for 1 is
        // dropped.
        val generation = ++filterGeneration
        if (filterViewModel.value?.hasActiveFilters == true && rows.value?.isNotEmpty() == true) {
            val rows = rows.value!!
            // -1L means no day is selected. Both a missing filter and a filter that is not a
            // DateFilter give -1.
            val date = activeFilterObservable?.getFilter(Filter.Type.DATE)?.let {
                (it as? DateFilter)?.date?.time ?: -1L
            } ?: -1L
            val channel = activeFilterObservable?.getFilter(Filter.Type.CHANNEL)?.let {
                (it as? ChannelFilter)?.channel
            }
            // With no category filter chosen, this falls back to the inherited categoryTags.
            val tags = activeFilterObservable?.getFilter(Filter.Type.CATEGORY_EPG)?.let {
                (it as? CategoryFilter)?.tagList
            } ?: categoryTags
            // The channel lookup runs only when no single channel is chosen and there are tags to
            // match.
            if (channel == null && !tags.isNullOrEmpty()) {
                val times = DateUtil.convertSelectedDayFilterToInterval(date, replay)
                EPGCategoryChannelsRequest()
                    .from(times.first)
                    .until(times.second)
                    .tags(tags.toMutableList())
                    .onFailure(object : ErrorListener() {
                        override fun onError(error: ErrorResponse) {
                            // On failure, the rows are still posted, filtered by date and tags but
                            // not narrowed to any channel list.
                            if (generation == filterGeneration) {
                                filterRowsMediator.postValue(createFilteredRows(rows, date, channel, null, tags))
                            }
                        }
                    })
                    .onSuccess {
                        // A null result, or a reply for an outdated generation, posts nothing.
                        it?.takeIf { generation == filterGeneration }?.let { categoryChannels ->
                            filterRowsMediator.postValue(createFilteredRows(rows, date, channel, categoryChannels, tags))
                        }
                    }
                    .execute()
            } else {
                filterRowsMediator.postValue(createFilteredRows(rows, date, channel, null, tags))
            }
        } else {
            // With no active filters or no loaded rows, the unfiltered rows are posted, or an
            // empty list.
            filterRowsMediator.postValue(rows.value ?: emptyList())
        }
    }

    private fun createFilteredRows(rows: List<CmsRow>, date: Long, channel: TVChannel?, channelList: List<String>?, tags: List<String>?): List<CmsRow> {
        // A channel without a selected day shows that channel for every day of the week
        return if (date == -1L && channel != null) {
            val newRows = mutableListOf<CmsRow>()
            // createWeek returns one calendar entry per day. Each entry becomes a weekView row
            // with no source ribbon, and its time in millis is used as the date.
            val axisList = DateUtil.createWeek(replay)
            axisList.forEach {
                newRows.add(createFilteredRow(null, it.timeInMillis, channel, tags, true))
            }
            processRows(newRows) ?: emptyList()
        } else {
            // Only schedule ribbons are filtered. A ribbon stays when its channel id matches the
            // chosen channel or appears in channelList. Other row types always stay.
            val filteredRows = if (channel != null || channelList != null) {
                rows.filter { cmsRow ->
                    if (cmsRow is CmsRowScheduleRibbon) {
                        channel?.id == cmsRow.channel?.id ||
                            channelList != null && cmsRow.channel?.id?.let { channelList.contains(it) } ?: false
                    } else {
                        true
                    }
                }
            } else {
                rows
            }
            val newRows = mutableListOf<CmsRow>()
            // Each remaining ribbon is rebuilt with the date and tags through createFilteredRow,
            // while non-ribbon rows are copied unchanged.
            filteredRows.forEach { cmsRow ->
                (cmsRow as? CmsRowScheduleRibbon)?.let {
                    newRows.add(createFilteredRow(it, date, channel, tags, false))
                } ?: run { newRows.add(cmsRow) }
            }
            newRows
        }
    }

    /**
     * Each filtered row takes the current pageProperties and replay flag, so it matches the loaded
     * page's settings.
     */
    private fun createFilteredRow(row: CmsRowScheduleRibbon?, date: Long, channel: TVChannel?, tags: List<String>?, weekView: Boolean): CmsRow {
        return FilteredListRowFactory()
            .channel(channel)
            .date(date)
            .pageProperties(pageProperties)
            .replay(replay)
            .row(row)
            .tags(tags)
            .weekView(weekView)
            .build()
    }
}
