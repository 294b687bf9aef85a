package com.brarono.tv.androidlib.event.image

import android.content.Context

import java.lang.ref.WeakReference

/**
 * Holds the Context weakly so that storing this key in the dispatcher's maps does not keep the
 * Context from being collected.
 */
class BackgroundImageContext(context: Context?) {
    private val context: WeakReference<Context?> = WeakReference(context)
    /**
     * Two keys are equal only when they point to the identical Context object. A fresh key built
     * from the same Context therefore finds the stored entry.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is BackgroundImageContext) {
            return false
        }
        return context.get() === other.context.get()
    }

    override fun hashCode(): Int {
        // falls back to the reference's own hash once the context has been collected
        return context.get()?.hashCode() ?: context.hashCode()
    }
}
