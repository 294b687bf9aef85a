/*
 * Carries three nullable string lists, for series, season and program subscriptions, each null
 * until assigned.
 */
package com.brarono.tv.androidlib.data.stun

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DeviceCommandActionUpdateRecording : DeviceCommandAction() {
    var seriesSubscriptions: List<String>? = null
    var seasonSubscriptions: List<String>? = null
    var programSubscriptions: List<String>? = null
}
