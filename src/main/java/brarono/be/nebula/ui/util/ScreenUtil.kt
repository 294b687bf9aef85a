package brarono.be.nebula.ui.util

import android.content.Context
import android.graphics.Point
import android.view.WindowManager

/**
 * Screen measurements that the display size alone does not give, such as the space taken by the
 * system navigation bar.
 */
object ScreenUtil {

    /**
     * Size of the navigation bar, from the difference between the real screen size and the size
     * usable by the app. A bar at the side gives (width, usable height), a bar at the bottom gives
     * (usable width, height). Without a navigation bar, or without a window manager, the result is
     * (0, 0).
     */
    @JvmStatic
    fun getNavigationBarSize(context: Context): Point {
        val appUsableSize = getAppUsableScreenSize(context)
        val realScreenSize = getRealScreenSize(context)

        // navigation bar on the right
        if (appUsableSize.x < realScreenSize.x) {
            return Point(realScreenSize.x - appUsableSize.x, appUsableSize.y)
        }

        // navigation bar at the bottom
        if (appUsableSize.y < realScreenSize.y) {
            return Point(appUsableSize.x, realScreenSize.y - appUsableSize.y)
        }

        // navigation bar is not present
        return Point()
    }

    @Suppress("DEPRECATION")
    private fun getAppUsableScreenSize(context: Context): Point {
        val size = Point()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        windowManager?.defaultDisplay?.getSize(size)
        return size
    }

    @Suppress("DEPRECATION")
    private fun getRealScreenSize(context: Context): Point {
        val size = Point()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        windowManager?.defaultDisplay?.getRealSize(size)
        return size
    }
}
