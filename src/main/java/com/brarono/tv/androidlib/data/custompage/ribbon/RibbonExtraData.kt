/*
 * Ribbon extra-data modes whose string form equals the constant name; the initial mode is MINI
 * only on platforms where LibrarySettings reports mini detail support, otherwise NONE.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon

import com.brarono.tv.androidlib.core.settings.LibrarySettings

enum class RibbonExtraData(private val value: String) {
    MINI("MINI"),
    NONE("NONE");

    override fun toString(): String = value

    companion object {
        fun supportsMiniDetail(): Boolean = LibrarySettings.isAndroidTvOttOrStb()

        fun getInitialExtra(): RibbonExtraData =
            if (supportsMiniDetail()) MINI else NONE
    }
}
