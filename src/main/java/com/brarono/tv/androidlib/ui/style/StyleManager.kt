/*
 * Holds one process-wide StyleManager that supplies dialog themes and an optional list selector.
 * instance stays null until initializeInstance wraps a Config in an anonymous subclass, which
 * reads the config on every access. Outside callers reach the protected list theme only through
 * getListDialogTheme.
 */
package com.brarono.tv.androidlib.ui.style

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

abstract class StyleManager {

    abstract val dialogTheme: Int
    protected abstract val listDialogTheme: Int

    open val listSelector : Drawable?
        get() = null

    companion object {
        var instance: StyleManager? = null
            private set

        fun initializeInstance(context: Context, config: Config) {
            instance = object : StyleManager() {
                override val dialogTheme: Int
                    get() = config.dialogTheme
                override val listDialogTheme: Int
                    get() = config.listDialogTheme
                // Each read resolves the resource again through the captured context, and a null
                // listItemDrawable gives null.
                override val listSelector: Drawable?
                    get() = config.listItemDrawable?.let { ContextCompat.getDrawable(context, it) }
            }
        }

        // Falls back to the platform dialog theme when no instance has been initialized
        fun getListDialogTheme(): Int = instance?.listDialogTheme ?: 16973835
    }

    data class Config(
            val dialogTheme: Int,
            val listDialogTheme: Int,
            @DrawableRes val listItemDrawable: Int? = null)
}
