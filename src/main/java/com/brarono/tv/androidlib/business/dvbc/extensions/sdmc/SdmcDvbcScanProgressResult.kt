/*
 * Mutable JSON shape of the scan counts: frequencies, radio channels and TV channels, each
 * defaulting to zero.
 */
package com.brarono.tv.androidlib.business.dvbc.extensions.sdmc

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SdmcDvbcScanProgressResult {
    @Suppress("unused")
    var frequencyNumber = 0

    @Suppress("unused")
    var radioNumber = 0

    @Suppress("unused")
    var tvNumber = 0
}
