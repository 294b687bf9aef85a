/*
 * Inserts a detail card at adapter position 0 ahead of the CMS rows from CmsPageAdapter, and
 * shifts each of those rows down by one position. The card's layout is chosen when its holder is
 * created, from the kind of content in detailRow and the screen size. Partial refreshes call
 * notifyItemChanged(0, ChangeType), so the holder updates only the affected part of the card. New
 * tab lists are stored and flagged as pending, so a full rebind of the card also applies them.
 */
package brarono.be.nebula.ui.detail

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.ViewGroup

import brarono.be.nebula.R

import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterViewModel
import com.brarono.andrometv.view.page.holder.CmsPageRowViewHolder
import com.brarono.andrometv.view.page.pageAdapter.CmsPageAdapter
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowType
import com.brarono.tv.androidlib.data.history.Bookmark
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.util.thread.ThreadHelper

/**
 * Adapter for the detail page.
 * Mainly it overrides some methods of the [CmsPageAdapter] and adds methods to handle general card data
 * It also adds a [DetailRowViewHolder] for [DetailRow]'s at position 0
 */
class DetailPageAdapter(private var detailRow: DetailRow, filterViewModel: FilterViewModel, favorites: List<Favorite>?) : CmsPageAdapter(filterViewModel, favorites, PageType.DETAIL) {

    /**
     * Holds the latest tab list, so it can still be applied when the card is fully rebound.
     */
    private var tabs: List<DetailTab> = listOf()
    /**
     * Set by setTabs and cleared once the tabs have been passed to a holder.
     */
    private var tabsChanged: Boolean = false

    override fun getItemCount(): Int {
        // Adds one item, the detail card, to the CMS rows counted by the parent.
        return super.getItemCount() + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            CmsRowType.DETAIL.ordinal
        } else {
            // Shifts positions by one, so CMS row 0 maps to adapter position 1.
            super.getItemViewType(position - 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CmsPageRowViewHolder {
        return if (viewType == CmsRowType.DETAIL.ordinal) {
            // The layout depends on detailRow as it is when the holder is created, not when it is
            // bound.
            val layoutRes = getDetailLayoutResource(parent.context)
            val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
            DetailRowViewHolder(view)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: CmsPageRowViewHolder, position: Int) {
        if (holder is DetailRowViewHolder) {
            holder.bindTo(detailRow)
            if (tabsChanged) {
                // Covers the case where the card is fully rebound instead of receiving the TABS
                // payload, so the pending tabs still reach it.
                updateTabs(holder) // Apply pending tab changes to the newly bound card
            }
        } else {
            super.onBindViewHolder(holder, position - 1)
        }
    }

    override fun onBindViewHolder(holder: CmsPageRowViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder is DetailRowViewHolder && payloads.isNotEmpty()) {
            // Several payloads can be merged into one bind, so each one is applied in turn.
            for (payload in payloads) {
                if (payload == ChangeType.CACHED_DATA) {
                    holder.updateCachedData()
                } else if (payload == ChangeType.RECORDINGS) {
                    holder.updateRecordings(detailRow.recordingDevice)
                } else if (payload == ChangeType.CARD) {
                    holder.updateCard()
                } else if (payload == ChangeType.REMINDER) {
                    holder.updateReminder()
                } else if (payload == ChangeType.TABS) {
                    updateTabs(holder)
                } else {
                    super.onBindViewHolder(holder, position, payloads)
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun updateBookmarks(bookmarks: List<Bookmark>) {
        super.updateBookmarks(bookmarks)
        detailRow.bookmarks = bookmarks ?: listOf()
        // Redraws only the detail card, because its bookmark state is read from detailRow.
        notifyItemChanged(0)
    }

    override fun updateFavorites(favorites: List<Favorite>) {
        super.updateFavorites(favorites)
        detailRow.favorites = favorites ?: listOf()
        notifyItemChanged(0)
    }

    override fun submitRows(rows: List<CmsRow>) {
        // Runs on the main thread because RecyclerView change notifications must be sent from
        // there.
        ThreadHelper.postOnMainThread {

            val currentSize = itemCount
            updateRows(rows)
            val newSize = itemCount

            // Both counts include the detail card, so the changed range starts at 1. For example,
            // going from 5 to 3 items marks positions 1 to 2 as changed and removes 2 items
            // starting at position 3.
            notifyItemRangeChanged(1, (Math.min(currentSize, newSize) - 1))

            if (currentSize > newSize) {
                notifyItemRangeRemoved(newSize, (currentSize - newSize))
            } else if (currentSize < newSize) {
                notifyItemRangeInserted(currentSize, (newSize - currentSize))
            }
        }
    }

    /**
     * Set the detail data
     */
    fun setDetailRow(detailRow: DetailRow) {
        this.detailRow = detailRow
        notifyItemChanged(0)
    }

    /**
     * Only update the card view
     */
    fun updateDetailRowCard() {
        notifyItemChanged(0, ChangeType.CARD)
    }

    /**
     * Update the detail card's cached data
     */
    fun updateDetailRowCachedData() {
        notifyItemChanged(0, ChangeType.CACHED_DATA)
    }

    /**
     * Update the detail recordings
     */
    fun updateDetailRowRecordings() {
        notifyItemChanged(0, ChangeType.RECORDINGS)
    }

    /**
     * Update the details reminder
     */
    fun updateDetailRowReminder() {
        notifyItemChanged(0, ChangeType.REMINDER)
    }

    /**
     * Update the detail tabs
     */
    fun updateDetailRowTabs(tabs: List<DetailTab>) {
        setTabs(tabs)
        // The tabs are stored before the notification, so whichever bind path runs next can read
        // them.
        notifyItemChanged(0, ChangeType.TABS)
    }

    private fun setTabs(tabs: List<DetailTab>) {
        this.tabs = tabs
        tabsChanged = true
    }

    private fun updateTabs(holder: DetailRowViewHolder) {
        holder.updateTabs(tabs)
        tabsChanged = false
    }

    private fun getDetailLayoutResource(context: Context): Int {

        // A context that is not an Activity skips the size check and gets the non-phone layout.
        val activity = (if (context is Activity) context else null)
        val isMobile: Boolean

        if (activity != null) {

            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)

            // Converts pixels to dp. For example, 1080x1920 pixels at density 3 gives 360x640 dp,
            // and since 360 is under 600 the phone layout is used.
            val dpWidth  = displayMetrics.widthPixels / displayMetrics.density
            val dpHeight = displayMetrics.heightPixels / displayMetrics.density

            // Treat screens smaller than 600dp in either dimension as phones
            isMobile = (dpWidth < 600 || dpHeight < 600)
        } else {
            isMobile = false
        }

        // Show and series are checked before vod and bundle, so the EPG layout wins if both kinds
        // are set.
        return if (detailRow.show != null || detailRow.series != null) {
            if (isMobile) {
                R.layout.detail_fragment_phone_epg
            } else {
                R.layout.detail_fragment_epg
            }
        } else if (detailRow.vod != null || detailRow.bundle != null) {
            if (isMobile) {
                R.layout.detail_fragment_phone_vod
            } else {
                R.layout.detail_fragment_vod
            }
        } else {
            0
        }
    }

    /**
     * These payloads are sent with notifyItemChanged(0, ...) to refresh a single part of the
     * detail card.
     */
    private enum class ChangeType {
        CARD,
        CACHED_DATA,
        RECORDINGS,
        REMINDER,
        TABS
    }
}
