/*
 * Sets the library up for an app. init stores the caller's device, environment, OAuth and store
 * details in LibrarySettings and DeviceProperties, then starts the TV input framework managers.
 * initTifManagers connects the input helper and the channel, program and DVR managers, and gives
 * the channel, program and DVR data managers one shared executor. stopTifManagers shuts several of
 * them down and clears the guard flag, so a later initTifManagers call builds them again.
 */
package com.brarono.tv.androidlib

import android.content.Context
import android.os.Build
import android.os.Looper

import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.tif.ChannelDataManager
import com.brarono.tv.androidlib.core.tif.ProgramDataManager
import com.brarono.tv.androidlib.core.tif.TvInputManagerHelper
import com.brarono.tv.androidlib.core.tif.recordings.DvrDataManagerImpl
import com.brarono.tv.androidlib.core.tif.recordings.DvrManager
import com.brarono.tv.androidlib.core.tif.recordings.DvrScheduleManager
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.DeviceProperties
import com.brarono.tv.androidlib.data.librarysettings.ApplicationType
import com.brarono.tv.androidlib.data.librarysettings.DeviceType
import com.brarono.tv.androidlib.data.librarysettings.Environment
import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.brarono.tv.androidlib.data.librarysettings.StoreType
import com.brarono.tv.androidlib.data.tif.database.DvrDatabaseHelper
import com.brarono.tv.androidlib.util.thread.NamedThreadFactory

import java.lang.ref.WeakReference
import java.util.concurrent.Executors

object BraronoTV {

    /**
     * model and osSdkVersion default to the running device's Build values, and stbInfo defaults to
     * null.
     */
    data class DeviceInfo(
        val deviceType: DeviceType,
        val platform: Platform,
        val version: String?,
        val applicationType: ApplicationType,
        val model: String = Build.MODEL,
        val osSdkVersion: String = Build.VERSION.SDK_INT.toString(),
        val stbInfo: StbInfo? = null
    )

    data class StbInfo(
        val serial: String,
        val chipId: String,
        val uniqueId: String,
        val macAddress: String,
        val firmwareVersion: String?
    )

    data class OAuthInfo(
        val clientId: String,
        val clientSecret: String
    )

    fun init(
        deviceInfo: DeviceInfo,
        environment: Environment,
        oAuthInfo: OAuthInfo,
        androidStore: StoreType
    ) {
        /**
         * Settings are written before the managers start, and initTifManagers does nothing unless
         * LibrarySettings.isLiveApp is true.
         */
        storeLibraryProperties(deviceInfo, oAuthInfo, environment, androidStore)
        storeDeviceProperties(deviceInfo)
        initTifManagers()
    }

    /**
     * Guards against starting the managers twice; only stopTifManagers resets it.
     */
    private var mTifInitialized = false
    fun initTifManagers() {
        if(!LibrarySettings.isLiveApp) return
        if(mTifInitialized) return
        // If no context is available, this returns before the flag is set, so a later call can
        // still start the managers.
        val context: Context = ApplicationContextProvider.context ?: return

        mTifInitialized = true

        // One single-thread executor is shared by the channel, program and DVR data managers, so
        // their background work runs one task at a time on the thread named "tv-app-db".
        val executor = Executors.newSingleThreadExecutor(
                NamedThreadFactory("tv-app-db")
        )

        TvInputManagerHelper.initTvInputManagerHelper(WeakReference(context))

        ChannelDataManager.initChannelDataManager(context, executor, context.contentResolver)

        // ProgramDataManager is given the calling thread's Looper, so on a thread without one it
        // is skipped while the other managers still start.
        Looper.myLooper()?.let {
            ProgramDataManager.initProgramDataManager(
                    context, executor, context.contentResolver, it
            )
        }

        val dvrDatabaseHelper = DvrDatabaseHelper(context)

        DvrDataManagerImpl.initDvrDataManagerImpl(
                context, executor, dvrDatabaseHelper
        )
        DvrScheduleManager.initDvrScheduleManager()
        DvrManager.initDvrManager(executor)

        // Safe calls skip the ratings load and the ratings update when the helper returns null.
        TvInputManagerHelper.getParentalControlSettings()?.loadRatings()
        TvInputManagerHelper.getContentRatingsManager()?.update()
    }

    /**
     * The flag is cleared first, so the next initTifManagers call creates a new executor and new
     * managers.
     */
    fun stopTifManagers() {
        mTifInitialized = false
        TvInputManagerHelper.stop()
        ChannelDataManager.stop()
        ProgramDataManager.stop()

        DvrDataManagerImpl.stop()
    }

    private fun storeDeviceProperties(deviceInfo: DeviceInfo) {
        // When stbInfo is null, the serial, MAC, unique ID, chip ID and firmware keys are passed
        // to bulkEdit with null values.
        mapOf(
            DeviceProperties.Key.MODEL to deviceInfo.model,
            DeviceProperties.Key.OS_VERSION to deviceInfo.osSdkVersion,
            DeviceProperties.Key.SERIAL to deviceInfo.stbInfo?.serial,
            DeviceProperties.Key.MAC_ADDRESS to deviceInfo.stbInfo?.macAddress,
            DeviceProperties.Key.UNIQUE_ID to deviceInfo.stbInfo?.uniqueId,
            DeviceProperties.Key.CHIP_ID to deviceInfo.stbInfo?.chipId,
            DeviceProperties.Key.FIRMWARE_VERSION to deviceInfo.stbInfo?.firmwareVersion
        ).run { DeviceProperties.bulkEdit(this) }
    }

    private fun storeLibraryProperties(
        deviceInfo: DeviceInfo,
        oAuthInfo: OAuthInfo,
        environment: Environment,
        storeType: StoreType
    ) {
        mapOf(
            LibrarySettings.Key.PLATFORM to deviceInfo.platform.value,
            LibrarySettings.Key.ENVIRONMENT to environment.value,
            LibrarySettings.Key.DEVICE_TYPE to deviceInfo.deviceType.value,
            LibrarySettings.Key.VERSION to deviceInfo.version,
            LibrarySettings.Key.APPLICATION_TYPE to deviceInfo.applicationType.value,
            LibrarySettings.Key.CLIENT_ID to oAuthInfo.clientId,
            LibrarySettings.Key.CLIENT_SECRET to oAuthInfo.clientSecret,
            LibrarySettings.Key.ANDROID_STORE to storeType.value
        ).run { LibrarySettings.bulkEdit(this) }
    }

    /**
     * Works apart from init and writes straight to LibrarySettings.
     */
    fun useDeviceTimeWorkaround(useWorkaround: Boolean) {
        LibrarySettings.deviceTimeWorkaround = useWorkaround
    }
}
