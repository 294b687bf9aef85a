/*
 * Routes asset actions to one handler that any code can set. The companion's handle does nothing
 * if the activity is finishing or destroyed, or if no handler is set.
 */
package com.brarono.andrometv.view.page

import android.app.Activity
import com.brarono.tv.androidlib.data.asset.AssetAction

interface CmsAssetActionHandler {

    fun handle(action: AssetAction, activity: Activity)

    companion object {

        var handler: CmsAssetActionHandler? = null

        fun handle(action: AssetAction, activity: Activity) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                handler?.handle(action, activity)
            }
        }
    }
}
