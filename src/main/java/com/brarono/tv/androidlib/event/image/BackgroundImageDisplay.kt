/*
 * Shows the images the dispatcher routes to its Context. Registering makes it reachable by a
 * controller that shares that Context.
 */
package com.brarono.tv.androidlib.event.image

import android.content.Context

import com.brarono.tv.androidlib.ui.images.ImageRecipe

interface BackgroundImageDisplay {
    fun getContext(): Context?
    fun displayImage(url: String, recipe: ImageRecipe)
    fun displayNoImage()

    fun registerBackgroundImageDisplay() {
        BackgroundImageDispatcher.registerDisplay(this)
    }

    fun unregisterBackgroundImageDisplay() {
        BackgroundImageDispatcher.unregisterDisplay(this)
    }
}
