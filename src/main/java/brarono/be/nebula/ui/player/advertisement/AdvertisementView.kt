/*
 * Overlays advertisement controls on the player and, after a configured delay, can show a randomly
 * chosen "breakvertisement" image while the player is not playing. startBreakvertisement schedules
 * mShowBreakvertisementRunnable on a Handler; the runnable requests candidates, shows one and then
 * calls initAdvertisementControls, and hideBreakvertisement cancels the runnable, logs the end and
 * clears the image. For regular ad playback, the host calls initAdvertisementControls and
 * updateSkipTime to drive the skip countdown and the more-info button. The button row's visibility
 * depends on two flags together: showAdvButtonLayout and isPictureInPictureMode.
 */
package brarono.be.nebula.ui.player.advertisement

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import brarono.be.nebula.R
import brarono.be.nebula.ui.player.PlayerActivity
import brarono.be.nebula.ui.util.ActionMethodClickHandler
import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.business.playback.playbackinfo.AdvertisementPlaybackInfo
import com.brarono.tv.androidlib.core.advertisement.BreakvertisementRequest
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.advertisement.AdvertisementResponse
import com.brarono.tv.androidlib.data.advertisement.AdvertisementType
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.brarono.tv.androidlib.data.player.StreamType
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe
import com.squareup.picasso.Callback
import java.util.Random
import kotlin.math.roundToInt

class AdvertisementView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    companion object {
        private const val TAG = "AdvertisementView"

