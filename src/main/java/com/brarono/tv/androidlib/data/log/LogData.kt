/*
 * Holds the device info, app info and event list that are sent as one JSON log payload.
 */
package com.brarono.tv.androidlib.data.log

import android.content.pm.PackageManager
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LogData @Throws(PackageManager.NameNotFoundException::class) constructor() {
    var device = LogDeviceInfo()

    var app = LogAppInfo()

    /**
     * The default is an empty list.
     */
    var events: List<LogEventEntry> = ArrayList()
}
