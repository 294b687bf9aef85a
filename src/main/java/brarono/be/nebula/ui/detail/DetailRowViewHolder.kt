/*
 * Builds one DetailCard for a DetailRow and forwards the adapter's partial updates to it. The card
 * type is chosen by the first non-null field, checked in the order show, vod, series, bundle.
 * Every update call does nothing when no card was created.
 */
package brarono.be.nebula.ui.detail

import android.app.Activity
import android.view.View

import com.brarono.andrometv.view.page.holder.CmsPageRowViewHolder
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow

/**
 * View holder for the detail page
 * It creates the matching [DetailCard] and passes updates to it
 */
class DetailRowViewHolder(view: View) : CmsPageRowViewHolder(view) {

    /**
     * Replaced on every bindTo call, so updates always reach the card for the most recently bound
     * row.
     */
    private var card: DetailCard? = null

    override fun bindTo(row: CmsRow) {

        // Rows that are not DetailRow are ignored, and the previous card is kept.
        if (row !is DetailRow) {
            return
        }

        card = if (row.show != null) {
            EPGDetailCard(itemView, row, if (view.context is Activity) { view.context as Activity } else null)
        } else if (row.vod != null) {
            VODDetailCard(itemView, row, if (view.context is Activity) { view.context as Activity } else null)
        } else if (row.series != null) {
            EPGSeriesCard(itemView, row)
        } else if (row.bundle != null) {
            BundleDetailCard(itemView, row)
        } else {
            null
        }

        // Fills in the newly created card right away, so a bind alone shows the content.
        updateCard()
    }

    fun updateCachedData() {
        card?.updateCachedData()
    }

    fun updateCard() {
        card?.updateCard()
    }

    fun updateRecordings(deviceUid: String?) {
        card?.updateRecordings(deviceUid)
    }

    fun updateReminder() {
        card?.updateReminder()
    }

    fun updateTabs(tabs: List<DetailTab>) {
        card?.updateTabs(tabs)
    }

}
