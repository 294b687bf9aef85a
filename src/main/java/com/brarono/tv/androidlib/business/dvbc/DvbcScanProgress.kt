/*
 * Immutable snapshot of a DVB-C scan that holds the progress and the TV and radio channel counts,
 * with numChannels summing the two counts.
 */
package com.brarono.tv.androidlib.business.dvbc

data class DvbcScanProgress(
    val progress: Int = 0,
    val numTvChannels: Int = 0,
    val numRadioChannels: Int = 0
) {
    companion object {
        private const val TAG = "DvbcScanProgress"
        fun getTAG() = TAG
    }

    val numChannels: Int
        get() = numTvChannels + numRadioChannels
}
