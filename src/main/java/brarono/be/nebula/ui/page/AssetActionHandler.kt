/*
 * Fulfils CmsAssetActionHandler by passing each asset action and the activity to
 * ActionMethodClickHandler, with null for the three remaining arguments.
 */
package brarono.be.nebula.ui.page

import android.app.Activity

import brarono.be.nebula.ui.util.ActionMethodClickHandler

import com.brarono.andrometv.view.page.CmsAssetActionHandler
import com.brarono.tv.androidlib.data.asset.AssetAction

class AssetActionHandler : CmsAssetActionHandler {
    override fun handle(action: AssetAction, activity: Activity) {
        ActionMethodClickHandler.performAction(activity, action, null, null, null)
    }
}
