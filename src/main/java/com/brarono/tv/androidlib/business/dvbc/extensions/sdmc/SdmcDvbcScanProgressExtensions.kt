package com.brarono.tv.androidlib.business.dvbc.extensions.sdmc

import com.brarono.tv.androidlib.business.dvbc.DvbcScanProgress
import com.brarono.tv.androidlib.services.util.MoshiProvider

/**
 * Parses the scan progress JSON of the vendor's broadcast and flattens it into a
 * [DvbcScanProgress]. Returns null for a JSON null; malformed JSON makes Moshi throw.
 */
fun DvbcScanProgress.Companion.fromSdmcJsonProgress(json: String): DvbcScanProgress? {
    val progress = MoshiProvider.provideAdapter(SdmcDvbcScanProgress::class.java).fromJson(json)
        ?: return null
    return SdmcDvbcScanProgressAdapter().progressFromJson(progress)
}
