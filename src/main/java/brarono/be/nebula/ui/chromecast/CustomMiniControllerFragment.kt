/*
 * Adjusts the Cast mini controller after the framework has built its view. It fits the icon to
 * center and hides one child of the container_all layout. It then binds a CustomMiniUIController
 * to the button in slot 1, so that controller gets media status callbacks and can reach the whole
 * mini controller view.
 */
package brarono.be.nebula.ui.chromecast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import brarono.be.nebula.R

import com.google.android.gms.cast.framework.media.widget.MiniControllerFragment

/**
 * Mini controller with a fit-center icon and a custom play/pause controller.
 */
class CustomMiniControllerFragment: MiniControllerFragment() {

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        val miniController: View = super.onCreateView(layoutInflater, viewGroup, bundle)

        val iconViewImageView = miniController.findViewById<View>(R.id.icon_view)
        if (iconViewImageView is ImageView) {
            iconViewImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        }

        //Hide the first child that is not a RelativeLayout
        val fragment = miniController.findViewById(R.id.container_all) as LinearLayout?
        fragment?.let {
            val fragmentChildCount = it.childCount
            if (fragmentChildCount > 0) {
                var i = 0
                // Stops at the first child that is not a RelativeLayout. With children
                // RelativeLayout, A, B, only A at index 1 is hidden, and if every child is a
                // RelativeLayout nothing changes.
                while (i < fragmentChildCount) {
                    if (it.getChildAt(i) != null && it.getChildAt(i) is RelativeLayout == false) {
                        it.getChildAt(i).visibility = View.GONE
                        break
                    }
                    i++
                }
            }
        }

        val playPauseToggleButton: ImageView = getButtonImageViewAt(1)
        val miniUIController = CustomMiniUIController(playPauseToggleButton, miniController)

        uiMediaController?.bindViewToUIController(playPauseToggleButton, miniUIController)
        return miniController
    }
}
