package brarono.be.nebula.ui.detail

import java.io.Serializable

enum class DetailOrigin : Serializable {
    /**
     * Serializable, so a value can be put into a Bundle or Intent extra.
     */
    GENERAL, RECORDING, PLAYER
}
