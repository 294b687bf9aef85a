/*
 * Links emitters, controllers and displays that share the same Context object. An emitter's URL
 * goes to the controller registered under its Context, and that controller sends it back to the
 * display registered under the same Context. Keys are BackgroundImageContext wrappers, which are
 * equal only when they hold the identical Context, so a fresh wrapper built at lookup time finds
 * the entry. Each Context holds at most one controller and one display, and calls with a null
 * Context return early.
 */
package com.brarono.tv.androidlib.event.image

import android.content.Context

import com.brarono.tv.androidlib.ui.images.ImageRecipe
import java.util.Collections

object BackgroundImageDispatcher {
    private val controllers: MutableMap<BackgroundImageContext?, BackgroundImageController?> by lazy {
        createControllerMap()
    }
    private val displays: MutableMap<BackgroundImageContext?, BackgroundImageDisplay?> by lazy {
        createDisplayMap()
    }

    fun registerController(controller: BackgroundImageController) {
        // If getContext() is null here, the entry is keyed by a wrapper holding null, and no
        // lookup ever reaches it, because every emit and display call returns early on a null
        // Context.
        val context = BackgroundImageContext(controller.getContext())
        controllers.add(context, controller)
    }

    fun unregisterController(controller: BackgroundImageController) {
        controllers.remove(controller)
    }

    fun registerDisplay(display: BackgroundImageDisplay) {
        val context = BackgroundImageContext(display.getContext())
        displays.add(context, display)
    }

    fun unregisterDisplay(display: BackgroundImageDisplay) {
        displays.remove(display)
    }

    fun emitBackgroundImage(context: Context?, url: String?) {
        if (url == null) {
            return
        }
        if (context == null) {
            return
        }
        // The controller runs while this lock is held. It may call unregisterController on the
        // same thread, which re-enters this monitor, and displayBackgroundImage, which takes the
        // displays lock while this one is still held.
        synchronized(controllers) {
            val controllerContext = BackgroundImageContext(context)
            controllers[controllerContext]?.onBackgroundImageReceived(url)
        }
    }

    fun displayBackgroundImage(context: Context?, url: String, recipe: ImageRecipe) {
        if (context == null) {
            return
        }
        synchronized(displays) {
            val displayContext = BackgroundImageContext(context)
            displays[displayContext]?.displayImage(url, recipe)
        }
    }

    fun displayNoBackgroundImage(context: Context?) {
        if (context == null) {
            return
        }
        synchronized(displays) {
            val displayContext = BackgroundImageContext(context)
            displays[displayContext]?.displayNoImage()
        }
    }

    fun clearControllers() {
        controllers.clear()
    }

    fun clearDisplays() {
        displays.clear()
    }

    /**
     * The maps lock on themselves, the same lock the synchronized blocks above take.
     */
    private fun createControllerMap(): MutableMap<BackgroundImageContext?, BackgroundImageController?> =
        Collections.synchronizedMap(HashMap())

    private fun createDisplayMap(): MutableMap<BackgroundImageContext?, BackgroundImageDisplay?> =
        Collections.synchronizedMap(HashMap())

    /**
     * Registers value under key, replacing what was registered under the same Context.
     */
    private fun <V> MutableMap<BackgroundImageContext?, V>.add(key: BackgroundImageContext, value: V) {
        synchronized(this) { put(key, value) }
    }

    /**
     * Unregisters value, whatever Context it was registered under.
     */
    private fun <V> MutableMap<BackgroundImageContext?, V>.remove(value: V) {
        // Removing through the values view deletes the whole entry, matched by identity, so it
        // works even if getContext() now returns a different Context.
        synchronized(this) { values.removeAll { it === value } }
    }
}
