/*
 * Shows one horizontal slice of a grid as a fixed row of cells, with an optional header and an
 * error message. createViewHolders fills rowView with one holder per column, and setRowData binds
 * adapter positions from rangeFrom to each holder and stores the grid. onMeasure then derives the
 * width left for cells, and updateSizes turns it into cell and poster sizes for the content view,
 * the adapter and each holder. updateSizes does nothing until setRowData has stored a grid. Focus
 * callbacks fade the header and cells in and out and remember the focused column, which survives
 * instance-state saving and is used when focus re-enters the row.
 */
package com.brarono.andrometv.view.page.rows.grid

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.brarono.andrometv.view.cell.Cell
import com.brarono.andrometv.view.cell.CellFocusListener
import com.brarono.andrometv.view.cell.utils.CellSizeUtil
import com.brarono.andrometv.view.common.extensions.setTextOrHide
import com.brarono.andrometv.view.page.R
import com.brarono.andrometv.view.page.common.CmsFadeAnimator
import com.brarono.andrometv.view.page.common.CmsRowPaddingProvider
import com.brarono.andrometv.view.page.rowAdapters.CmsRibbonAdapter
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.data.custompage.cms.CmsScheduleDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.history.Bookmark
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.history.HistoryListener
import com.brarono.tv.androidlib.data.librarysettings.Platform
import java.lang.ref.WeakReference

class CmsGridRowView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr), CellFocusListener, HistoryListener {

    companion object {
        /**
         * Bundle keys under which onSaveInstanceState stores the parent's state and the remembered
         * focus column.
         */
        private const val STATE_SUPER_STATE = "superState"
        private const val STATE_FOCUSED_INDEX = "focusedIndex"
    }

    /**
     * Pool that createViewHolders draws from; when it is null, the adapter creates every cell.
     */
    var viewPool: RecyclerView.RecycledViewPool? = null

    /**
     * Set at the end of setRowData and nulled by clear; updateSizes returns early while it is
     * null.
     */
    private var grid: CmsRowGrid? = null
    private var adapter: CmsRibbonAdapter? = null
    /**
     * One holder per column, in the same order as rowView's children; holder i shows adapter
     * position rangeFrom + i.
     */
    private val viewHolders = ArrayList<Cell.ViewHolder>()

    /**
     * Last computed sizes, kept so that a pass without a usable width can still reapply them.
     */
    private var posterSize: CellSizeUtil.Size? = null
    private var cellSize: CellSizeUtil.Size? = null

    /**
     * Column that last took focus while its lifecycle was RESUMED; -1 means none, so focus entry
     * falls back to the first cell.
     */
    private var focusIndex = -1

    private val container: ViewGroup
    private val headerView: LinearLayout
    private val titleView: TextView
    private val contentView: View
    private val errorView: TextView
    private val rowView: LinearLayout

    init {
        // Every platform other than ANDROID gets the TV layout.
        if (LibrarySettings.platform != Platform.ANDROID) {
            LayoutInflater.from(context).inflate(R.layout.cms_row_grid_androidtv, this, true)
        } else {
            LayoutInflater.from(context).inflate(R.layout.cms_row_grid_android, this, true)
        }

        orientation = VERTICAL
        container = findViewById(R.id.container)
        headerView = findViewById(R.id.title_container)
        // The header starts at the shared CmsFadeAnimator.alpha, the same value setRowData gives
        // to bound cells.
        headerView.alpha = CmsFadeAnimator.alpha
        titleView = findViewById(R.id.title)
        contentView = findViewById(R.id.content)

        errorView = findViewById(R.id.error_message)

        rowView = findViewById(R.id.row_view)

        // Children may draw past this view's bounds and padding instead of being clipped.
        clipChildren = false
        clipToPadding = false

        // Only the start padding is replaced by CmsRowPaddingProvider's value; the other sides
        // keep their current values.
        setPadding(
            CmsRowPaddingProvider.getPaddingStart(context),
            paddingTop,
            paddingRight,
            paddingBottom
        )
    }

    private var showHeader: Boolean
        get() = headerView.visibility == View.VISIBLE
        set(value) {
            headerView.visibility = if (value) View.VISIBLE else View.GONE
        }

    private var title: String?
        get() = titleView.text.toString()
        set(value) {
            titleView.setTextOrHide(value)
        }

    private var showErrorMessage: Boolean
        get() = errorView.visibility == View.VISIBLE
        set(value) {
            errorView.visibility = if (value) View.VISIBLE else View.GONE
        }