        /**
         * Read once, when the companion object is initialized. A value of -1 turns
         * breakvertisements off in startBreakvertisement; any other value is the postDelayed
         * delay.
         */
        private val SHOW_BREAKVERTISEMENT_DELAY_TIME = GlobalSettingsManager.playerBreakvertisingTime
    }

    var advertisementListener: AdvertisementListener? = null

    private var breakvertisementResponse: AdvertisementResponse? = null

    private var mView: LinearLayout? = null

    private var breakvertisementImageView: ImageView? = null

    private var advButtonLayout: LinearLayout? = null
    private var advSkipButton: Button? = null
    private var moreInfoAdvButton: Button? = null

    private var showAdvButtonLayout: Boolean = false
    private var isPictureInPictureMode: Boolean = false

    /**
     * Zero means no breakvertisement is being timed. The runnable sets it when an image is shown,
     * and hideBreakvertisement logs an end event only while it is non-zero, then resets it to
     * zero.
     */
    private var breakvertisementStartTime: Long? = 0L

    private var breakvertisementId: String? = null
    private var breakvertisementStreamType: StreamType? = null

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the posted
     * runnable runs on that thread.
     */
    private val mBreakvertisementShowHandler: Handler = Handler()

    var videoPlayerActivity: PlayerActivity? = null

    val isBreakvertisementVisible: Boolean
        get() {
            // Both this view and the image must be VISIBLE. This class only toggles the image,
            // never its own visibility.
            return this.visibility == View.VISIBLE && breakvertisementImageView != null && breakvertisementImageView!!.visibility == View.VISIBLE
        }

    val isAdvSkipAllowed: Boolean
        get() {
            // Derived from the button text, so this is true only once updateSkipTime has written
            // the "skip now" translation. The comparison ignores case.
            return advSkipButton?.text?.toString()?.equals(TranslationManager.getTranslation("player_ad_skip_now_ott"), ignoreCase = true) == true
        }

    init {
        // With attachToRoot true, inflate returns the root, so mView is this view itself.
        mView = LayoutInflater.from(context).inflate(R.layout.advertisement_view, this, true) as LinearLayout
        initViews(mView!!)
        initTouchListeners()
        breakvertisementImageView?.setOnClickListener { videoPlayerActivity?.toggle() }
    }

    private fun initTouchListeners() {
        // Returning false leaves the touch unconsumed, so clicks still reach the buttons and the
        // image. Every touch only asks the listener to postpone hiding.
        val onTouchListener = OnTouchListener { _, _ ->
            advertisementListener?.delayHideTouch()
            false
        }

        advButtonLayout?.setOnTouchListener(onTouchListener)
        advSkipButton?.setOnTouchListener(onTouchListener)
        moreInfoAdvButton?.setOnTouchListener(onTouchListener)
        breakvertisementImageView?.setOnTouchListener(onTouchListener)
    }

    private fun initViews(view: View) {
        breakvertisementImageView = view.findViewById<View>(R.id.adv_image_view) as ImageView?
        advButtonLayout = view.findViewById<View>(R.id.adv_button_layout) as LinearLayout?
        advSkipButton = view.findViewById<View>(R.id.adv_skip_button) as Button?
        moreInfoAdvButton = view.findViewById<View>(R.id.adv_more_info_button) as Button?
    }

    private fun stopBreakvertisementRunnable() {
        mBreakvertisementShowHandler.removeCallbacks(mShowBreakvertisementRunnable)
    }

    /**
     * Does nothing unless startBreakvertisement captured an id and stream type and a current
     * stream exists. The request is keyed by the stream id and manifest id.
     */
    private val mShowBreakvertisementRunnable = Runnable {
        val streamResponse = PlaybackHelper.getCurrentStream()

        if (breakvertisementId != null && breakvertisementImageView != null && breakvertisementStreamType != null && streamResponse != null) {
            BreakvertisementRequest()
                    .streamId(streamResponse.sid)
                    .manifestId(streamResponse.asset?.mid)
                    .onSuccess { data ->
                        if (videoPlayerActivity?.isPlaying() != true && data != null) {
                            if (breakvertisementImageView?.context != null && data.isNotEmpty()) {
                                val random = Random()
                                // For example, with three candidates, nextInt(3) yields 0, 1 or 2,
                                // and that entry is both stored for logging and loaded.
                                val index = random.nextInt(data.size)

                                // Timing starts before the image loads, so a slow or failed load
                                // still counts toward the logged duration.
                                breakvertisementStartTime = DateUtil.currentTimeMillis()
                                breakvertisementResponse = data[index]

                                breakvertisementImageView?.visibility = View.VISIBLE

                                ImageManager.createRequest()
                                        .recipe(ImageRecipe.BREAKVERTISEMENT)
                                        .callback(object : Callback {
                                            override fun onSuccess() {
                                                initAdvertisementControls(breakvertisementResponse, true)
                                            }

                                            override fun onError(exception: Exception) {
                                                // Controls are set up on load failure as well, so
                                                // the buttons appear even without an image.
                                                initAdvertisementControls(breakvertisementResponse, true)
                                            }
                                        })
                                        .load(data[index].image)
                                        .into(breakvertisementImageView)
                            }
                        } else {
                            // Reached when the player is playing or the data is null, which
                            // cancels any pending show and resets the overlay.
                            hideBreakvertisement()
                        }
                    }
                    .onFailure(object : ErrorListener() {
                        override fun onError(errorResponse: ErrorResponse) {
                            // Logged with no advertisement response, since none was chosen.
                            LogManager.logAdvertisement(CategorySubType.ADVERTISEMENT_ERROR, AdvertisementType.BREAK, null, false, errorResponse, null, null, null, null, null)

                            hideBreakvertisement()
                        }
                    })
                    .execute()
        }
    }

    fun startBreakvertisement() {
        // Clearing any pending run first means repeated calls restart the delay instead of
        // stacking shows.
        mBreakvertisementShowHandler.removeCallbacks(mShowBreakvertisementRunnable)

        val breakvertisingTime = SHOW_BREAKVERTISEMENT_DELAY_TIME
        // Skipped while an advertisement itself is the current playback. The id and stream type
        // are captured now, at scheduling time, and the runnable checks them later.
        if (breakvertisingTime != -1L && PlaybackHelper.currentPlaybackInfo !is AdvertisementPlaybackInfo) {
            breakvertisementId = PlaybackHelper.breakVertisementId
            breakvertisementStreamType = PlaybackHelper.currentPlaybackInfo?.streamType
            mBreakvertisementShowHandler.postDelayed(mShowBreakvertisementRunnable, breakvertisingTime)
        }
    }

    fun hideBreakvertisement() {
        stopBreakvertisementRunnable()

        // Guards against logging an end for a breakvertisement that never started, and against
        // logging the same end twice.
        if (breakvertisementStartTime != 0L) {
            LogManager.logAdvertisement(CategorySubType.ADVERTISEMENT_END, AdvertisementType.BREAK, breakvertisementResponse, PlaybackHelper.actionPerformed, null, breakvertisementStartTime, DateUtil.currentTimeMillis(), null, null, null)

            breakvertisementStartTime = 0L
        }

        // The bitmap is dropped as well as the view hidden, so a later show never flashes the
        // previous image.
        breakvertisementImageView?.setImageBitmap(null)
        breakvertisementImageView?.visibility = View.GONE
        showAdvButtonLayout = false
        updateAdvButtonLayoutVisibility()
        advSkipButton?.visibility = View.GONE
        moreInfoAdvButton?.visibility = View.GONE
    }

    /**
     * Has no effect unless the current playback is an advertisement. When it is, a null skipTime
     * hides the skip button. The difference between skipTime and the player position is divided by
     * 1000 and rounded. For example, 5000 - 2600 gives 2.4, which becomes 2 and a countdown label,
     * while 5000 - 4600 gives 0.4, which becomes 0 and the "skip now" label that isAdvSkipAllowed
     * checks.
     */
    fun updateSkipTime() {
        val advertisementPlaybackInfo = PlaybackHelper.currentPlaybackInfo as? AdvertisementPlaybackInfo

        if (advertisementPlaybackInfo != null) {
            val skipTime = advertisementPlaybackInfo.advertisement.skipTime

            if (skipTime != null) {
                // A missing player position counts as zero, so the full skip time is shown.
                val relativePosition = videoPlayerActivity?.position ?: 0L
                val timeLeft = (skipTime - relativePosition) / 1000.0
                val timeLeftRounded = timeLeft.roundToInt()

                if (timeLeftRounded > 0) {
                    advSkipButton?.text = TranslationManager.getTranslation("player_ad_skip_seconds_ott", timeLeftRounded.toString())
                } else if (timeLeftRounded <= 0) {
                    advSkipButton?.text = TranslationManager.getTranslation("player_ad_skip_now_ott")
                }

                advSkipButton?.visibility = View.VISIBLE
            } else {
                advSkipButton?.visibility = View.GONE
            }
        }
    }

    /**
     * Both branches show the button row and the more-info button. Only a breakvertisement also
     * asks the listener to disable the video controls.
     */
    fun initAdvertisementControls(advResponse: AdvertisementResponse?, isBreakvertisement: Boolean) {
        if (isBreakvertisement) {
            advertisementListener?.disableVideoControlsForBreakvertisement()

            showAdvButtonLayout = true
            updateAdvButtonLayoutVisibility()
            moreInfoAdvButton?.visibility = View.VISIBLE
        } else {
            showAdvButtonLayout = true
            updateAdvButtonLayoutVisibility()
            moreInfoAdvButton?.visibility = View.VISIBLE
        }

        // For a breakvertisement, this only changes the skip button when the current playback is
        // an advertisement.
        updateSkipTime()

        val action = advResponse?.action

        // The click handler receives the listener as an Activity, or null when the listener is not
        // one. Methods other than the three listed keep the button's current text but still make
        // it visible.
        if (action != null && action.method != null) {
            moreInfoAdvButton?.let { button ->
                ActionMethodClickHandler.actionMethodClickListener(advertisementListener as? Activity, button, action, CategoryType.ADVERTISEMENT, null)

                when (action.method) {
                    ActionMethod.DETAIL -> {
                        button.text = TranslationManager.getTranslation("player_ad_action_method_detail_ott")
                    }
                    ActionMethod.PLAY_TRAILER -> {
                        button.text = TranslationManager.getTranslation("player_ad_action_method_play_trailer_ott")
                    }
                    ActionMethod.PLAY -> {
                        button.text = TranslationManager.getTranslation("player_ad_action_method_play_ott")
                    }
                    else -> {
                    }
                }

                button.visibility = View.VISIBLE
            }
        } else {
            moreInfoAdvButton?.visibility = View.GONE
        }

        // Set SKIP button listeners
        advSkipButton?.setOnClickListener { advertisementListener?.clickedAdvSkipButton() }
    }

    /**
     * Changes only the arrangement of the button row, not its visibility.
     */
    fun updateHorizontal() {
        advButtonLayout?.orientation = LinearLayout.HORIZONTAL
    }

    fun updateVertical() {
        advButtonLayout?.orientation = LinearLayout.VERTICAL
    }

    /**
     * Entering picture-in-picture hides the button row even when showAdvButtonLayout is set, and
     * leaving it restores the row.
     */
    fun updatePictureInPictureMode(isPIPMode: Boolean) {
        isPictureInPictureMode = isPIPMode
        updateAdvButtonLayoutVisibility()
    }

    private fun updateAdvButtonLayoutVisibility() {
        // Visible only when controls are requested and the view is not in picture-in-picture mode.
        advButtonLayout?.visibility = if (showAdvButtonLayout && !isPictureInPictureMode) View.VISIBLE else View.GONE
    }
}
