/*
 * Turns a list of CMS rows into RecyclerView positions, where most rows take one position and a
 * grid row is split into several positions that each show up to numColumns cards from that grid's
 * own CmsRibbonAdapter. Rows come in through submitRows or updateRowsForFilter, which save holder
 * state, reload the index mapper and rebuild one view model, ribbon adapter and first-load
 * observer per grid row. Growth or shrinkage of a grid adapter is turned into insert, remove and
 * change calls on this adapter through an AdapterDataObserver. Holder state is kept by row id
 * across recycling and row replacement, bookmarks reach bound holders as a payload, and favorites
 * and window focus are forwarded to every grid adapter.
 */
package com.brarono.andrometv.view.page.pageAdapter

import android.os.Build
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView

import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterViewModel
import com.brarono.andrometv.view.common.util.WindowFocusNotifiable
import com.brarono.andrometv.view.page.grid.CmsGridViewModel
import com.brarono.andrometv.view.page.holder.ActionRowViewHolder
import com.brarono.andrometv.view.page.holder.CmsPageGridRowViewHolder
import com.brarono.andrometv.view.page.holder.CmsPageRowBannerViewHolder
import com.brarono.andrometv.view.page.holder.CmsPageRowFilterViewHolder
import com.brarono.andrometv.view.page.holder.CmsPageRowRibbonViewHolder
import com.brarono.andrometv.view.page.holder.CmsPageRowViewHolder
import com.brarono.andrometv.view.page.holder.FreeSpaceRowViewHolder
import com.brarono.andrometv.view.page.page.banner.CmsBannerCarouselStateStore
import com.brarono.andrometv.view.page.page.banner.CmsBannerCarouselView
import com.brarono.andrometv.view.page.rowAdapters.CmsRibbonAdapter
import com.brarono.andrometv.view.page.rows.CmsFilterRowView
import com.brarono.andrometv.view.page.rows.FreeSpaceRowView
import com.brarono.andrometv.view.page.rows.action.ActionRowView
import com.brarono.andrometv.view.page.rows.grid.CmsGridRowView
import com.brarono.andrometv.view.page.rows.grid.CmsGridRowViewTypeEncoder
import com.brarono.andrometv.view.page.rows.ribbon.CmsRibbonView
import com.brarono.andrometv.view.page.rows.ribbon.TabRibbonView
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowType
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.history.Bookmark
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.history.HistoryListener
import com.brarono.tv.androidlib.data.page.PageType

import java.lang.ref.WeakReference

