/*
 * Makes the media route dialog open CustomMediaRouteControllerDialogFragment as its controller
 * dialog instead of the default fragment.
 */
package brarono.be.nebula.ui.chromecast

import androidx.mediarouter.app.MediaRouteControllerDialogFragment
import androidx.mediarouter.app.MediaRouteDialogFactory

class CustomMediaRouteDialogFactory: MediaRouteDialogFactory() {

    override fun onCreateControllerDialogFragment(): MediaRouteControllerDialogFragment {
        return CustomMediaRouteControllerDialogFragment()
    }
}
