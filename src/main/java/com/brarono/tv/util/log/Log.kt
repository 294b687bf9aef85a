package com.brarono.tv.util.log

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The library's logger: writes to logcat (`android.util.Log`) and forwards every message to the
 * registered [ExternalLogger]s (for instance the remote debug logger).
 *
 * Java callers use `Log.INSTANCE.d(TAG, msg)`.
 */
object Log {

    const val VERBOSE = android.util.Log.VERBOSE
    const val DEBUG = android.util.Log.DEBUG
    const val INFO = android.util.Log.INFO
    const val WARN = android.util.Log.WARN
    const val ERROR = android.util.Log.ERROR

    private const val DEFAULT_TAG = "BraronoTV"

    private val externalLoggers = CopyOnWriteArrayList<ExternalLogger>()

    /** Whether messages are also written to logcat. */
    @Volatile
    var logcatEnabled: Boolean = true

    fun addExternalLogger(logger: ExternalLogger) {
        if (!externalLoggers.contains(logger)) externalLoggers.add(logger)
    }

    fun removeExternalLogger(logger: ExternalLogger) {
        externalLoggers.remove(logger)
    }

    fun clearExternalLoggers() {
        externalLoggers.clear()
    }

    fun v(tag: String?, msg: String?) = log(VERBOSE, tag, msg, null)

    fun d(tag: String?, msg: String?) = log(DEBUG, tag, msg, null)

    fun i(tag: String?, msg: String?) = log(INFO, tag, msg, null)

    fun w(tag: String?, msg: String?) = log(WARN, tag, msg, null)

    fun w(tag: String?, throwable: Throwable?, msg: String?) = log(WARN, tag, msg, throwable)

    fun e(tag: String?, msg: String?) = log(ERROR, tag, msg, null)

    fun e(tag: String?, throwable: Throwable?, msg: String?) = log(ERROR, tag, msg, throwable)

    fun e(tag: String?, msg: String?, throwable: Throwable?) = log(ERROR, tag, msg, throwable)

    private fun log(level: Int, tag: String?, msg: String?, throwable: Throwable?) {
        val safeTag = tag ?: DEFAULT_TAG
        val text = buildString {
            append(msg ?: "null")
            if (throwable != null) {
                append('\n')
                append(android.util.Log.getStackTraceString(throwable))
            }
        }
        if (logcatEnabled) {
            try {
                android.util.Log.println(level, safeTag, text)
            } catch (ignored: RuntimeException) {
                // android.util.Log is not available (plain JVM unit test)
            }
        }
        for (logger in externalLoggers) {
            try {
                logger.log(safeTag, text, level)
            } catch (ignored: Exception) {
                // a failing sink must not break the caller
            }
        }
    }
}
