/*
 * Acts as the application class. It captures the font scale and primary locale at creation, keeps
 * a weak reference to the application context, initialises the database and watches process-wide
 * lifecycle events. A process stop marks the app as backgrounded, logs an app-close record on STB
 * builds, stops TIF managers for the live app and posts an `ApplicationBackgroundedEvent`; a
 * process start clears the flag. The companion values are shared static state that keep their
 * defaults (0f, null, false, null context) until `onCreate` runs.
 */
package com.brarono.tv.androidlib.core.util

import android.content.Context
import android.os.Build

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication

import com.brarono.tv.androidlib.BraronoTV
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.log.NetworkInformation
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.data.database.DatabaseManager
import com.brarono.tv.androidlib.event.application.ApplicationBackgroundedEvent
import com.brarono.tv.androidlib.util.analytics.StartUpInfoUtil

import java.lang.ref.WeakReference
import java.util.Locale

import org.greenrobot.eventbus.EventBus

open class ApplicationContextProvider : MultiDexApplication(), LifecycleObserver {

    override fun onCreate() {
        super.onCreate()
        // `ProcessLifecycleOwner` reports `ON_START`/`ON_STOP` for the whole process rather than
        // one activity, so these handlers track the app entering and leaving the foreground.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        fontSize = applicationContext.resources.configuration.fontScale
        // `configuration.locales` exists only from API 24 (N); older releases expose only the
        // single `locale` field.
        locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            applicationContext.resources.configuration.locales[0]
        } else {
            applicationContext.resources.configuration.locale
        }
        // A weak reference keeps the companion from holding the context strongly; `context`
        // returns null once it is cleared.
        appContext = WeakReference(applicationContext)
        DatabaseManager.initDatabase(applicationContext)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        isBackgrounded = true
        // The app close is logged before the TIF managers are stopped and the event is posted.
        if (LibrarySettings.isStb) logAppClose()
        if (LibrarySettings.isLiveApp) BraronoTV.stopTifManagers()
        EventBus.getDefault().post(ApplicationBackgroundedEvent())
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        isBackgrounded = false
    }

    private fun logAppClose() {
        // Collecting network information may throw `SecurityException`; catching it here lets
        // `onAppBackgrounded` carry on with its remaining steps.
        try {
            val networkInformation = NetworkInformation.getNetworkInformation(this)
            val appCloseInfo = StartUpInfoUtil.getStartUpInfo(networkInformation, null)
            LogManager.logAppClose(appCloseInfo)
        } catch (securityException: SecurityException) {
            securityException.printStackTrace()
        }
    }

    companion object {
        var fontSize: Float = 0f
        var locale: Locale? = null
        /**
         * The private setter means only this class's lifecycle handlers change the flag.
         */
        var isBackgrounded = false
            private set
        private const val TAG = "ApplicationContextProvider"
        private var appContext: WeakReference<Context?> = WeakReference(null)

        @JvmStatic
        val context: Context? get() = appContext.get()
    }
}
