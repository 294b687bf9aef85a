/*
 * Extends the Cast expanded controller screen with a custom play/pause handler and a media route
 * button. Each onCreate overload finds the play/pause toggle and binds it to a
 * CustomExpendedUIController through the inherited uiMediaController, so that controller gets
 * media status updates for the view. Building the options menu inflates the route button and then
 * sets the background image to fit-center.
 */
package brarono.be.nebula.ui.chromecast

import android.os.Bundle
import android.os.PersistableBundle
import android.view.Menu
import android.widget.ImageView

import brarono.be.nebula.R

import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

/**
 * To set up specific configuration for each control within the activity.
 */
class CustomExpandedControlsActivity: ExpandedControllerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = findViewById<ImageView>(R.id.button_play_pause_toggle)
        val uiController = CustomExpendedUIController(view)
        uiMediaController.bindViewToUIController(view, uiController)
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)

        val view = findViewById<ImageView>(R.id.button_play_pause_toggle)
        val uiController = CustomExpendedUIController(view)
        uiMediaController.bindViewToUIController(view, uiController)
    }

    /**
     * Does nothing when the layout has no background_image_view.
     */
    private fun setBackgroundCenterFit() {
        val view = findViewById(R.id.background_image_view) as ImageView?
        view?.let {
            it.scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        menuInflater.inflate(R.menu.expanded_controller, menu)
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item)
        setBackgroundCenterFit()
        return true
    }

}
