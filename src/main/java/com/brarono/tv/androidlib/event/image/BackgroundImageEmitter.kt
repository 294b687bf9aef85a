/*
 * Sends a URL to the controller registered under this emitter's Context.
 */
package com.brarono.tv.androidlib.event.image

import android.content.Context

interface BackgroundImageEmitter {
    val context: Context?
    fun emitBackgroundImage(url: String) {
        BackgroundImageDispatcher.emitBackgroundImage(context, url)
    }
}
