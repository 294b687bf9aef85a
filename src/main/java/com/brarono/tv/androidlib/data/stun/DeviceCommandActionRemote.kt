/*
 * Holds five optional remote-control settings (volume, mute, playSkip, playSpeed and power), each
 * null until assigned, on a DeviceCommandAction subclass.
 */
package com.brarono.tv.androidlib.data.stun

import com.brarono.tv.androidlib.data.util.Mute
import com.brarono.tv.androidlib.data.util.PlaySpeed
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DeviceCommandActionRemote : DeviceCommandAction() {

    var volume: Int? = null

    var mute: Mute? = null

    var playSkip: Int? = null

    var playSpeed: PlaySpeed? = null

    var power: Boolean? = null
}
