/*
 * These two annotated methods convert between the wire model and DvbcScanProgress once added to a
 * Moshi instance, so callers handle only the library type. The nested result carries the channel
 * counts in both directions.
 */
package com.brarono.tv.androidlib.business.dvbc.extensions.sdmc

import com.brarono.tv.androidlib.business.dvbc.DvbcScanProgress
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal class SdmcDvbcScanProgressAdapter {
    @FromJson
    @Suppress("unused")
    fun progressFromJson(json: SdmcDvbcScanProgress): DvbcScanProgress = DvbcScanProgress(
        progress = json.progress,
        numTvChannels = json.result.tvNumber,
        numRadioChannels = json.result.radioNumber
    )

    @ToJson
    @Suppress("unused")
    fun progressToJson(progress: DvbcScanProgress): SdmcDvbcScanProgress = SdmcDvbcScanProgress().also {
        it.progress = progress.progress
        it.result = SdmcDvbcScanProgressResult().also { result ->
            result.frequencyNumber = 0
            result.tvNumber = progress.numTvChannels
            result.radioNumber = progress.numRadioChannels
        }
    }
}
