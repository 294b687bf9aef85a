package com.brarono.tv.androidlib.core.util

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.StatFs

import java.io.File

/**
 * CacheSizeCalculator calculates cache size limits.
 */
class CacheSizeCalculator {

    private val MIN_DISK_CACHE_SIZE = (5 * 1024 * 1024).toLong() // 5MB
    private val MAX_DISK_CACHE_SIZE = (50 * 1024 * 1024).toLong() // 50MB

    /**
     * Example: 16 GiB total gives 2%, about 327 MiB, which is clamped to 50 MiB. 200 MiB total
     * gives 4 MiB, which is raised to 5 MiB.
     */
    fun getDiskCacheSize(dir: File): Long {
        var size = MIN_DISK_CACHE_SIZE
        try {
            val statFs = StatFs(dir.absolutePath)
            val available = statFs.blockCountLong * statFs.blockSizeLong
            // Target 2% of the total space.
            size = available / 50
        } catch (ignored: IllegalArgumentException) {
            // StatFs throws this for an invalid path. The size then stays at the 5MB minimum.
            ignored.printStackTrace()
        }
        // Bound inside min/max size for disk cache.
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE)
    }

    /**
     * Uses a seventh of the available memory class.
     */
    fun getMemoryCacheSize(context: Context): Int {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // FLAG_LARGE_HEAP means android:largeHeap is set, so largeMemoryClass applies.
        val largeHeap = context.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP !=
                0
        val memoryClass = if (largeHeap) {
            am.largeMemoryClass
        } else {
            am.memoryClass
        }
        // Example: memoryClass 192 gives 192*1024*1024/7 = 28,760,941 bytes. Long math keeps the
        // product from overflowing Int.
        return (memoryClass * 1024L * 1024L / 7).toInt()
    }
}
