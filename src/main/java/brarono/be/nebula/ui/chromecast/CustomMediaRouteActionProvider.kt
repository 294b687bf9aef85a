package brarono.be.nebula.ui.chromecast

import android.content.Context

import androidx.mediarouter.app.MediaRouteActionProvider

/**
 * To use our DialogFragment and selectively choice
 * what controls should appear within the dialog fragment of MediaRouteControllerDialog.
 */
class CustomMediaRouteActionProvider(context: Context): MediaRouteActionProvider(context) {

    /**
     * Every dialog this provider opens comes from the custom factory, so the controller dialog
     * shows the custom media view.
     */
    init {
        dialogFactory = CustomMediaRouteDialogFactory()
    }
}
