/*
 * Mutable JSON shape of a scan progress report: a progress value plus nested channel counts.
 */
package com.brarono.tv.androidlib.business.dvbc.extensions.sdmc

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SdmcDvbcScanProgress {
    @Suppress("unused")
    var progress = 0
    @Suppress("unused")
    var result =
        SdmcDvbcScanProgressResult()
}
