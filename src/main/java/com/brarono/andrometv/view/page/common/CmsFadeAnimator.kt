/*
 * Fades CMS rows between full opacity and a set alpha with a linear animation, but only when a
 * resource flag allows it. The flag, the alpha and the duration are each read once, lazily, from
 * app resources. Without a context they fall back to true, 0.7 and 0 ms.
 */
package com.brarono.andrometv.view.page.common

import android.view.View
import android.view.animation.LinearInterpolator
import com.brarono.andrometv.view.page.R
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider

object CmsFadeAnimator {

    private val enabled by lazy { ApplicationContextProvider.context?.resources?.getBoolean(R.bool.cms_fade_animation_enabled) ?: true }
    val alpha by lazy { ApplicationContextProvider.context?.resources?.getFloat(R.dimen.cms_fade_animation_alpha) ?: 0.7f }
    private val duration by lazy { ApplicationContextProvider.context?.resources?.getInteger(R.integer.cms_fade_animation_duration_ms) ?: 0 }

    /**
     * When fading is disabled, this returns Unit and leaves the view's alpha as it is.
     */
    fun fadeRowIn(view: View) = if (enabled) fade(view, 1.0f) else Unit

    fun fadeRowOut(view: View) = if (enabled) fade(view, alpha) else Unit

    private fun fade(view: View, toAlpha: Float) =
            view.animate()
                    .alpha(toAlpha)
                    .setInterpolator(LinearInterpolator())
                    .setDuration(duration.toLong())
                    .setStartDelay(0)
                    .start()
}
