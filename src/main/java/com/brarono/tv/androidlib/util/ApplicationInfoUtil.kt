/*
 * Reads this app's versionName and returns null if the package manager or package info is null.
 */
package com.brarono.tv.androidlib.util

import android.content.Context

object ApplicationInfoUtil {
    fun getApplicationVersion(context: Context): String? {
        return context.packageManager?.getPackageInfo(context.packageName, 0)?.versionName
    }
}
