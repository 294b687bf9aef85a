/*
 * Decides whether an STB is this device and announces connectivity changes through the default
 * EventBus. The isOffline setter posts an event only when the value actually changes.
 */
package com.brarono.tv.androidlib.core.util

import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.event.device.DeviceOfflineEvent
import com.brarono.tv.androidlib.event.device.DeviceOnlineEvent
import org.greenrobot.eventbus.EventBus

object DeviceUtil {
    fun isThisDevice(box: STB?): Boolean {
        // On a build where LibrarySettings.isStb is false, the comparison is against null.
        val deviceId = if (LibrarySettings.isStb) UserPreferences.deviceId else null
        return box?.id == deviceId
    }

    private fun getDeviceEvent(becomesOffline: Boolean): Any {
        return if (becomesOffline) DeviceOfflineEvent() else DeviceOnlineEvent()
    }

    var isOffline: Boolean = false
        set(value) {
            // Setting the same value again posts nothing, so subscribers see only real changes.
            if (field != value) {
                field = value

                EventBus.getDefault().post(getDeviceEvent(field))
            }
        }
}
