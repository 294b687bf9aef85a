/*
 * Reports a display's pixel size. On TV devices it first tries to read the uncapped resolution
 * from a vendor system property, then tries a Sony BRAVIA QFHD panel check, and otherwise uses the
 * display mode or real size. Both create overloads resolve a context, either the one passed in or
 * the application-wide one, and measure through getCurrentDisplayModeSize. One shared
 * SystemPropertiesProxy reads android.os.SystemProperties by reflection and keeps the loaded class
 * and method for later calls.
 */
package com.brarono.tv.androidlib.ui.display

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.os.Build
import android.text.TextUtils
import android.util.Size
import android.view.Display
import android.view.WindowManager
import androidx.annotation.RequiresApi
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import java.lang.reflect.Method

data class DisplaySize(
    val width: Int,
    val height: Int
) {

    /**
     * True when either dimension exceeds 1920x1080. For example, 3840x2160 qualifies, and so does
     * 1920x1200, because 1200 > 1080.
     */
    fun canWatchFourK(): Boolean {
        return width > 1920 || height > 1080
    }

    fun toSize(): Size {
        return Size(width, height)
    }

    companion object {

        /**
         * A single instance serves every lookup, so once the reflective class and method load
         * successfully they are reused.
         */
        private val systemProperties = SystemPropertiesProxy()

        /**
         * Returns null when no context is available, or when neither DisplayManager nor
         * WindowManager yields the default display.
         */
        fun create(context: Context? = null): DisplaySize?
        {
            val ctx = context ?: ApplicationContextProvider.context ?: return null
            val currentDisplayModeSize = getCurrentDisplayModeSize(ctx) ?: return null
            return DisplaySize(currentDisplayModeSize.x, currentDisplayModeSize.y)
        }

        /**
         * Returns null only when no context is available; otherwise the given display is always
         * measured.
         */
        fun create(display: Display, context: Context? = null): DisplaySize?
        {
            val ctx = context ?: ApplicationContextProvider.context ?: return null
            val currentDisplayModeSize = getCurrentDisplayModeSize(ctx, display)
            return DisplaySize(currentDisplayModeSize.x, currentDisplayModeSize.y)
        }

        private fun getCurrentDisplayModeSize(context: Context): Point? {
            val display = (context.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager)?.getDisplay(Display.DEFAULT_DISPLAY)
                ?: (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay
            if (display == null) {
                return null
            }
            return getCurrentDisplayModeSize(context, display)
        }

        private fun getCurrentDisplayModeSize(context: Context, display: Display): Point {
            var uncappedSize: Point? = null

            // The property and Sony checks run only for the default display on a device in
            // television UI mode; other displays go straight to the mode-size fallback.
            if (display.displayId == Display.DEFAULT_DISPLAY && isTv(context)) {
                // On TVs, the display size is read from the {@code sys.display-size} property (before Android 9)
                // or the {@code vendor.display-size} property, through the {@link getSystemProperty} method.
                // This gives the real resolution of the display device (in case of 4k this will be 3840x2160
                // instead of the capped 1920x1080).
                val sizeString = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    getSystemProperty("sys.display-size")
                } else {
                    getSystemProperty("vendor.display-size")
                }

                if (!sizeString.isNullOrEmpty()) {
                    try {
                        // For example, " 3840x2160\n" trims to "3840x2160" and splits into
                        // ["3840", "2160"], giving Point(3840, 2160). A string with other than two
                        // parts, a non-positive value, or a non-numeric part leaves uncappedSize
                        // null.
                        val sizeStringSplit = TextUtils.split(sizeString.trim { it <= ' ' }, "x")

                        if (sizeStringSplit.size == 2) {
                            val width = Integer.parseInt(sizeStringSplit[0])
                            val height = Integer.parseInt(sizeStringSplit[1])

                            if (width > 0 && height > 0) {
                                uncappedSize = Point(width, height)
                            }
                        }
                    } catch (e: NumberFormatException) {}
                }

                // On Sony BRAVIA TVs with a QFHD panel, assume a full 4k screen when the display-size property gave no size.
                if (uncappedSize == null && "Sony" == Build.MANUFACTURER) {
                    val model = Build.MODEL
                    if (model.startsWith("BRAVIA") && context.packageManager.hasSystemFeature("com.sony.dtv.hardware.panel.qfhd")) {
                        uncappedSize = Point(3840, 2160)
                    }
                }
            }
            // This fallback runs when no uncapped size was found. From API 23 it uses the physical
            // size of the current mode; earlier versions use getRealSize.
            if (uncappedSize == null) {
                val modeSize = Point()

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getDisplaySizeV23(display, modeSize)
                } else {
                    getDisplaySize(display, modeSize)
                }
                uncappedSize = modeSize
            }
            return uncappedSize
        }

        private fun isTv(context: Context): Boolean {
            val uiModeManager = context.applicationContext.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager

            // If we are not TV, then sys.display-size property doesn't exist and we don't have to do the rest of these checks.
            return uiModeManager != null && uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
        }

        /**
         * Display.getMode exists only from API 23, which is why the caller checks the SDK level
         * first.
         */
        @RequiresApi(23)
        private fun getDisplaySizeV23(display: Display, outSize: Point) {
            val mode = display.mode
            outSize.x = mode.physicalWidth
            outSize.y = mode.physicalHeight
        }

        private fun getDisplaySize(display: Display, outSize: Point) {
            @Suppress("DEPRECATION")
            display.getRealSize(outSize)
        }

        private fun getSystemProperty(name: String): String? {
            return systemProperties[name]
        }
    }

    private class SystemPropertiesProxy {

        private var loadedClass: Class<*>? = null
        private var loadedGetMethod: Method? = null

        /**
         * The loaders act only while their field is still null, so a failed lookup is retried on
         * the next call. Any failure along the way yields null.
         */
        operator fun get(key: String): String? {
            loadClass()
            loadGetMethod()
            return invokeGet(key)
        }

        private fun loadClass() {
            if (loadedClass == null) {
                try {
                    val clazz = Class.forName("android.os.SystemProperties")
                    loadedClass = clazz
                } catch (ignore: Exception) {}
            }
        }

        private fun loadGetMethod() {
            if (loadedGetMethod == null) {
                try {
                    loadedGetMethod = loadedClass?.getMethod("get", String::class.java)
                } catch (ignore: Exception) {}
            }
        }

        private fun invokeGet(key: String): String? {
            var value: String?
            try {
                // SystemProperties.get is static, so reflection ignores the receiver argument. A
                // non-String result, a missing method or any thrown exception all produce null.
                val useless = loadedGetMethod?.invoke(loadedClass, key)
                if (useless is String) {
                    value = useless
                } else {
                    value = null
                }
            } catch (ignore: Exception) {
                value = null
            }
            return value
        }
    }
}
