package com.brarono.tv.androidlib.core.settings

import com.brarono.tv.androidlib.core.util.SharedPreferenceProperties

/**
 * DVB-C (cable tuner) state kept across starts, in the library's preferences file.
 */
object DvbcSharedPreferences : SharedPreferenceProperties<DvbcSharedPreferences.Key>() {

    enum class Key(override val property: String) : SharedPreferenceProperties.HasProperty {
        DVBC_SCAN_SUCCESS("DVBC_SCAN_SUCCESS")
    }

    /** Whether a DVB-C channel scan has completed successfully on this device. */
    var dvbcScanSuccess: Boolean
        get() = getBoolean(Key.DVBC_SCAN_SUCCESS, false)
        set(value) = setBoolean(Key.DVBC_SCAN_SUCCESS, value)

    fun reset() {
        reset(Key.values())
    }
}
