package com.brarono.tv.androidlib.core.tif

import android.content.Context
import android.content.pm.ApplicationInfo
import android.media.tv.TvInputInfo
import android.media.tv.TvInputManager
import com.brarono.tv.util.log.Log
import java.lang.ref.WeakReference

/**
 * Access to the platform's TV inputs (TIF) for the live app on a set-top box: input infos and
 * labels, and the parental control settings. Everything answers null/false until
 * [initTvInputManagerHelper] ran, and again after [stop].
 */
object TvInputManagerHelper {

    private const val TAG = "TvInputManagerHelper"

    private var contextRef: WeakReference<Context> = WeakReference(null)
    private var tvInputManager: TvInputManager? = null
    private var parentalControlSettings: ParentalControlSettings? = null
    private var contentRatingsManager: ContentRatingsManager? = null

    @Synchronized
    fun initTvInputManagerHelper(context: WeakReference<Context>) {
        contextRef = context
        val manager = context.get()?.getSystemService(Context.TV_INPUT_SERVICE) as? TvInputManager
        tvInputManager = manager
        if (manager == null) {
            Log.w(TAG, "No TvInputManager on this device")
            parentalControlSettings = null
            contentRatingsManager = null
            return
        }
        parentalControlSettings = ParentalControlSettings(manager)
        contentRatingsManager = ContentRatingsManager(manager)
    }

    @Synchronized
    fun stop() {
        tvInputManager = null
        parentalControlSettings = null
        contentRatingsManager = null
        contextRef = WeakReference(null)
    }

    fun getTvInputManagerImpl(): TvInputManager? = tvInputManager

    fun getParentalControlSettings(): ParentalControlSettings? = parentalControlSettings

    fun getContentRatingsManager(): ContentRatingsManager? = contentRatingsManager

    fun getTvInputInfo(inputId: String?): TvInputInfo? {
        inputId ?: return null
        return try {
            tvInputManager?.getTvInputInfo(inputId)
        } catch (e: RuntimeException) {
            null
        }
    }

    /**
     * An input of a system (pre-installed) package counts as the partner's: the channel list shows
     * those first.
     */
    fun isPartnerInput(inputId: String?): Boolean {
        val info = getTvInputInfo(inputId) ?: return false
        val flags = info.serviceInfo?.applicationInfo?.flags ?: return false
        return flags and ApplicationInfo.FLAG_SYSTEM != 0
    }

    /** The label the user gave the input, or null. */
    fun loadCustomLabel(info: TvInputInfo?): String? {
        val context = contextRef.get() ?: return null
        return info?.loadCustomLabel(context)?.toString()
    }

    /** The input's own label, or null. */
    fun loadLabel(info: TvInputInfo?): String? {
        val context = contextRef.get() ?: return null
        return info?.loadLabel(context)?.toString()
    }
}
