/*
 * Restores the detail card's watch button whichever alert button is pressed. With a null card,
 * both clicks do nothing.
 */
package brarono.be.nebula.ui.player

import brarono.be.nebula.ui.detail.DetailCard
import brarono.be.nebula.ui.util.AlertDialogHelper

/**
 * OnClickListener for [StartPlaybackHelper.showAlert].
 */
class ShowAlertClickListener(private val card: DetailCard?) : AlertDialogHelper.OnClickListener {
    override fun onPositiveClicked() {
        card?.restoreWatchButton()
    }

    override fun onNegativeClicked() {
        card?.restoreWatchButton()
    }
}
