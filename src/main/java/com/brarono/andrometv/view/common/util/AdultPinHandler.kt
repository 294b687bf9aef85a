/*
 * Routes adult PIN requests to a globally registered handler, and answers NOT_ALLOWED at once when
 * the device disallows adult content.
 */
package com.brarono.andrometv.view.common.util

import com.brarono.tv.androidlib.util.AdultManager

interface AdultPinHandler {
    fun requestPin(onReady: (result: AdultResult) -> Unit)

    enum class AdultResult {
        OK,
        CANCELED,
        NOT_ALLOWED
    }

    companion object {
        var handler: AdultPinHandler? = null

        fun requestPin(onReady: (result: AdultResult) -> Unit) {
            if (!AdultManager.adultAllowedOnThisDevice) {
                onReady(AdultResult.NOT_ALLOWED)
                return
            }

            // If no handler is registered, onReady is never called.
            handler?.requestPin(onReady)
        }
    }
}
