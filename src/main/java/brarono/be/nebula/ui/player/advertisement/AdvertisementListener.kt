package brarono.be.nebula.ui.player.advertisement

/**
 * Callbacks from the advertisement overlay to the player that hosts it.
 */
interface AdvertisementListener {
    // Keeps the controls on screen a while longer after a touch on the overlay
    fun delayHideTouch()

    // Advertisement stream: controls limited to what an advertisement allows
    fun enableVideoControlsForAdvertisement()

    // Breakvertisement: the overlay hides the player buttons
    fun disableVideoControlsForBreakvertisement()

    // Skip button of the overlay
    fun clickedAdvSkipButton()
}
