package com.brarono.tv.androidlib.util

import android.app.PendingIntent
import android.os.Build

/**
 * Flags for PendingIntents. Android 12 (API 31) requires every PendingIntent to state its
 * mutability; FLAG_IMMUTABLE exists from API 23.
 */
object PendingIntentUtil {

    /** FLAG_IMMUTABLE on API 23+, else 0; OR it with the other flags. */
    val immutableFlag: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0

    /** FLAG_MUTABLE on API 31+, else 0. */
    val mutableFlag: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
}
