/*
 * A view model for a generic content cell that holds three text rows, icon visibility and tint
 * state, a progress percentage and an observable card image, all read by data binding through the
 * companion's binding adapters. Most icon flags report true only while the row they sit in is
 * visible. Progress comes from the live schedule window when there is one, otherwise from a
 * bookmark. Setting a channel thumbnail with a positive liveRefresh starts a coroutine, while the
 * cell is bound, that reloads the image into cardImage every interval until the cell unbinds, the
 * thumbnail is replaced or it stops being valid.
 */
package com.brarono.andrometv.view.cell.viewmodels

import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorRes
import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableField

import com.brarono.andrometv.view.cell.CellFocusListener
import com.brarono.andrometv.view.cell.R
import com.brarono.andrometv.view.cell.utils.CellSizeUtil
import com.brarono.andrometv.view.cell.utils.CellUtil
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.custompage.common.ScheduleTime
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardSize
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonSchedule
import com.brarono.tv.androidlib.data.epg.ChannelThumbnail
import com.brarono.tv.androidlib.data.history.Bookmark

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The base class hands over a nullable action; the wrapping lambda calls onClick only for a
 * non-null action, so callers never receive null.
 */
class GenericCellViewModel(onClick: (AssetAction) -> Unit = {}, onFocusListener: CellFocusListener? = null) :
    CellViewModel({ action -> action?.let(onClick) }, onFocusListener) {

    var progress: Int = 0
        private set
    var progressVisible: Boolean = false
        private set
    // These getters combine the stored flag with the host row's visibility, so hiding a row hides
    // its icons without clearing the flags: subtitles, sign language and audio description follow
    // secondRow, while radio and favorite follow firstRow.
    var subtitlesIconVisible: Boolean = false
        get() = field && secondRow.visibility == ViewGroup.VISIBLE
    var signLanguageIconVisible: Boolean = false
        get() = field && secondRow.visibility == ViewGroup.VISIBLE
    var audioDescriptionIconVisible: Boolean = false
        get() = field && secondRow.visibility == ViewGroup.VISIBLE
    var radioPlayingIconVisible: Boolean = false
        get() = field && firstRow.visibility == ViewGroup.VISIBLE
    var favoriteIconVisible: Boolean = false
        get() = field && firstRow.visibility == ViewGroup.VISIBLE

    var playIconVisible: Boolean = false
        get() = field && secondRow.visibility == ViewGroup.VISIBLE
        set(value) {
            field = value
        }

    var playIconDrawable: Int = R.color.transparent

    // An explicitly set tint wins; while null, the getter picks colorAccent or cell_meta_icon
    // depending on CellUtil.useOldEpgCards.
    @ColorRes
    var playIconTint: Int? = null
        get() = field
            ?: if (CellUtil.useOldEpgCards) R.color.colorAccent else R.color.cell_meta_icon


    var recordingIconVisible: Boolean = false
        get() = field && secondRow.visibility == ViewGroup.VISIBLE

    var recordingIconDrawable: Int = R.color.transparent

    // Unlike the other tints, this one stays null when old EPG cards are in use and nothing was
    // set.
    @ColorRes
    var recordingIconTint: Int? = null
        get() = field ?: if (CellUtil.useOldEpgCards) null else R.color.cell_meta_icon


    // The lock icon is not tied to any row's visibility, unlike the other icon flags.
    var lockIconVisible: Boolean = false

    @ColorRes
    var lockIconTint: Int? = null
        get() = field ?: if (CellUtil.useOldEpgCards) R.color.colorAccent else R.color.cell_meta_icon

    var folderVisible: Boolean = false
    var folderText: String? = null
    var cardStyle: RibbonCardStyle = RibbonCardStyle.LANDSCAPE

    var channelImage: CellImageViewModel? = null
    val firstRow: CellRowViewModel = CellRowViewModel()
    val secondRow: CellRowViewModel = CellRowViewModel()
    val scheduleLine: CellRowViewModel = CellRowViewModel()
    // Swapping the model with set() notifies bound views, and the private setter keeps this
    // ObservableField instance so existing bindings stay attached to it.
    var cardImage: ObservableField<CellImageViewModel> = ObservableField()
        private set

    fun set(text: String?, row: CellRowType) {
        getRow(row).set(text)
    }

    fun set(isBold: Boolean, row: CellRowType) {
        getRow(row).isBold = isBold
    }

    // An Int argument resolves to this color overload, not to the text or bold overloads.
    fun set(@ColorRes color: Int, row: CellRowType) {
        getRow(row).color = color
    }

    // A live published schedule takes precedence over the bookmark; with neither, the method
    // returns early and leaves the previous progress and visibility untouched.
    fun set(schedule: RibbonSchedule?, bookmark: Bookmark? = null) {
        val published: ScheduleTime? = schedule?.published
        val progressFields = when {
            published?.isLive == true -> {
                val now = DateUtil.currentTimeMillis()
                val start = published.start.time
                val end = published.end.time
                (now - start) to (end - start)
            }
            bookmark != null -> bookmark.position to bookmark.size
            else -> return
        }

        val (current, total) = progressFields
        // A zero-length window or bookmark size would divide by zero, so the bar is hidden
        // instead.
        if (total == 0L) {
            progressVisible = false
            return
        }

        // The math is done in Long before toInt. For example, start 1000, end 5000 and now 2000
        // give 1000 * 100 / 4000 = 25.
        progress = ((current * 100) / total).toInt()
        progressVisible = true
    }

    fun set(cardImage: CellImageViewModel) {
        this.cardImage.set(cardImage)
    }

    private fun getRow(row: CellRowType): CellRowViewModel {
        return when (row) {
            CellRowType.FIRST_ROW -> firstRow
            CellRowType.SECOND_ROW -> secondRow
            CellRowType.SCHEDULE_LINE -> scheduleLine
        }
    }

    // The initial image is sized and uses a placeholder. The rotating flag is cleared so a new
    // loop can start for this thumbnail; the old loop notices the replaced reference and exits
    // without touching the flag.
    fun set(thumbnail: ChannelThumbnail, orientation: RibbonCardStyle, size: RibbonCardSize) {
        this.thumbnail = ThumbnailInfo(thumbnail, orientation, size)
        setThumbnailImage(this.thumbnail!!)
        isThumbnailRotating.set(false)
        startThumbnailRotation()
    }

    // Re-binding restarts the reload loop if it had stopped, and the getAndSet check keeps a
    // second loop from starting while one is still running.
    override fun bindingAttached() {
        super.bindingAttached()
        startThumbnailRotation()
    }

    /**
     * Periodically reloads the live thumbnail while the cell stays bound
     * and the thumbnail is still valid
     */
    private fun startThumbnailRotation() {
        if (!isBound.get()) {
            return
        }
        val thumbnailInfo = thumbnail ?: return
        val liveRefresh = thumbnailInfo.thumbnail.liveRefresh ?: return
        // getAndSet keeps one reload loop per cell, so repeated binds do not start a second loop.
        // A thumbnail update ends the earlier loop and starts one for the new thumbnail.
        if (liveRefresh <= 0 || isThumbnailRotating.getAndSet(true)) {
            return
        }

        // The first reload waits one full interval because the initial image is already set.
        // liveRefresh is in seconds, so 30 gives a 30000 ms delay. The loop ends once the cell is
        // unbound, the thumbnail is replaced, or it is no longer valid for this start time.
        GlobalScope.launch {
            // The start time is kept in a shared field, and stillValid compares against it on each
            // pass.
            thumbnailStartTime = thumbnailInfo.thumbnail.createCurrentTime()
            delay(liveRefresh * 1000L)
            // Identity (===) is used rather than data-class equality, so setting a thumbnail with
            // equal contents still ends this loop.
            while (thumbnail === thumbnailInfo && isBound.get() && (thumbnailInfo.thumbnail.stillValid(thumbnailStartTime))) {
                setThumbnailImage(thumbnailInfo, false)
                delay(liveRefresh * 1000L)
            }
            // Clearing the flag lets a later bind start a fresh loop for the current thumbnail.
            if (thumbnail === thumbnailInfo) isThumbnailRotating.set(false)
        }
    }

    // Reloads pass no width or height and no placeholder, while the first load is sized from
    // orientation and size. Every model sets disableMemoryCache, and reloads reuse the same
    // fullUrl.
    private fun setThumbnailImage(thumbnailInfo: ThumbnailInfo, isInitial: Boolean = true) {
        val model = CellImageViewModel(
            url = thumbnailInfo.thumbnail.fullUrl,
            width = if (isInitial) imageWidth(thumbnailInfo) else null,
            height = if (isInitial) imageHeight(thumbnailInfo) else null,
            disableMemoryCache = true,
            usePlaceholder = isInitial
        )
        cardImage.set(model)
    }

    private fun imageWidth(thumbnailInfo: ThumbnailInfo): Int = CellSizeUtil.calculateImageWidth(thumbnailInfo.orientation, thumbnailInfo.size)

    private fun imageHeight(thumbnailInfo: ThumbnailInfo): Int = CellSizeUtil.calculateImageHeight(thumbnailInfo.orientation, thumbnailInfo.size)

    companion object {
        /**
         * Quickly create an empty cell with an image sized according to a poster size
         */
        fun createEmpty(posterSize: CellSizeUtil.Size?): GenericCellViewModel {
            // A null posterSize gives a 0 by 0 image.
            val emptyImage = GenericCellViewModel()
            val cardImage = CellImageViewModel(width = posterSize?.width ?: 0, height = posterSize?.height ?: 0)
            emptyImage.set(cardImage)
            return emptyImage
        }

        // Each of these adapters passes null for any dimension it does not set.
        @BindingAdapter("app:layoutWidth")
        @JvmStatic
        fun updateWidth(view: View, cellImageViewModel: CellImageViewModel?) {
            CellSizeUtil.updateViewSize(view, cellImageViewModel?.width, null)
        }

        @BindingAdapter("app:layoutHeight")
        @JvmStatic
        fun updateHeight(view: View, cellImageViewModel: CellImageViewModel?) {
            CellSizeUtil.updateViewSize(view, null, cellImageViewModel?.height)
        }

        @BindingAdapter("app:layoutSize")
        @JvmStatic
        fun updateSize(view: View, cellImageViewModel: CellImageViewModel?) {
            CellSizeUtil.updateViewSize(view, cellImageViewModel?.width, cellImageViewModel?.height)
        }

        @BindingAdapter("isVisible")
        @JvmStatic
        fun setIsVisible(view: View, genericCellViewModel: GenericCellViewModel?) {
            // The container shows if any listed indicator or either text row is visible. A null
            // model yields GONE, and the row-gated subtitle, sign language, audio description,
            // radio and favorite flags are not consulted here.
            view.visibility = if (genericCellViewModel?.playIconVisible == true
                || genericCellViewModel?.recordingIconVisible == true
                || genericCellViewModel?.lockIconVisible == true
                || genericCellViewModel?.progressVisible == true
                || genericCellViewModel?.firstRow?.visibility == ViewGroup.VISIBLE
                || genericCellViewModel?.secondRow?.visibility == ViewGroup.VISIBLE
            )
                View.VISIBLE
            else
                View.GONE
        }

    }

    // This thumbnail state is shared between the UI caller and the coroutine launched on
    // GlobalScope; the rotating flag is an AtomicBoolean so the check-and-set in
    // startThumbnailRotation is atomic.
    private var thumbnail: ThumbnailInfo? = null
    private var thumbnailStartTime: Long? = null
    private var isThumbnailRotating: AtomicBoolean = AtomicBoolean(false)

    // This groups the thumbnail with the card style and size needed to size the first image.
    private data class ThumbnailInfo(
        val thumbnail: ChannelThumbnail,
        val orientation: RibbonCardStyle,
        val size: RibbonCardSize
    )
}
