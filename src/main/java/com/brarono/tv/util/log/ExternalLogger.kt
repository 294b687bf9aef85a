package com.brarono.tv.util.log

/**
 * A sink that receives every message written through [Log], next to logcat. The level is an
 * `android.util.Log` priority (VERBOSE = 2 … ASSERT = 7).
 */
interface ExternalLogger {
    fun log(tag: String, message: String, level: Int)
}
