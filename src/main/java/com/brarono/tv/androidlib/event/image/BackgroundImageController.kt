/*
 * Routes a background image URL, received for a Context, on to the display registered under that
 * same Context through BackgroundImageDispatcher. The dispatcher calls onBackgroundImageReceived.
 * Implementers supply getContext and the didProvideBackgroundImage flag, and they must register
 * before an emitter sends a URL. On Android TV OTT or STB builds, any URL, even a null or empty
 * one, turns into an empty background instead.
 */
package com.brarono.tv.androidlib.event.image

import android.content.Context

import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.ui.images.ImageRecipe

import java.util.concurrent.atomic.AtomicBoolean

interface BackgroundImageController {
    fun getContext(): Context?
    val didProvideBackgroundImage: AtomicBoolean
    val defaultBackgroundImageRecipe: ImageRecipe
        get() = ImageRecipe.DETAILBACKGROUND
    val useFirstImage: Boolean
        get() = true

    fun onBackgroundImageReceived(url: String?) {
        if (LibrarySettings.isAndroidTvOttOrStb()) {
            provideEmptyBackground()
            return
        }
        if (url == null || url.isEmpty()) {
            return
        }
        // getAndSet checks and sets the flag in one atomic step. With useFirstImage, only the
        // first non-empty URL is shown, later ones are dropped, and the controller then
        // unregisters itself.
        if (useFirstImage && didProvideBackgroundImage.getAndSet(true)) {
            return
        }
        provideBackgroundImage(url, defaultBackgroundImageRecipe)
        if (useFirstImage) {
            unregisterBackgroundImageController()
        }
    }

    fun registerBackgroundImageController() {
        BackgroundImageDispatcher.registerController(this)
    }

    fun unregisterBackgroundImageController() {
        BackgroundImageDispatcher.unregisterController(this)
    }

    fun provideBackgroundImage(url: String, recipe: ImageRecipe) {
        val context = getContext() ?: return
        BackgroundImageDispatcher.displayBackgroundImage(context, url, recipe)
    }

    /**
     * The Context is checked before the flag, so a missing Context leaves the flag unset for a
     * later call.
     */
    fun provideEmptyBackground() {
        val context = getContext() ?: return
        if (didProvideBackgroundImage.getAndSet(true)) {
            return
        }
        BackgroundImageDispatcher.displayNoBackgroundImage(context)
    }
}
