/*
 * Feeds a paged list of ribbon assets into cell view holders and picks each cell's layout from the
 * asset's card type. On every bind, a lazily built and cached CellViewModelFactory converts the
 * asset and calls back with a view model. That view model is stored against its holder and then
 * bound. The factory also gets an action callback that puts adult assets behind a pin, and a focus
 * listener that forwards focus to the hosting context and to row listeners. Stored view models are
 * cleared on recycle and all end binding when the adapter detaches. Poster size, bookmark and
 * favorite changes trigger range rebinds.
 */
package com.brarono.andrometv.view.page.rowAdapters

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.brarono.andrometv.view.cell.Cell
import com.brarono.andrometv.view.cell.CellFocusListener
import com.brarono.andrometv.view.cell.utils.CellSizeUtil
import com.brarono.andrometv.view.cell.utils.CellViewModelStorage
import com.brarono.andrometv.view.cell.viewmodels.CellViewModelFactory
import com.brarono.andrometv.view.common.util.AdultPinHandler
import com.brarono.andrometv.view.page.CmsAssetActionHandler
import com.brarono.andrometv.view.page.common.DetailFocusListener
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.cms.CmsScheduleDetail
import com.brarono.tv.androidlib.data.custompage.common.PageProperty
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardSize
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonProperty
import com.brarono.tv.androidlib.data.custompage.ribbon.shouldHideMiniDetail
import com.brarono.tv.androidlib.data.history.Bookmark
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.history.HistoryListener
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.util.AdultManager
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import java.lang.ref.WeakReference