open class CmsPageAdapter(
    private val filterViewModel: FilterViewModel,
    private var favorites: List<Favorite>?,
    private val pageType: PageType
) : RecyclerView.Adapter<CmsPageRowViewHolder>(),
    HistoryListener,
    WindowFocusNotifiable {

    /**
     * Passed to ribbon holders only when they are created, so changing it affects only holders
     * made afterwards.
     */
    private var pageFocus: CmsFocus = CmsFocus.ANY

    /**
     * Pairs the view model that loads a grid row's paged list with the adapter that holds and
     * renders those items.
     */
    data class CmsPageGridContainer(
        var viewModel: CmsGridViewModel,
        var adapter: CmsRibbonAdapter
    )

    protected var pageData = CustomPage.Data()
    protected var rows: List<CmsRow> = emptyList()
    protected val indexMapper = CmsPageIndexMapper()
    /**
     * Keyed by the row's index in rows, not by adapter position, and rebuilt on every updateRows.
     */
    private val gridContainers: MutableMap<Int, CmsPageGridContainer> = mutableMapOf()
    /**
     * Kept so forever-observers can be removed when rows are replaced or the adapter is detached.
     */
    private val gridObservers: MutableMap<CmsGridViewModel, Observer<PagedList<RibbonAsset>>> = mutableMapOf()
    /**
     * Packs a grid item view type and a column count into one int, so a grid row view is only
     * reused for rows with the same card type and width.
     */
    private val gridRowViewTypeEncoder = CmsGridRowViewTypeEncoder()

    /**
     * Recomputes column counts for grid rows already in the mapper; card styles missing from the
     * map fall back to one column. No notify call is made here.
     */
    var numColumnsForCardStyle: Map<RibbonCardStyle, Int> = mapOf()
        set(value) {
            field = value
            rows.forEachIndexed { index, row ->
                if (row.type == CmsRowType.GRID) {
                    val numColumns = numColumnsForCardStyle(row.style)
                    indexMapper.updateNumColumns(index, numColumns)
                }
            }
        }

    /**
     * One store shared by every banner holder this adapter creates.
     */
    private val bannerCarouselStateStore = CmsBannerCarouselStateStore()

    /**
     * Ribbon and tab ribbon views share viewPool, while grid row views get gridViewPool, so card
     * views are recycled only among their own kind of row.
     */
    private val viewPool = RecyclerView.RecycledViewPool()
    private val gridViewPool = RecyclerView.RecycledViewPool()

    /**
     * Weak references let onSaveInstanceState reach holders still bound to a row without keeping
     * recycled holders alive.
     */
    private val viewHolderReferences: MutableMap<String, ViewHolderReference> = mutableMapOf()
    /**
     * Filled when a holder is recycled or rows are replaced, and read back by row id on the next
     * bind.
     */
    private val states: MutableMap<String, Parcelable?> = mutableMapOf()

    private data class ViewHolderReference(val rowId: String, val reference: WeakReference<CmsPageRowViewHolder>)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CmsPageRowViewHolder {
        // Parent params are copied and reset to wrap content, then each branch below widens them
        // to match the parent.
        val layoutParams = ViewGroup.LayoutParams(parent.layoutParams).also {
            it.width = ViewGroup.LayoutParams.WRAP_CONTENT
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // Plain row-type ordinals are checked before the encoded grid types; any other type gets a
        // bare TextView holder.
        return when {
            viewType == CmsRowType.RIBBON.ordinal -> {
                CmsRibbonView(parent.context).let {
                    it.viewPool = viewPool
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    it.layoutParams = layoutParams
                    CmsPageRowRibbonViewHolder(it, pageType, pageData, pageFocus)
                }
            }
            viewType == CmsRowType.TAB_RIBBON.ordinal -> {
                TabRibbonView(parent.context).let {
                    it.viewPool = viewPool
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    it.layoutParams = layoutParams
                    CmsPageRowRibbonViewHolder(it, pageType, pageData, pageFocus)
                }
            }
            viewType == CmsRowType.BANNER.ordinal -> {
                CmsBannerCarouselView(parent.context).let {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.layoutParams = layoutParams
                    CmsPageRowBannerViewHolder(it, bannerCarouselStateStore)
                }
            }
            viewType == CmsRowType.FILTER.ordinal -> {
                CmsFilterRowView(parent.context).let {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.layoutParams = layoutParams
                    CmsPageRowFilterViewHolder(it, filterViewModel)
                }
            }
            viewType == CmsRowType.FREE_SPACE.ordinal -> {
                FreeSpaceRowView(parent.context).let {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.layoutParams = layoutParams
                    FreeSpaceRowViewHolder(it)
                }
            }
            viewType == CmsRowType.ACTION.ordinal -> {
                ActionRowView(parent.context).let {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.layoutParams = layoutParams
                    ActionRowViewHolder(it)
                }
            }
            // Cell view holders are created through the first grid container's adapter, so at
            // least one grid row must exist; first() throws on an empty map.
            gridRowViewTypeEncoder.canDecodeType(viewType) -> {
                val decodedTypes = gridRowViewTypeEncoder.decodeViewType(viewType)
                CmsGridRowView(parent.context).let {
                    it.viewPool = gridViewPool
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    it.layoutParams = layoutParams
                    it.createViewHolders(gridContainers.values.first().adapter, decodedTypes.viewType, decodedTypes.numColumns)
                    CmsPageGridRowViewHolder(it)
                }
            }
            else -> {
                TextView(parent.context).let {
                    it.layoutParams = layoutParams
                    // The int overload of setFocusable exists only from API 26, so older devices
                    // keep the TextView's default focusability.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        it.focusable = View.FOCUSABLE
                    }
                    CmsPageRowViewHolder(it)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: CmsPageRowViewHolder, position: Int) {
        // Positions the mapper cannot resolve are left unbound.
        val item = getItem(position) ?: return

        when (item.section.row.type) {
            CmsRowType.BANNER -> {
                (holder as? CmsPageRowBannerViewHolder)?.bindTo(item.section.row, position)
            }
            CmsRowType.FILTER -> {
                (holder as? CmsPageRowFilterViewHolder)?.bindTo(item.section.row)
            }
            CmsRowType.GRID -> {
                val row = item.section.row as? CmsRowGrid
                val rowHolder = holder as? CmsPageGridRowViewHolder

                if (row != null && rowHolder != null) {
                    gridContainers[item.sectionIndex]?.let {
                        val adapter = it.adapter
                        // Example: internalIndex 8, numColumns 4 and itemCount 10 give an upper
                        // limit of 10, so the last grid position shows items 8 and 9 only.
                        val upperLimit = (item.internalIndex + item.section.numColumns).coerceAtMost(item.section.itemCount)
                        rowHolder.bindTo(row, adapter, item.internalIndex, upperLimit)
                    }
                }
            }
            else -> {
                holder.bindTo(item.section.row)
            }
        }

        // After any bind, state saved under the same row id is restored and the holder is
        // registered for later saving.
        holder.rowId?.let { rowId ->
            holder.restoreInstanceState(states[rowId])

            viewHolderReferences[rowId] = ViewHolderReference(rowId, WeakReference(holder))
        }
    }

    /**
     * Payload binds arrive from updateBookmarks; without a bookmark payload this falls through to
     * a full bind.
     */
    override fun onBindViewHolder(holder: CmsPageRowViewHolder, position: Int, payloads: MutableList<Any>) {
        val bookmarkUpdate = payloads.filterIsInstance<ChangeType.BookmarkUpdate>().firstOrNull()

        if (bookmarkUpdate != null) {
            // Bookmark changes are applied to the bound row in place instead of rebinding it
            holder.updateBookmarks(bookmarkUpdate.bookmarks)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Grid positions take the view type of the grid adapter's item at internalIndex plus the
     * column count. Until the paged list reaches that index, GRID_ROW's ordinal is returned
     * instead. Unmapped positions get UNKNOWN.
     */
    override fun getItemViewType(position: Int): Int {
        val mappedValue = getItem(position)
        val rowType = mappedValue?.section?.row?.type
        val gridContainer = mappedValue?.takeIf { rowType == CmsRowType.GRID }?.let { gridContainers[it.sectionIndex] }

        return when {
            mappedValue != null && gridContainer != null -> {
                val gridAdapter = gridContainer.adapter
                if (gridAdapter.itemCount > mappedValue.internalIndex && mappedValue.internalIndex >= 0) {
                    val type = gridAdapter.getItemViewType(mappedValue.internalIndex)
                    gridRowViewTypeEncoder.encodeViewType(CmsGridRowViewTypeEncoder.GridRowViewType(type, mappedValue.section.numColumns))
                } else {
                    CmsRowType.GRID_ROW.ordinal
                }
            }
            else -> rowType?.ordinal ?: CmsRowType.UNKNOWN.ordinal
        }
    }

    override fun onViewRecycled(holder: CmsPageRowViewHolder) {
        // recycle() hands back the state to keep for this row before the holder is reused.
        val instanceState = holder.recycle()

        // Cleared so a listener set during bind does not stay on a view that will next show
        // another row.
        holder.view.onFocusChangeListener = null

        holder.rowId?.let { rowId ->
            states[rowId] = instanceState
            viewHolderReferences.remove(rowId)
        }

        super.onViewRecycled(holder)
    }

    /**
     * Forever-observers would keep firing after detachment, so they are removed here and every
     * grid adapter is emptied.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)

        removeGridObservers()
        gridContainers.forEach {
            it.value.adapter.clearAll()
        }
    }

    /**
     * Counts mapped positions, so one grid row can add several positions to the total.
     */
    override fun getItemCount(): Int = indexMapper.getMappedItemCount()

    /**
     * Grid adapters and ribbon holders read pageData when they are built, so set it before
     * submitRows.
     */
    fun set(pageData: CustomPage.Data) {
        this.pageData = pageData
    }

    fun set(pageFocus: CmsFocus) {
        this.pageFocus = pageFocus
    }

    override fun updateBookmarks(bookmarks: List<Bookmark>) {
        // Sent as a payload over every position so bound holders update bookmarks without a full
        // rebind.
        notifyItemRangeChanged(0, itemCount, ChangeType.BookmarkUpdate(bookmarks))
    }

    override fun updateFavorites(favorites: List<Favorite>) {
        // Stored for grid adapters created later and pushed to the existing ones.
        this.favorites = favorites

        gridContainers.forEach {
            it.value.adapter.updateFavorites(favorites)
        }
    }

    override fun receivedWindowFocus() {
        super.receivedWindowFocus()
        gridContainers.forEach {
            it.value.adapter.receivedWindowFocus()
        }
    }

    override fun lostWindowFocus() {
        super.lostWindowFocus()
        gridContainers.forEach {
            it.value.adapter.lostWindowFocus()
        }
    }

    open fun submitRows(rows: List<CmsRow>) {
        // Positions present both before and after are marked changed, and the difference is
        // inserted or removed at the end.
        val oldItemCount = indexMapper.getMappedItemCount()
        updateRows(rows)
        val newItemCount = indexMapper.getMappedItemCount()

        notifyPartialUpdate(oldItemCount, newItemCount)
    }

    fun updateRowsForFilter(rows: List<CmsRow>) {
        val oldItemCount = indexMapper.getMappedItemCount()
        updateRows(rows)
        val newItemCount = indexMapper.getMappedItemCount()
        // Positions before this index are not marked changed, so the leading banner and filter
        // rows are not rebound when a filter is applied.
        val filterGridRowIndex = findFilterGridStartIndex(rows)

        notifyPartialUpdate(startIndex = filterGridRowIndex, rowsBefore = oldItemCount, rowsAfter = newItemCount)
    }

    // Index of the first row after the leading banner/filter rows
    private fun findFilterGridStartIndex(rows: List<CmsRow>): Int {
        var filterGridRowIndex = 0
        for ((index, row) in rows.withIndex()) {
            when (row.type) {
                CmsRowType.BANNER,
                CmsRowType.FILTER -> {
                    filterGridRowIndex = index + 1
                }
                else -> {
                    break
                }
            }
        }
        return filterGridRowIndex
    }

    /**
     * Example: 10 positions before, 14 after and startIndex 2 mark positions 2 to 9 changed and
     * insert 4 at 10; going from 10 to 6 marks 2 to 5 changed and removes 4 at 6.
     */
    private fun notifyPartialUpdate(rowsBefore: Int, rowsAfter: Int, startIndex: Int = 0) {
        val rowsDiff = rowsAfter - rowsBefore
        when {
            rowsDiff == 0 -> {
                notifyChange(startIndex, rowsAfter)
            }
            rowsDiff > 0 -> {
                notifyChange(startIndex, rowsBefore)
                notifyItemRangeInserted(rowsBefore, rowsDiff)
            }
            else -> {
                notifyChange(startIndex, rowsAfter)
                notifyItemRangeRemoved(rowsAfter, -rowsDiff)
            }
        }
    }

    private fun notifyChange(startIndex: Int, endIndex: Int) {
        // Empty or inverted ranges, such as a start index past the new count, send nothing.
        if (endIndex > startIndex) {
            notifyItemRangeChanged(startIndex, endIndex - startIndex)
        }
    }

    protected fun updateRows(rows: List<CmsRow>) {
        // State must be saved first, while registered holders still show the old rows.
        onSaveInstanceState()

        this.rows = rows
        indexMapper.setRows(rows)

        // Replaces every grid adapter, so old grid adapters stop receiving favorites and focus
        // calls.
        initGridContainers(rows)
    }

    internal fun numColumnsForCardStyle(cardStyle: RibbonCardStyle): Int =
        numColumnsForCardStyle[cardStyle] ?: 1

    /**
     * Only insert and remove events are forwarded; other grid adapter changes do not touch page
     * positions. rowIndex is fixed when the adapter is made.
     */
    private fun registerGridAdapterDataObserver(adapter: CmsRibbonAdapter, rowIndex: Int) {
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            private fun updateItemRange() {
                val section = indexMapper.getSection(rowIndex) ?: return
                // Both counts are read from the same section object, so updateItemCount must
                // change that object in place for diff to be nonzero.
                val oldItemCount = section.numRows
                val itemCount = adapter.itemCount
                indexMapper.updateItemCount(rowIndex, itemCount)

                val newItemCount = section.numRows
                val diff = newItemCount - oldItemCount
                when {
                    // Example: startIndex 5 going from 2 rows to 3 inserts one position at 7 and
                    // refreshes position 6, the former last row, which may now hold more cards.
                    diff > 0 -> {
                        this@CmsPageAdapter.notifyItemRangeInserted(section.startIndex + oldItemCount, diff)
                        if (oldItemCount > 0) {
                            this@CmsPageAdapter.notifyItemChanged(section.startIndex + oldItemCount - 1)
                        }
                    }
                    diff < 0 -> {
                        // Example: startIndex 5 going from 3 rows to 2 removes position 7 and
                        // refreshes position 6, the new last row.
                        this@CmsPageAdapter.notifyItemRangeRemoved(section.startIndex + newItemCount, -diff)
                        if (newItemCount > 0) {
                            this@CmsPageAdapter.notifyItemChanged(section.startIndex + newItemCount - 1)
                        }
                    }
                    // Row count unchanged but items added or removed, so only the last, possibly
                    // partial, row is refreshed.
                    newItemCount > 0 -> {
                        this@CmsPageAdapter.notifyItemChanged(section.startIndex + newItemCount - 1)
                    }
                }
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                updateItemRange()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                updateItemRange()
            }
        })
    }

    private fun removeGridObservers() {
        // observeForever is not tied to a lifecycle, so each observer must be removed by hand.
        gridObservers.forEach { (model, observer) -> model.items.removeObserver(observer) }
        gridObservers.clear()
    }

    private fun initGridContainers(rows: List<CmsRow>) {
        // Old observers are removed before the containers are cleared, so no pending first-load
        // callback writes into the new mapper.
        removeGridObservers()
        gridContainers.clear()

        rows.forEachIndexed { index, row ->
            if (row.type == CmsRowType.GRID) {
                // GRID rows that are not CmsRowGrid get no container and stay unbound.
                val gridRow = row as? CmsRowGrid ?: return@forEachIndexed

                val model = CmsGridViewModel(gridRow)
                val adapter = CmsRibbonAdapter(gridRow.properties, gridRow.focus, pageData, gridRow.pageProperties, pageType, favorites, gridRow.style, gridRow.cardSize)
                registerGridAdapterDataObserver(adapter, index)

                // Applies the first loaded list only, then detaches itself
                val observer = object : Observer<PagedList<RibbonAsset>> {
                    override fun onChanged(updatedList: PagedList<RibbonAsset>) {
                        // Column count is read at load time, so a card style map set after the
                        // rows were submitted still takes effect.
                        val numColumns = numColumnsForCardStyle(row.style)
                        indexMapper.updateNumColumns(index, numColumns)

                        adapter.submitList(updatedList)
                        // The grid's first position is refreshed so it rebinds with the loaded
                        // items.
                        indexMapper.getSection(index)?.takeIf { it.numRows > 0 }?.let { notifyItemChanged(it.startIndex) }
                        model.items.removeObserver(this)
                        gridObservers.remove(model)
                    }
                }
                gridObservers[model] = observer
                model.items.observeForever(observer)

                // Stored under the row index, matching MappedValue.sectionIndex used in
                // getItemViewType and onBindViewHolder.
                gridContainers[index] = CmsPageGridContainer(model, adapter)
            }
        }
    }

    /**
     * Returns null for positions the index mapper cannot map.
     */
    fun getItem(position: Int): CmsPageIndexMapper.MappedValue? = indexMapper.getMappedIndex(position)

    private sealed class ChangeType {
        class BookmarkUpdate(val bookmarks: List<Bookmark>) : ChangeType()
    }

    private fun onSaveInstanceState() {
        // Holders already garbage-collected are skipped; their last state from onViewRecycled
        // stays in states.
        viewHolderReferences.forEach { entry ->
            entry.value.reference.get()?.let { holder ->
                val instanceState = holder.saveInstanceState()
                states[entry.value.rowId] = instanceState
            }
        }
    }
}