    private var errorMessage: String
        get() = errorView.text.toString()
        set(value) {
            errorView.text = value
        }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null, 0)

    /**
     * Rebuilds the row with numColumns cells of viewType, dropping old holders and child views
     * first. Each slot takes a pooled Cell.ViewHolder if the pool has one, otherwise the adapter
     * creates a holder. The cached sizes are then reapplied, because updateSizes with no width
     * computes nothing new.
     */
    fun createViewHolders(adapter: CmsRibbonAdapter, viewType: Int, numColumns: Int) {
        viewHolders.clear()
        rowView.removeAllViews()

        for (index in 0 until numColumns) {
            // Reuse a recycled cell of the right type, otherwise create a new one
            val viewHolder =
                when (val recycledView = viewPool?.getRecycledView(viewType)) {
                    is Cell.ViewHolder -> recycledView
                    null -> null
                    else -> {
                        // A pooled holder of another class goes back to the pool, and a new cell
                        // is created instead.
                        viewPool?.putRecycledView(recycledView)
                        null
                    }
                }?.also {
                    // A reused holder passes through the adapter's recycle hook before it is
                    // placed in the row.
                    adapter.onViewRecycled(it)
                } ?: run {
                    val newViewHolder = adapter.onCreateViewHolder(this, viewType)
                    newViewHolder
                }
            viewHolders.add(viewHolder)

            val view = viewHolder.itemView
            // INVISIBLE rather than GONE, so an unbound slot still takes its share of the row
            // until setRowData binds it.
            view.isInvisible = true

            rowView.addView(view)
        }

        updateSizes()
    }

    private fun clearViewHolders() {
        viewHolders.forEach {
            it.clear()
        }
    }

    /**
     * Splits the width evenly over the columns and subtracts both horizontal cell margins. For
     * example, a width of 1200 with 4 holders and a 10 px margin gives 1200 / 4 - 20 = 280. A null
     * width gives 0, which makes updateSizes keep its cached sizes.
     */
    private fun calculateCellWidth(viewWidth: Int?): Int {
        if (viewWidth == null) {
            return 0
        }
        val containerWidth = viewWidth
        val margin = 2 * resources.getDimensionPixelSize(R.dimen.cell_margin_horizontal)
        val maxCells = viewHolders.size

        return (containerWidth / maxCells) - margin
    }

    /**
     * The poster is narrower than the cell by the focus-wrapper padding on both sides.
     */
    private fun calculatePosterSize(grid: CmsRowGrid, cellWidth: Int): CellSizeUtil.Size {
        return CellSizeUtil.posterSizeForStyle(
            grid.style,
            grid.cardSize,
            cellWidth - (2 * resources.getDimensionPixelSize(R.dimen.cell_focus_wrapper_padding)),
        )
    }

    /**
     * The content view must fit the cell height plus its own vertical padding. Its layout params
     * are assigned only when the height differs, since each assignment requests a new layout.
     */
    private fun updateContentHeight(cellSize: CellSizeUtil.Size) {
        val cellSizeHeight =
            cellSize.height + (contentView.paddingTop + contentView.paddingBottom)
        if (cellSizeHeight != contentView.height) {
            contentView.layoutParams = contentView.layoutParams.apply {
                height = cellSizeHeight
            }
        }
    }

    /**
     * Applies whichever sizes are known: the poster size goes to the adapter and to every holder's
     * resize, and the cell width goes to each item's layout params when its measured width
     * differs.
     */
    private fun updateCellWidthAndPosterSize(posterSize: CellSizeUtil.Size?, cellSize: CellSizeUtil.Size?) {
        if (posterSize != null || cellSize != null) {
            if (posterSize != null) {
                adapter?.setPosterSize(posterSize)
            }

            viewHolders.forEach { holder ->
                if (cellSize != null) {
                    val view = holder.itemView
                    val cellSizeWidth = cellSize.width
                    if (view.measuredWidth != cellSizeWidth) {
                        view.layoutParams = view.layoutParams.apply {
                            width = cellSizeWidth
                        }
                    }
                }
                posterSize?.let {
                    holder.resize(it)
                }
            }
        }
    }

    private fun updateSizes(viewWidth: Int? = null) {
        val grid = grid ?: return

        // A width of 0 or less leaves cellSize and posterSize unchanged, but they are still
        // reapplied below.
        val cellWidth = calculateCellWidth(viewWidth)
        if (cellWidth > 0) {
            cellSize = CellSizeUtil.cellSizeForStyle(grid.style, grid.cardSize, grid.properties, cellWidth)
            posterSize = calculatePosterSize(grid, cellWidth)
        }

        cellSize?.let(::updateContentHeight)
        updateCellWidthAndPosterSize(posterSize, cellSize)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val viewWidth = MeasureSpec.getSize(widthMeasureSpec)

        // Width left for cells is the measured width minus the horizontal padding of this view and
        // of the three nested containers.
        val contentWidth =
            viewWidth -
                    paddingStart -
                    paddingEnd -
                    container.paddingStart -
                    container.paddingEnd -
                    contentView.paddingStart -
                    contentView.paddingEnd -
                    rowView.paddingStart -
                    rowView.paddingEnd

        // Sizes are set before super.onMeasure so that children are measured with the new layout
        // params.
        updateSizes(contentWidth)

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Binds one slice of the grid: holder i gets position rangeFrom + i when that is below
     * rangeUntil. For example, with 4 columns, rangeFrom 8 and rangeUntil 10, holders 0 and 1 show
     * positions 8 and 9, and holders 2 and 3 stay invisible but keep their space. The header
     * appears only on the slice that starts at 0.
     */
    fun setRowData(grid: CmsRowGrid, adapter: CmsRibbonAdapter, rangeFrom: Int, rangeUntil: Int) {
        clear()

        showHeader = rangeFrom == 0
        title = grid.title

        errorMessage = grid.message
        // The message appears only when rangeUntil is 0, that is, when there are no positions to
        // show.
        showErrorMessage = rangeUntil == 0 && errorMessage.isNotEmpty()

        viewHolders.forEachIndexed { index, viewHolder ->
            val position = index + rangeFrom

            if (rangeFrom <= position && position < rangeUntil) {
                adapter.bindViewHolder(viewHolder, position)
                viewHolder.itemView.isVisible = true
                viewHolder.itemView.alpha = CmsFadeAnimator.alpha
            } else {
                viewHolder.itemView.isInvisible = true
            }
            // Every column's position, bound or not, maps in the adapter to a weak reference to
            // this row, so the adapter's map does not keep the view alive.
            adapter.recyclerviewListeners[position] = WeakReference(this)
        }
        // Stored only after clear() has nulled grid, so sizing resumes from here on.
        this.grid = grid
        this.adapter = adapter
    }

    override fun updateFavorites(favorites: List<Favorite>) {
    }

    override fun updateBookmarks(bookmarks: List<Bookmark>) {
        adapter?.updateBookmarks(bookmarks)
    }

    /**
     * indexOf returns -1 when no child has focus, and getOrNull then yields null, leaving
     * focusIndex unchanged. A column is remembered only when its cell's view-tree lifecycle is
     * RESUMED.
     */
    override fun onFocus(asset: RibbonDetail?, schedule: CmsScheduleDetail?) {
        fadeIn()
        val index = rowView.children.indexOf(rowView.focusedChild)
        val childState = viewHolders.getOrNull(index)?.itemView?.findViewTreeLifecycleOwner()?.lifecycle?.currentState
        if (childState == Lifecycle.State.RESUMED) {
            focusIndex = index
        }
    }

    override fun onFocusLost() {
        fadeOut()
    }

    /**
     * The adapter is told about window focus changes, and the row fades back in when one of its
     * children still holds focus.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            adapter?.receivedWindowFocus()
            if (focusedChild != null) {
                fadeIn()
            }
        } else {
            adapter?.lostWindowFocus()
        }
    }

    /**
     * Resets texts, drops the grid so sizing stops, and clears each holder; the holders stay
     * attached for the next setRowData.
     */
    fun clear() {
        title = ""
        errorMessage = ""
        grid = null
        clearViewHolders()
    }

    /**
     * Focus goes to the remembered column first, then to the first cell, then to default search.
     * The chain moves on only when a holder is missing, because requestFocus returns false, not
     * null, when a cell refuses focus.
     */
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        return viewHolders.getOrNull(focusIndex)?.itemView?.requestFocus()
            ?: viewHolders.firstOrNull()?.itemView?.requestFocus()
            ?: super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }

    /**
     * Only a Bundle is handled: the parent's state is unwrapped from it and the saved column is
     * restored.
     */
    public override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            super.onRestoreInstanceState(state.getParcelable(STATE_SUPER_STATE))
            focusIndex = state.getInt(STATE_FOCUSED_INDEX)
        }
    }

    /**
     * Wraps the parent's state in a Bundle together with focusIndex.
     */
    public override fun onSaveInstanceState(): Parcelable {
        val data = Bundle()

        data.putInt(STATE_FOCUSED_INDEX, focusIndex)
        data.putParcelable(STATE_SUPER_STATE, super.onSaveInstanceState())

        return data
    }

    /**
     * The header and every cell fade together, so the whole row changes as one.
     */
    private fun fadeIn() {
        CmsFadeAnimator.fadeRowIn(headerView)
        viewHolders.forEach {
            CmsFadeAnimator.fadeRowIn(it.itemView!!)
        }
    }

    private fun fadeOut() {
        CmsFadeAnimator.fadeRowOut(headerView)
        viewHolders.forEach {
            CmsFadeAnimator.fadeRowOut(it.itemView!!)
        }
    }
}
