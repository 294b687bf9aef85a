package com.brarono.andrometv.view.page.page.banner

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.widget.FrameLayout
import com.brarono.andrometv.view.page.CmsAssetActionHandler
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowBanner

/**
 * The banner row: the current banner's image, its video on top of the image, its overlay texts
 * and the page indicator. Banners change on their own after each banner's time, and on TV with
 * left and right; a click runs the current banner's action.
 */
class CmsBannerCarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val viewModel = CmsBannerCarouselViewModel()

    private val bannerView = CmsBannerView(context)
    private val videoPlayerView = CmsBannerVideoPlayerView(context)
    private val overlayView = CmsBannerOverlayView(context)
    private val pageIndicatorView = CmsBannerPageIndicatorView(context)

    init {
        isFocusable = true
        addView(bannerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(videoPlayerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(overlayView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START))
        addView(pageIndicatorView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))

        // The video stays hidden until it starts playing.
        videoPlayerView.stopVideo(animationDuration = null)

        // The timer fires once per banner, so cycling is started again for the next one.
        viewModel.setCycleListener {
            showCurrentBanner()
            viewModel.startCycling()
        }

        // Actions are handled only from an Activity context; any other context drops them.
        setOnClickListener {
            val action = viewModel.getCurrentBanner()?.action ?: return@setOnClickListener
            (context as? Activity)?.let { activity -> CmsAssetActionHandler.handle(action, activity) }
        }
    }

    /**
     * Shows the banners of the row, starting where the saved state left off.
     */
    fun setBanner(row: CmsRowBanner?, savedState: CmsBannerCarouselState? = null) {
        viewModel.setBanner(row, savedState)
        pageIndicatorView.viewModel = viewModel
        // The height follows the banner's aspect ratio.
        requestLayout()
        // A saved video position moves on with the time that passed since it was saved.
        val videoPositionMs = savedState?.videoPosition?.let {
            it.videoPosition + (SystemClock.elapsedRealtime() - it.systemTimestamp)
        } ?: 0L
        showCurrentBanner(videoPositionMs)
        if (isAttachedToWindow) {
            viewModel.startCycling()
        }
    }

    /**
     * The current banner, the banners' video states and the position of a playing video.
     */
    fun getState(): CmsBannerCarouselState {
        return viewModel.getState().also { state ->
            if (videoPlayerView.isPlaying) {
                state.videoPosition = CmsBannerVideoPosition(videoPlayerView.playbackPositionMs, SystemClock.elapsedRealtime())
            }
        }
    }

    fun clear() {
        viewModel.stopCyclingAndReset()
        videoPlayerView.stopVideo(animationDuration = null)
        videoPlayerView.resetPlayerState()
        bannerView.clear()
        overlayView.reset()
        pageIndicatorView.viewModel = viewModel
    }

    private fun showCurrentBanner(videoPositionMs: Long = 0L) {
        val banner = viewModel.getCurrentBanner()
        val recipe = viewModel.getImageRecipe()
        if (recipe != null) {
            bannerView.setBanner(banner, recipe)
        } else {
            bannerView.clear()
        }
        bannerView.setState(viewModel.getCurrentBannerState())
        overlayView.setBannerOverlayAndSize(banner?.overlay, banner?.size)
        pageIndicatorView.update()

        // A banner's video plays only until the carousel moves past it.
        val video = banner?.video
        if (video != null && viewModel.getCurrentBannerState()?.videoHasPlayed != true) {
            videoPlayerView.startVideo(video, videoPositionMs)
        } else {
            videoPlayerView.stopVideo()
        }
    }

    /**
     * The width decides the height: the banner keeps its aspect ratio. Without banners the
     * height is measured as usual.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val aspectRatio = viewModel.getAspectRatio()
        if (aspectRatio > 0f) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            val height = (width / aspectRatio).toInt()
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Left and right page through the banners when there is more than one; the timer starts
     * again for the banner shown.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (viewModel.getNumBanners() > 1) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    viewModel.onPreviousBannerSelected()
                    onBannerSelected()
                    return true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    viewModel.onNextBannerSelected()
                    onBannerSelected()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun onBannerSelected() {
        showCurrentBanner()
        viewModel.stopCycling()
        viewModel.startCycling()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewModel.startCycling()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModel.stopCycling()
        videoPlayerView.stopVideo(animationDuration = null)
    }
}
