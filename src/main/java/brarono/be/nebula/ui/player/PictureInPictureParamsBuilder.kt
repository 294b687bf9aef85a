package brarono.be.nebula.ui.player

import android.app.PictureInPictureParams
import android.os.Build

/**
 * A singleton for our [PictureInPictureParams].
 */
object PictureInPictureParamsBuilder {
    /**
     * The [PictureInPictureParams] to be used on all transitions to picture-in-picture mode.
     */
    private var mPictureInPictureParamsBuilder: PictureInPictureParams.Builder? = null
        get() {
            // Below API 26 (O) PictureInPictureParams does not exist, so the builder stays null
            // there. Callers must handle a null builder.
            if (field == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                field = PictureInPictureParams.Builder()
            }
            return field
        }

    /**
     * Called by other components to get the picture-in-picture parameters.
     */
    public val builder: PictureInPictureParams.Builder?
        get() = mPictureInPictureParamsBuilder
}
