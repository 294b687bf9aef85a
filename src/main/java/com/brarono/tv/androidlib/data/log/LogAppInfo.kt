/*
 * Holds the app name, version name and build number reported in logs, filled in at construction
 * from the package manager of the application context.
 */
package com.brarono.tv.androidlib.data.log

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.brarono.tv.androidlib.R
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LogAppInfo @Throws(PackageManager.NameNotFoundException::class) constructor() {
    var name: String = ""
    var version: String = ""
    var build: String = ""

    init {
        val context = ApplicationContextProvider.context
        // With no context, the three fields stay empty strings.
        if (context != null) {
            val pInfo: PackageInfo? = context.packageManager.getPackageInfo(context.packageName, 0)

            if (pInfo != null) {
                name = context.getString(R.string.app_name)
                version = pInfo.versionName

                // From Android P the long version code is used; older releases fall back to the
                // deprecated int versionCode.
                build = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    pInfo.longVersionCode.toString()
                } else {
                    @Suppress("DEPRECATION")
                    pInfo.versionCode.toString()
                }
            }
        }
    }
}
