package com.brarono.tv.androidlib.util.thread

import android.os.Handler
import android.os.Looper

/**
 * Main-thread helpers. Java callers use `ThreadHelper.INSTANCE.postOnMainThread(this::x)`.
 */
object ThreadHelper {

    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /** The handler of the main looper (one shared instance). */
    fun provideMainHandler(): Handler = mainHandler

    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /** Posts [block] to the main thread, even when called on it (it runs after the current message). */
    fun postOnMainThread(block: Runnable) {
        mainHandler.post(block)
    }

    /** Posts [block] to the main thread after [delayMillis]. */
    fun postOnMainThreadDelayed(delayMillis: Long, block: Runnable) {
        mainHandler.postDelayed(block, delayMillis)
    }

    /** Runs [block] at once when called on the main thread, else posts it there. */
    fun runOnMainThread(block: Runnable) {
        if (isMainThread()) block.run() else mainHandler.post(block)
    }
}
