/*
 * Routes a startup request from any context to its application, if that application implements
 * Starter.
 */
package com.brarono.tv.androidlib.util.tif

import android.content.Context
import com.brarono.tv.util.log.Log

interface Starter {
    fun start()

    companion object {
        fun start(context: Context) {
            // Checking the application context lets an activity or service context still reach the
            // application's start.
            val applicationContext = context.applicationContext
            if (applicationContext is Starter) {
                applicationContext.start()
            } else {
                Log.w("Start", "It is not a context of TvApplication")
            }
        }
    }
}
