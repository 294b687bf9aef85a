package brarono.be.nebula.ui.chromecast

import android.content.Context
import android.os.Bundle

import androidx.mediarouter.app.MediaRouteControllerDialog
import androidx.mediarouter.app.MediaRouteControllerDialogFragment

/**
 * This dialog fragment enables the Chromecast sender app to define custom UI for the controller dialog.
 */
class CustomMediaRouteControllerDialogFragment: MediaRouteControllerDialogFragment() {

    /**
     * Called by the framework when the route is already connected; supplies the dialog with the
     * snapshot view.
     */
    override fun onCreateControllerDialog(context: Context, savedInstanceState: Bundle?): MediaRouteControllerDialog {
        return CustomMediaRouteControllerDialog(context)
    }
}
