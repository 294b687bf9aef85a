/*
 * Declares a reboot action with no properties of its own.
 */
package com.brarono.tv.androidlib.data.stun

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DeviceCommandActionReboot : DeviceCommandAction()