class CmsRibbonAdapter(
    private val properties: List<RibbonProperty>,
    private val focus: CmsFocus,
    private val pageData: CustomPage.Data,
    private val pageProperties: List<PageProperty>,
    private val pageType: PageType,
    private var favorites: List<Favorite>?,
    style: RibbonCardStyle = RibbonCardStyle.LANDSCAPE,
    private var size: RibbonCardSize = RibbonCardSize.NORMAL,
    val recyclerviewListener: WeakReference<CellFocusListener>? = null
) : PagedListAdapter<RibbonAsset, Cell.ViewHolder>(DIFF_CALLBACK), HistoryListener, CellViewModelStorage.FocusNotifiable {

    /**
     * Extra focus listeners keyed by adapter position. They are looked up when focus changes, so
     * the one registered for a position is notified along with the constructor's single listener.
     */
    val recyclerviewListeners = mutableMapOf<Int, WeakReference<CellFocusListener>>()
    override val viewModelStorage = CellViewModelStorage()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Cell.ViewHolder {
        return Cell.createViewHolder(parent, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        // A null item (a page not yet loaded) falls back to the base adapter's default view type.
        return getItem(position)?.cardType?.value ?: super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: Cell.ViewHolder, position: Int) {
        // A null item leaves the holder as prepared by nothing, since binding is skipped entirely.
        getItem(position)?.let { item ->
            Cell.prepareViewHolder(holder, position, posterSize)
            // The favorites list is read at bind time, so updateFavorites must trigger a rebind
            // before changes show in cells.
            getFactory().convert(
                item,
                favorites,
                { action ->
                    val context = holder.itemView.context
                    // Adult assets require the pin unless adult mode is already active
                    if (item.asset.adult == true && !AdultManager.inAdultMode) {
                        // The action runs only on an OK result; any other pin result drops it
                        // silently.
                        AdultPinHandler.requestPin { result ->
                            when (result) {
                                AdultPinHandler.AdultResult.OK -> handleAction(context, action)
                                else -> Unit
                            }
                        }
                    } else {
                        handleAction(context, action)
                    }
                },
                { viewModel ->
                    viewModelStorage.store(viewModel, holder)
                    // The view model is stored before binding so that onViewRecycled can take it
                    // back out for this holder and clear the view.
                    Cell.bindViewHolder(holder, position, viewModel)
                },
                if (LibrarySettings.isAndroid()) null else object : CellFocusListener {
                    // This listener exists only when LibrarySettings.isAndroid() is false;
                    // otherwise the factory receives null and no focus is forwarded.
                    override fun onFocus(asset: RibbonDetail?, schedule: CmsScheduleDetail?) {
                        // Mini detail is skipped when the ribbon properties hide it or the
                        // schedule's channel is adult. A null schedule still shows detail because
                        // null != true. Row listeners below are notified in every case.
                        if (!properties.shouldHideMiniDetail() && schedule?.channel?.adult != true) {
                            // The schedule id may be null here, so the recording lookup gets null
                            // for assets without a schedule.
                            pageData.recordings.findRecordingForSchedule(schedule?.schedule?.id).also { recording ->
                                (holder.itemView.context as? DetailFocusListener)?.onFocus(asset, schedule, pageData.channelRights, recording)
                            }
                        }
                        recyclerviewListener?.get()?.onFocus()
                        // The position is the one captured at this bind, not the holder's current
                        // adapter position.
                        recyclerviewListeners[position]?.get()?.onFocus()
                    }

                    override fun onFocusLost() {
                        (holder.itemView.context as? DetailFocusListener)?.onFocusLost()
                        recyclerviewListener?.get()?.onFocusLost()
                        recyclerviewListeners[position]?.get()?.onFocusLost()
                    }
                }
            )
        }
    }

    override fun onBindViewHolder(holder: Cell.ViewHolder, position: Int, payloads: List<Any>) {
        // A POSTER_SIZE payload only resizes the existing cell. Any other payload goes to the base
        // implementation, which does a full bind.
        if (payloads.contains(ChangeType.POSTER_SIZE)) {
            Cell.resizeViewHolder(holder, posterSize)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onViewRecycled(holder: Cell.ViewHolder) {
        // deleteViewModel removes and returns the view model stored for this holder, which
        // clearView then uses.
        Cell.clearView(holder, viewModelStorage.deleteViewModel(holder))
        super.onViewRecycled(holder)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Ends binding on every stored view model once the list is no longer attached.
        clearAll()
    }

    fun clearAll() =
        viewModelStorage.all().forEach { viewModel -> viewModel.endBinding() }

    /**
     * The initial size is derived from the constructor's style and size; style is not kept after
     * this.
     */
    private var posterSize = CellSizeUtil.posterSizeForStyle(style, size)
    fun setPosterSize(value: CellSizeUtil.Size) {
        if (posterSize != value) {
            posterSize = value
            // Setting an equal value does nothing. Otherwise every item is rebound with the
            // POSTER_SIZE payload, so cells are resized rather than reconverted.
            notifyItemRangeChanged(0, itemCount, ChangeType.POSTER_SIZE)
        }
    }

    private fun handleAction(context: Context, action: AssetAction) =
        if (context is Activity) CmsAssetActionHandler.handle(action, context) else Unit

    private var factory: CellViewModelFactory? = null

    /**
     * The factory is built on the first bind from constructor values and page data, then reused
     * for every later bind.
     */
    private fun getFactory(): CellViewModelFactory {
        return factory ?: CellViewModelFactory(
            properties,
            pageProperties,
            pageType,
            focus,
            size,
            pageData.deviceChannelRights,
            pageData.channelRights,
            pageData.recordings
        ).also { factory = it }
    }

    enum class ChangeType {
        POSTER_SIZE
    }

    override fun updateBookmarks(bookmarks: List<Bookmark>) =
        ThreadHelper.postOnMainThread {
            // Each item is rebound without a payload, so every cell is converted again through the
            // factory.
            notifyItemRangeChanged(0, itemCount)
        }

    override fun updateFavorites(favorites: List<Favorite>) {
        // The list is assigned before the post, so the rebind on the main thread reads the new
        // favorites.
        this.favorites = favorites
        ThreadHelper.postOnMainThread {
            notifyItemRangeChanged(0, itemCount)
        }
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<RibbonAsset>() {
            // Identity is asset id plus asset type, so equal ids with different types count as
            // different items.
            override fun areItemsTheSame(
                oldItem: RibbonAsset,
                newItem: RibbonAsset
            ): Boolean =
                oldItem.asset.id == newItem.asset.id
                        && oldItem.asset.type == newItem.asset.type

            // Note that in kotlin, == checking on data classes compares all contents, but in Java,
            // typically you'll implement Object#equals, and use it to compare object contents.
            override fun areContentsTheSame(
                oldItem: RibbonAsset,
                newItem: RibbonAsset
            ): Boolean =
                oldItem.asset.id == newItem.asset.id
                        && oldItem.asset.type == newItem.asset.type
                        && oldItem.asset.image == newItem.asset.image
        }
    }
}
