/*
 * Tracks which banner of a CMS banner row is showing and drives automatic cycling. setBanner and
 * loadState reset the carousel, install the row and restore the per-banner states and viewing
 * index from a saved CmsBannerCarouselState, or build fresh ones; getState returns a snapshot to
 * save again. startCycling arms a one-shot Timer for the current banner's time, and when it fires,
 * cycle advances the index and posts cycleListener to the main looper. The timer is not re-armed
 * in this class, so startCycling has to be called again to keep cycling.
 */
package com.brarono.andrometv.view.page.page.banner

import android.os.Handler
import android.os.Looper
import com.brarono.tv.androidlib.data.asset.BannerSize
import com.brarono.tv.androidlib.data.custompage.cms.CmsBanner
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowBanner
import com.brarono.tv.androidlib.ui.images.ImageRecipe
import java.util.Timer
import java.util.TimerTask

class CmsBannerCarouselViewModel {

    var currentBannerIndex: Int = 0
        private set

    private var banner: CmsRowBanner? = null

    private var timer: Timer? = null

    private var bannerStates: List<CmsBannerState> = listOf()

    private var cycleListener: (() -> Unit)? = null

    private fun getFirstBanner(): CmsBanner? {
        return banner?.banners?.getOrNull(0)
    }

    private fun getBannerSize(): BannerSize? {
        return getFirstBanner()?.size
    }

    /**
     * Uses the first banner's size, and returns 0f when the row has no banners or the size is
     * null.
     */
    fun getAspectRatio(): Float {
        return getBannerSize()?.toRatio() ?: 0f
    }

    fun getImageRecipe(): ImageRecipe? {
        return getBannerSize()?.let { bannerSize -> ImageRecipe.fromBannerSize(bannerSize) }
    }

    fun getNumBanners(): Int {
        return banner?.banners?.size ?: 0
    }

    fun getCurrentBanner(): CmsBanner? {
        return getBannerForIndex(currentBannerIndex)
    }

    fun getCurrentBannerState(): CmsBannerState? {
        return bannerStates.getOrNull(currentBannerIndex)
    }

    fun getPreviousBanner(): CmsBanner? {
        return getBannerWithOffset(-1)
    }

    fun getNextBanner(): CmsBanner? {
        return getBannerWithOffset(1)
    }

    fun getState(): CmsBannerCarouselState {
        return CmsBannerCarouselState(
                currentBannerIndex,
                null,
                bannerStates
        )
    }

    fun setCycleListener(listener: (() -> Unit)?) {
        cycleListener = listener
    }

    fun onNextBannerSelected() {
        // Marks the banner being left as having played its video before the index moves.
        getCurrentBannerState()?.videoHasPlayed = true
        if (getNumBanners() > 1) {
            currentBannerIndex = (currentBannerIndex + 1).rem(getNumBanners())
        }
    }

    fun onPreviousBannerSelected() {
        getCurrentBannerState()?.videoHasPlayed = true
        if (getNumBanners() > 1) {
            val currentBannerIndex = currentBannerIndex - 1
            this.currentBannerIndex =
                    if (currentBannerIndex < 0) currentBannerIndex + getNumBanners()
                    else currentBannerIndex
        }
    }

    fun setBanner(banner: CmsRowBanner?, savedState: CmsBannerCarouselState? = null) {
        this.banner = banner
        loadState(savedState)
    }

    fun loadState(savedState: CmsBannerCarouselState?) {
        // Kept in a local because stopCyclingAndReset clears banner, and restored right after.
        val banner = banner
        stopCyclingAndReset()
        this.banner = banner
        updateBannerStates(savedState?.bannerStates)
        // Without a saved state, viewing starts at the first banner.
        currentBannerIndex = savedState?.viewingIndex ?: 0
    }

    fun startCycling() {
        if (getFirstBanner() != null) {
            startCycleTimer()
        }
    }

    fun stopCycling() {
        stopCycleTimer()
    }

    fun stopCyclingAndReset() {
        stopCycling()
        banner = null
        currentBannerIndex = 0
    }

    fun isCycling(): Boolean {
        // Stays true after the one-shot timer has fired, until stopCycling clears it.
        return timer != null
    }

    private fun startCycleTimer() {
        // Cycling needs at least two banners and a positive time on the current banner, which is
        // passed to Timer.schedule as the delay in milliseconds.
        if (getNumBanners() > 1) {
            getCurrentBanner()?.let { currentBanner ->
                val time = currentBanner.time
                if (time > 0) {
                    // Cancels any timer already armed, so only one cycle is pending at a time.
                    timer?.cancel()
                    timer = Timer().apply {
                        schedule(object : TimerTask() {
                            override fun run() {
                                cycle()
                            }
                        }, time.toLong())
                    }
                }
            }
        }
    }

    private fun stopCycleTimer() {
        timer?.cancel()
        timer = null
    }

    private fun cycle() {
        // This runs on the Timer thread; the listener is posted to the main looper so its UI work
        // happens on the main thread.
        onNextBannerSelected()
        val mainHandler = Handler(Looper.getMainLooper())
        val mainRunnable = Runnable {
            cycleListener?.invoke()
        }
        mainHandler.post(mainRunnable)
    }

    /**
     * Wraps in both directions: with 3 banners at index 2, an offset of 1 gives 0; at index 0, an
     * offset of -1 gives -1, which becomes 2. A single banner yields null.
     */
    private fun getBannerWithOffset(offset: Int): CmsBanner? {
        return if (getNumBanners() > 1) {
            var nextIndex = (currentBannerIndex + offset).rem(getNumBanners())
            nextIndex = if (nextIndex < 0) nextIndex + getNumBanners() else nextIndex
            getBannerForIndex(nextIndex)
        } else {
            null
        }
    }

    private fun getBannerForIndex(index: Int): CmsBanner? {
        return banner?.banners?.getOrNull(index)
    }

    private fun updateBannerStates(savedStates: List<CmsBannerState>?) {
        bannerStates = if (savedStates != null) {
            savedStates
        } else {
            // Fresh states are one unplayed CmsBannerState per banner, or an empty list when there
            // is no row.
            val list = banner?.banners?.map { CmsBannerState(false) }
            list ?: listOf()
        }
    }
}
