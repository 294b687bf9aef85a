/*
 * Exposes typed, read-only access to settings delivered as bootstrap key/value pairs, with a
 * hard-coded fallback for each key. The object keeps no state of its own: set, reset and isSet
 * pass straight to GlobalSettingsStore, and every property getter queries that store again on each
 * access. Results therefore follow the latest set or reset without any caching here. A few
 * settings pick their fallback from other inputs: the environment's customer, the platform, the
 * Android SDK level, or another setting. Ribbon property lists and legacy device entries are
 * parsed from string arrays, and entries that do not parse are dropped.
 */
package com.brarono.tv.androidlib.core.util

import android.os.Build

import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.data.boot.BootstrapValuePair
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonProperty
import com.brarono.tv.androidlib.data.librarysettings.Environment
import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.brarono.tv.androidlib.data.vod.StreamResolutionType

import java.util.concurrent.TimeUnit

/**
 * Object providing global settings as defined in the bootstrap settings.
 *
 */
object GlobalSettingsManager {
    /**
     * Only reports the store's flag. The getters below read the store whether or not this is true.
     */
    fun isSet(): Boolean {
        return GlobalSettingsStore.isSet
    }

    fun reset() {
        GlobalSettingsStore.reset()
    }

    /**
     * Replaces the store's contents with the given pairs; the parameter is nullable. Because no
     * getter caches anything, later reads reflect the new pairs right away.
     */
    fun set(bootstrapSettings: List<BootstrapValuePair>?) {
        GlobalSettingsStore.set(bootstrapSettings)
    }

    /** The duration time the user can be absent before it gets asked to enter the adult mode password, in milliseconds */
    val adultModeDurationMs: Long
        get() = GlobalSettingsStore.getLong("adultModeDurationMs", 300000L)

    /**
     * Built fresh on every access, with translations looked up each time. The five titles and the
     * five millisecond strings are kept in the same order, so an option added or removed in one
     * list must be mirrored at the same position in the other.
     */
    val adultModeTimeData: GlobalSettingData
        get() {

            val title = listOf(
                    TranslationManager.getTranslation("mystuff_adultmode_never", "0"),
                    TranslationManager.getTranslation("detail_recording_before_after_template", "5"),
                    TranslationManager.getTranslation("detail_recording_before_after_template", "10"),
                    TranslationManager.getTranslation("settings_pm_value_1_hour_stb", "1"),
                    TranslationManager.getTranslation("settings_pm_value_number_hour_stb", "2")
            )
            // Values are millisecond counts as strings, in the same unit as adultModeDurationMs.
            // For example, "600000" is 10 minutes and sits at the same index as the title built
            // with "10".
            val value = listOf("20000", "300000", "600000", "3600000", "7200000")


            return GlobalSettingData(title, value)
        }

    /**
     * Options come from the store key "maxLinearStreamTimeOptions", with labels from the
     * "time_duration_hours" translation and hours as the unit. The recording and reminder time
     * data below use the same helper with minutes.
     */
    val linearSessionDurationTimeData: GlobalSettingData
        get() = GlobalSettingsStore.getTimeData("maxLinearStreamTimeOptions", "time_duration_hours", TimeUnit.HOURS)


    // Other settings
    val allowProfileSwitching: Boolean
        get() = GlobalSettingsStore.getBoolean("allowProfileSwitching", false)

    /**
     * Boolean reads in this object all share one pattern: the fallback is used as given by
     * getBoolean, and no other setting is consulted unless the code says so.
     */
    val allowUnauthenticatedUse: Boolean
        get() = GlobalSettingsStore.getBoolean("allowUnauthenticatedUse", false)

    /**
     * The default is 3500 ms. The name marks it as an approximation of a toast's display time.
     */
    val appCloseToastDurationApproximationMs: Long
        get() = GlobalSettingsStore.getLong("appCloseToastDurationApproximationMs", 3500L)

    /**
     * Defaults to 300000, the same as the other five-minute intervals in this object.
     */
    val analyticsFlushPeriod: Long
        get() = GlobalSettingsStore.getLong("analyticsFlushPeriod", 300000L)

    val analyticsPostBatchSize: Int
        get() = GlobalSettingsStore.getInteger("analyticsPostBatchSize", 50)

    /**
     * The fallback is a one-element list. An empty array stored under the key is passed through as
     * returned by getStringArray.
     */
    val analyticsIgnoredBranoVexPlayWarnings: List<String>
        get() = GlobalSettingsStore.getStringArray("analyticsIgnoredBranoVexPlayWarnings", listOf("NO_RENDERER"))

    /**
     * Reads the store key "autoCloseMenuDelayV2", not "autoCloseMenuDelay", so bootstrap data must
     * use the V2 name. The fallback is 0.
     */
    val autoCloseMenuDelay: Long
        get() = GlobalSettingsStore.getLong("autoCloseMenuDelayV2", 0L)

    val backgroundPlaybackWorkaroundDevices: List<String>
        get() = GlobalSettingsStore.getStringArray("backgroundPlaybackWorkaroundDevices", emptyList())

    /**
     * Each cached data set in this object has a normal expiration and a separate, shorter error
     * expiration. The defaults are 600000 and 300000, and the pairs are read independently of each
     * other.
     */
    val bookmarkCacheExpiration: Long
        get() = GlobalSettingsStore.getLong("bookmarkCacheExpiration", 600000L)

    val bookmarkCacheErrorExpiration: Long
        get() = GlobalSettingsStore.getLong("bookmarkCacheErrorExpiration", 300000L)

    /**
     * A fraction between 0 and 1 rather than a percentage value: the default 0.95f stands for 95
     * percent.
     */
    val bookmarksMaximumPercent: Float
        get() = GlobalSettingsStore.getFloat("bookmarksMaximumPercent", 0.95f)

    /**
     * Reads the store key "recentBookmarkCacheWindowMs", whose word order differs from the
     * property name.
     */
    val bookmarksRecentCacheWindowMs: Long
        get() = GlobalSettingsStore.getLong("recentBookmarkCacheWindowMs", 120000L)

    /**
     * The store getter can yield null, and that null becomes an empty string here. Callers
     * therefore always get a non-null value, possibly empty.
     */
    val zenmetorAnalyticsDomain: String
        get() = GlobalSettingsStore.getString("zenmetorAnalyticsDomain", "") ?: ""

    val zenmetorAnalyticsEnabled: Boolean
        get() = GlobalSettingsStore.getBoolean("zenmetorAnalyticsEnabled", false)

    val zenmetorAnalyticsServer: String
        get() = GlobalSettingsStore.getString("zenmetorAnalyticsServer", "") ?: ""

    /**
     * Recomputed from the store on each access. An absent key or an array of only rejected entries
     * yields an empty list, never null.
     */
    val branoVexLegacyDevices: List<BranoVexLegacyDevice>
        get() {
            // Entries in this array are split on ";" rather than the store's usual separator, and
            // each entry is split again on ",". Entries that BranoVexLegacyDevice.create rejects
            // are skipped rather than failing the whole list.
            val values: List<String> = GlobalSettingsStore.getStringArray("branoVexLegacyDevices", emptyList(), ";")

            // check all the data and only use values where all data is correct
            return values
                    .mapNotNull { BranoVexLegacyDevice.create(it.split(",")) }
                    .toList()
        }

    val channelCacheExpiration: Long
        get() = GlobalSettingsStore.getLong("channelCacheExpiration", 600000L)

    val channelCacheErrorExpiration: Long
        get() = GlobalSettingsStore.getLong("channelCacheErrorExpiration", 300000L)

    val chromeCastEnabled: Boolean
        get() = GlobalSettingsStore.getBoolean("chromeCastEnabled", false)

    /**
     * Used together with crashRestartTimeSpan below, whose default of 300000 is the same
     * five-minute length as other intervals here.
     */
    val crashRestartLimit: Int
        get() = GlobalSettingsStore.getInteger("crashRestartLimit", 5)

    val crashRestartTimeSpan: Long
        get() = GlobalSettingsStore.getLong("crashRestartTimeSpan", 300000L)

    val decimalCount: Int
        get() = GlobalSettingsStore.getInteger("decimalCount", 2)

    /**
     * Defaults to 100.0f alongside decimalCount 2, so the two fallbacks describe the same number
     * of decimal places.
     */
    val decimalDivider: Float
        get() = GlobalSettingsStore.getFloat("decimalDivider", 100.0f)

    /**
     * A null from the store is replaced with the same "," that is passed as the default.
     */
    val decimalSeparator: String
        get() = GlobalSettingsStore.getString("decimalSeparator", ",") ?: ","

    /**
     * The string "none" is the fallback for both audio options and both subtitle options below. It
     * also appears as an entry in the language option lists.
     */
    val defaultAudioOption1: String
        get() = GlobalSettingsStore.getString("defaultAudioOption1", "none") ?: "none"

    val defaultAudioOption2: String
        get() = GlobalSettingsStore.getString("defaultAudioOption2", "none") ?: "none"

    val defaultAudioPrefChannels: Int
        get() = GlobalSettingsStore.getInteger("defaultAudioPrefChannels", 2)

    /**
     * Typed Int, unlike the Long millisecond settings around it. Its default of 300000 still fits
     * in an Int.
     */
    val defaultKeepaliveTimeout: Int
        get() = GlobalSettingsStore.getInteger("defaultKeepaliveTimeout", 300000)

    val defaultMaxLinearStreamTime: Long
        get() = GlobalSettingsStore.getLong("defaultMaxLinearStreamTime", 14400000L)

    val defaultSubtitleOption1: String
        get() = GlobalSettingsStore.getString("defaultSubtitleOption1", "none") ?: "none"

    val defaultSubtitleOption2: String
        get() = GlobalSettingsStore.getString("defaultSubtitleOption2", "none") ?: "none"

    /**
     * Gives the ribbon defaults for EPG content. The three base flags are always present, in the
     * same order, and SHOW_EPISODE_INFO is appended last only when showEpisodeInfo is true. Each
     * call returns a new list.
     */
    fun defaultPropertiesEpg(showEpisodeInfo: Boolean): List<RibbonProperty> {
        if (showEpisodeInfo) {
            return listOf(
                    RibbonProperty.USE_BEST_SCHEDULE,
                    RibbonProperty.SHOW_SCHEDULE_INFO,
                    RibbonProperty.SHOW_PROGRESS,
                    RibbonProperty.SHOW_EPISODE_INFO
            )
        } else {
            return listOf(
                    RibbonProperty.USE_BEST_SCHEDULE,
                    RibbonProperty.SHOW_SCHEDULE_INFO,
                    RibbonProperty.SHOW_PROGRESS
            )
        }
    }

    /**
     * Gives the ribbon defaults for VOD content. The list always starts with SHOW_PROGRESS and
     * HIDE_INFO, and SHOW_EPISODE_INFO is added as a third entry only when requested. The list is
     * built as mutable but returned as a read-only List.
     */
    fun defaultPropertiesVod(showEpisodeInfo: Boolean): List<RibbonProperty> {
        val list = mutableListOf<RibbonProperty>()
        list.add(RibbonProperty.SHOW_PROGRESS)
        list.add(RibbonProperty.HIDE_INFO)
        if (showEpisodeInfo) {
            list.add(RibbonProperty.SHOW_EPISODE_INFO)
        }
        return list
    }


    /**
     * Each ribbon property below uses its property name as the store key. Its fallback is the EPG
     * or VOD default list, with episode info switched on for episode, recording-episode, bundle
     * and most VOD detail ribbons.
     */
    val propertiesListRibbon: List<RibbonProperty>
        get() = getRibbonProperties("propertiesListRibbon", defaultPropertiesEpg(false))

    val propertiesRecordingsRibbon: List<RibbonProperty>
        get() = getRibbonProperties("propertiesRecordingsRibbon", defaultPropertiesEpg(false))

    val propertiesRecordingEpisodesRibbon: List<RibbonProperty>
        get() = getRibbonProperties("propertiesRecordingEpisodesRibbon", defaultPropertiesEpg(true))

    val propertiesRemindersRibbon: List<RibbonProperty>
        get() = getRibbonProperties("propertiesRemindersRibbon", defaultPropertiesEpg(false))

    val propertiesEpgDetailEpisodesRibbon: List<RibbonProperty>
        get() = getRibbonProperties("propertiesEpgDetailEpisodesRibbon", defaultPropertiesEpg(true))

    val propertiesVodDetailEpisodesRibbon: List<RibbonProperty>
        get() = getRibbonProperties("propertiesVodDetailEpisodesRibbon", defaultPropertiesVod(true))

    val propertiesBundleRibbon: List<RibbonProperty>
        get() = getRibbonProperties("propertiesBundleRibbon", defaultPropertiesVod(true))

    val propertiesBundleEpisodesRibbon: List<RibbonProperty>
        get() = getRibbonProperties("propertiesBundleEpisodesRibbon", defaultPropertiesVod(true))

    val propertiesEpgDetailOthersLikedRibbon: List<RibbonProperty>
        get() = getRibbonProperties("propertiesEpgDetailOthersLikedRibbon", defaultPropertiesEpg(false))

    val propertiesVodDetailOthersLikedRibbon: List<RibbonProperty>
        get() = getRibbonProperties("propertiesVodDetailOthersLikedRibbon", defaultPropertiesVod(true))

    val propertiesEpgDetailRecordingsRibbon: List<RibbonProperty>
        get() = getRibbonProperties("propertiesEpgDetailRecordingsRibbon", defaultPropertiesEpg(true))

    val propertiesEpgDetailSimilarRibbon: List<RibbonProperty>
        get() = getRibbonProperties("propertiesEpgDetailSimilarRibbon", defaultPropertiesEpg(false))

    val propertiesVodDetailSimilarRibbon: List<RibbonProperty>
        get() = getRibbonProperties("propertiesVodDetailSimilarRibbon", defaultPropertiesVod(true))

    /**
     * The only VOD ribbon whose fallback leaves out SHOW_EPISODE_INFO; the result is just
     * SHOW_PROGRESS and HIDE_INFO.
     */
    val propertiesVodFilteredRibbon: List<RibbonProperty>
        get() = getRibbonProperties("propertiesVodFilteredRibbon", defaultPropertiesVod(false))

    val drmTodayUseStagingLicense: Boolean
        get() = GlobalSettingsStore.getBoolean("drmTodayUseStagingLicense", false)

    /**
     * Its default of 86400 is a Long with no unit in its name. Unlike the millisecond settings, it
     * carries no Ms suffix.
     */
    val durationSinceFirstFailedProvision: Long
        get() = GlobalSettingsStore.getLong("durationSinceFirstFailedProvision", 86400L)

    val enablePurchases: Boolean
        get() = GlobalSettingsStore.getBoolean("enablePurchases", false)

    val epgEnableZapToClosestChannel: Boolean
        get() = GlobalSettingsStore.getBoolean("epgEnableZapToClosestChannel", false)

    val epgFutureDays: Int
        get() = GlobalSettingsStore.getInteger("epgFutureDays", 7)

    val epgGuideMinFirstShowWidth: Long
        get() = GlobalSettingsStore.getLong("epgGuideMinFirstShowWidth", 10L)

    val epgPastDays: Int
        get() = GlobalSettingsStore.getInteger("epgPastDays", 7)

    val epgPrefetcherBlockDelayMs: Long
        get() = GlobalSettingsStore.getLong("epgPrefetcherBlockDelayMs", 100L)

    val epgPrefetcherChannelBlocks: Int
        get() = GlobalSettingsStore.getInteger("epgPrefetcherChannelBlocks", 8)

    val epgPrefetcherFutureDays: Int
        get() = GlobalSettingsStore.getInteger("epgPrefetcherFutureDays", 2)

    val epgPrefetcherIntervalSeconds: Long
        get() = GlobalSettingsStore.getLong("epgPrefetcherIntervalSeconds", 14400L)

    val epgPrefetcherIntervalRandomSeconds: Long
        get() = GlobalSettingsStore.getLong("epgPrefetcherIntervalRandomSeconds", 3600L)

    val epgPrefetcherPastDaysExpiration: Int
        get() = GlobalSettingsStore.getInteger("epgPrefetcherPastDaysExpiration", 7)

    val fastForwardStopTime: Int
        get() = GlobalSettingsStore.getInteger("fastForwardStopTime", 10000)

    val favoriteCacheExpiration: Long
        get() = GlobalSettingsStore.getLong("favoriteCacheExpiration", 600000L)

    val favoriteCacheErrorExpiration: Long
        get() = GlobalSettingsStore.getLong("favoriteCacheErrorExpiration", 300000L)

    /**
     * Chooses the fallback from the environment's customer: BRARONO and MELITA give true, while
     * NOWO, any other customer and a null environment all give false. A stored "isDvbcModeAllowed"
     * value overrides this choice whatever the customer.
     */
    fun isDvbcModeAllowed(environment: Environment?): Boolean {
        val defaultValue = when (environment?.customer) {
            Environment.Customer.BRARONO, Environment.Customer.MELITA -> true
            Environment.Customer.NOWO -> false
            else -> false
        }
        return GlobalSettingsStore.getBoolean("isDvbcModeAllowed", defaultValue)
    }

    /**
     * The fallback is true when either restartLinearStreams or the caller's dvbcAllowed is true.
     * For example, restartLinearStreams false with dvbcAllowed true gives a default of true.
     * restartLinearStreams is read from the store even when this key is present.
     */
    fun isSettingsForPlayerAllowed(dvbcAllowed: Boolean): Boolean {
        return GlobalSettingsStore.getBoolean("isSettingsForPlayerAllowed", restartLinearStreams || dvbcAllowed)
    }

    /**
     * Builds a JSON fallback from per-customer tuning values plus a fixed tuner type and symbol
     * rate, then returns the stored "dvbcSingleScanJson" string if there is one. Only NOWO gets
     * different values; every other customer gets the same pair as MELITA and BRARONO.
     */
    fun getDvbcSingleScanJson(environment: Environment): String? {
        val frequency: Int
        val modulation: Int
        when (environment.customer) {
            Environment.Customer.NOWO -> {
                frequency = 386000
                modulation = 4
            }
            Environment.Customer.MELITA, Environment.Customer.BRARONO -> {
                frequency = 554000
                modulation = 2
            }
            else -> {
                frequency = 554000
                modulation = 2
            }
        }

        val tunerType = 1
        val symbolRate = 6875
        // For NOWO this produces
        // {"tunerType":1,"params":{"frequency":386000,"symbolRate":6875,"modulation":4}}. The
        // string is built by interpolation, so any change to it must keep the quotes and braces
        // valid JSON.
        val defaultValue = "{\"tunerType\":$tunerType,\"params\":{\"frequency\":$frequency,\"symbolRate\":$symbolRate,\"modulation\":$modulation}}"
        return GlobalSettingsStore.getString("dvbcSingleScanJson", defaultValue)
    }

    val hdcpExceptionTimeoutMs: Long
        get() = GlobalSettingsStore.getLong("hdcpExceptionTimeoutMs", 30000L)

    /**
     * Returned as one comma-separated string that is not split here, and it stays nullable. This
     * differs from the list-typed settings, which use getStringArray.
     */
    val languageAudioOptions: String?
        get() = GlobalSettingsStore.getString("languageAudioOptions", "eng,por,spa,none")

    val languageSubtitleOptions: String?
        get() = GlobalSettingsStore.getString("languageSubtitleOptions", "eng,por,spa,none")

    /**
     * No fallback is passed, so the result depends only on what getNullableString returns for a
     * missing key.
     */
    val loginForgotPasswordURL: String?
        get() = GlobalSettingsStore.getNullableString("loginForgotPasswordURL")

    val loginRegisterURL: String?
        get() = GlobalSettingsStore.getNullableString("loginRegisterURL")

    val maxAllowedProfiles: Int
        get() = GlobalSettingsStore.getInteger("maxAllowedProfiles", 5)

    /**
     * Devices below Android O read a separate key with a fallback of 3. On newer devices the
     * fallback is 3 when LibrarySettings.isAndroid() is true and 5 otherwise, so the same
     * bootstrap data can give different sizes per device.
     */
    val maxBackStackSize: Int
        get() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            GlobalSettingsStore.getInteger("maxBackStackSizeLegacyDevices", 3)
        } else {
            GlobalSettingsStore.getInteger("maxBackStackSize", if (LibrarySettings.isAndroid()) 3 else 5)
        }

    val maxKeepAliveErrors: Int
        get() = GlobalSettingsStore.getInteger("maxKeepAliveErrors", 3)

    val maxLengthProfileName: Int
        get() = GlobalSettingsStore.getInteger("maxLengthProfileName", 25)

    val maxMemoryScheduleStoreSize: Int
        get() = GlobalSettingsStore.getInteger("maxMemoryScheduleStoreSize", 20)

    val maxNrOfFailedAnalytics: Int
        get() = GlobalSettingsStore.getInteger("maxNrOfFailedAnalytics", 10)

    /**
     * Reads the string with "HD" as fallback and converts it through
     * StreamResolutionType.fromString. How unknown or null strings are handled depends on that
     * method.
     */
    val maxResolution: StreamResolutionType
        get() {
            val maxResolution = GlobalSettingsStore.getString("maxResolution", "HD")
            return StreamResolutionType.fromString(maxResolution)
        }

    val maxSplashScreenDuration: Long
        get() = GlobalSettingsStore.getLong("maxSplashScreenDuration", 20000L)

    val maxSystemRecommendationsAssets: Int
        get() = GlobalSettingsStore.getInteger("maxSystemRecommendationsAssets", 30)

    val miniGuideEpgScrollRateLimit: Int
        get() = GlobalSettingsStore.getInteger("miniGuideEpgScrollRateLimit", 3)

    val minimumDelayBetweenBootstrap: Long
        get() = GlobalSettingsStore.getLong("minimumDelayBetweenBootstrap", 300000L)

    val minSecondsBetweenRecommendationsSync: Long
        get() = GlobalSettingsStore.getLong("minSecondsBetweenRecommendationsSync", 3600L)

    val minSplashScreenDuration: Long
        get() = GlobalSettingsStore.getLong("minSplashScreenDuration", 1000L)

    val minSplashScreenNetworkErrorDelay: Long
        get() = GlobalSettingsStore.getLong("minSplashScreenNetworkErrorDelay", 24000L)

    val minWaitOnlineCheck: Long
        get() = GlobalSettingsStore.getLong("minWaitOnlineCheck", 5000L)

    val npvrRecordingAboutToExpireInterval: Int
        get() = GlobalSettingsStore.getInteger("npvrRecordingAboutToExpireInterval", 7)

    val nrOfPlayerHints: Int
        get() = GlobalSettingsStore.getInteger("nrOfPlayerHints", 3)

    val openDefaultPageOnOKEnabled: Boolean
        get() = GlobalSettingsStore.getBoolean("openDefaultPageOnOKEnabled", false)

    val playerBehindLiveWindowRetryWindow: Long
        get() = GlobalSettingsStore.getLong("playerBehindLiveWindowRetryWindow", 900000L)

    val playerBookmarkTime: Long
        get() = GlobalSettingsStore.getLong("playerBookmarkTime", 300000L)

    /**
     * The default of -1 is returned unchanged. Callers must treat a negative value as its own
     * case, not as a duration. The same holds for the two min-safety-buffer settings below.
     */
    val playerBreakvertisingTime: Long
        get() = GlobalSettingsStore.getLong("playerBreakvertisingTime", -1L)

    /**
     * The fallback depends on another setting: 20000 when seekThumbnailsEnabled is true, otherwise
     * 300000. That setting is read from the store on every access, even when this key is set.
     */
    val playerFastForwardVod: Long
        get() = GlobalSettingsStore.getLong("playerFastForwardVod", if (seekThumbnailsEnabled) 20000L else 300000L)

    val playerHideControlsPeriod: Int
        get() = GlobalSettingsStore.getInteger("playerHideControlsPeriod", 5000)

    val playerInitialBitrate: Int
        get() = GlobalSettingsStore.getInteger("playerInitialBitrate", 3000000)

    val playerInitialBitrate4K: Int
        get() = GlobalSettingsStore.getInteger("playerInitialBitrate4K", 10000000)

    val playerLivePauseResumeCompensation: Long
        get() = GlobalSettingsStore.getLong("playerLivePauseResumeCompensation", 15000L)

    val playerMaxBehindLiveWindowRetries: Int
        get() = GlobalSettingsStore.getInteger("playerMaxBehindLiveWindowRetries", 3)

    val playerMaxWaitInitTries: Int
        get() = GlobalSettingsStore.getInteger("playerMaxWaitInitTries", 3)

    /**
     * The minimum amount of media that must be buffered for live streams before playback is started or resumed.
     */
    val playerMinSafetyBufferMsLive: Long
        get() = GlobalSettingsStore.getLong("playerMinSafetyBufferMsLive", -1L)

    /**
     * The minimum amount of media that must be buffered for non-live streams before playback is started or resumed.
     */
    val playerMinSafetyBufferMsNonLive: Long
        get() = GlobalSettingsStore.getLong("playerMinSafetyBufferMsNonLive", -1L)

    /**
     * The fallback holds eight error code strings. A stored array replaces the whole list rather
     * than adding to it.
     */
    val playerNetworkErrorCodes: List<String>
        get() = GlobalSettingsStore.getStringArray("playerNetworkErrorCodes", listOf(
                "ECONNRESET", "ECONNREFUSED", "EHOSTUNREACH", "ENETUNREACH",
                "EUNKNOWNHOST", "ECONNABORTED", "ESSLHANDSHAKE", "error_connectivity_lost"))

    val playerPauseStopPlayerTime: Int
        get() = GlobalSettingsStore.getInteger("playerPauseStopPlayerTime", 20000)

    val playerProgressUpdatePeriod: Int
        get() = GlobalSettingsStore.getInteger("playerProgressUpdatePeriod", 1000)

    /**
     * Uses the same seekThumbnailsEnabled switch as playerFastForwardVod: 20000 when true,
     * otherwise 150000. With thumbnails off, the rewind step defaults to half the fast-forward
     * step.
     */
    val playerRewindVod: Long
        get() = GlobalSettingsStore.getLong("playerRewindVod", if (seekThumbnailsEnabled) 20000L else 150000L)

    val playerStillPlayingTime: Long
        get() = GlobalSettingsStore.getLong("playerStillPlayingTime", 300000L)

    val playerTimeToChangeQualityAfterTrickPlayMs: Long
        get() = GlobalSettingsStore.getLong("playerTimeToChangeQualityAfterTrickPlayMs", 5000L)

    val playerToLinearConfirmation: Boolean
        get() = GlobalSettingsStore.getBoolean("playerToLinearConfirmation", true)

    /**
     * Typed Int with a default of 300000, paired with playerWatchlistTimeRandomMs, which has the
     * same default.
     */
    val playerWatchlistTime: Int
        get() = GlobalSettingsStore.getInteger("playerWatchlistTime", 300000)

    val playerWatchlistTimeRandomMs: Int
        get() = GlobalSettingsStore.getInteger("playerWatchlistTimeRandomMs", 300000)

    val playerZapChannelDelay: Int
        get() = GlobalSettingsStore.getInteger("playerZapChannelDelay", 1000)

    val playerZapChannelRateLimit: Int
        get() = GlobalSettingsStore.getInteger("playerZapChannelRateLimit", 6)

    val playerDisableVideoFilter: Boolean
        get() = GlobalSettingsStore.getBoolean("playerDisableVideoFilter", false)

    /**
     * Its default of 600 carries no Ms suffix, unlike the millisecond settings nearby, so its unit
     * is not the same as theirs.
     */
    val provisionFailedForceApplicationInterval: Long
        get() = GlobalSettingsStore.getLong("provisionFailedForceApplicationInterval", 600L)

    val provisionFailedMuteDevice: Boolean
        get() = GlobalSettingsStore.getBoolean("provisionFailedMuteDevice", true)

    val quoteCacheExpiration: Long
        get() = GlobalSettingsStore.getLong("quoteCacheExpiration", 600000L)

    val quoteCacheErrorExpiration: Long
        get() = GlobalSettingsStore.getLong("quoteCacheErrorExpiration", 300000L)

    val recordingCacheExpiration: Long
        get() = GlobalSettingsStore.getLong("recordingCacheExpiration", 600000L)

    val recordingCacheErrorExpiration: Long
        get() = GlobalSettingsStore.getLong("recordingCacheErrorExpiration", 300000L)

    val settingCacheExpiration: Long
        get() = GlobalSettingsStore.getLong("settingCacheExpiration", 600000L)

    val settingCacheErrorExpiration: Long
        get() = GlobalSettingsStore.getLong("settingCacheErrorExpiration", 300000L)

    /**
     * Before and after recording times share the "detail_recording_before_after_template" label
     * key and use minutes, while reminderBeforeTimeData uses a different template.
     */
    val recordingAfterTimeData: GlobalSettingData
        get() = GlobalSettingsStore.getTimeData("recordingAfterTimes", "detail_recording_before_after_template", TimeUnit.MINUTES)

    val recordingBeforeTimeData: GlobalSettingData
        get() = GlobalSettingsStore.getTimeData("recordingBeforeTimes", "detail_recording_before_after_template", TimeUnit.MINUTES)

    val recordingDefaultAfterTime: Int
        get() = GlobalSettingsStore.getInteger("recordingDefaultAfterTime", 15)

    val recordingDefaultBeforeTime: Int
        get() = GlobalSettingsStore.getInteger("recordingDefaultBeforeTime", 5)

    /**
     * Not read from the store: it always returns these three keys, in this order, as a new array
     * on each access.
     */
    val recordingEpisodeValues: Array<CharSequence>
        get() {
            return arrayOf("this_episode", "this_season", "this_series")
        }

    /**
     * The rediscovery settings are read as Float, including the second-based ones, so fractional
     * values from the bootstrap data are kept.
     */
    val rediscoveryWaitExponentialFactorInterval: Float
        get() = GlobalSettingsStore.getFloat("rediscoveryWaitExponentialFactorInterval", 1.9f)

    val rediscoveryWaitExponentialFactorIntervalRandom: Float
        get() = GlobalSettingsStore.getFloat("rediscoveryWaitExponentialFactorIntervalRandom", 0.2f)

    val rediscoveryWaitMaxIntervalRandomSeconds: Float
        get() = GlobalSettingsStore.getFloat("rediscoveryWaitMaxIntervalRandomSeconds", 1200.0f)

    val rediscoveryWaitMaxIntervalSeconds: Float
        get() = GlobalSettingsStore.getFloat("rediscoveryWaitMaxIntervalSeconds", 3000.0f)

    val rediscoveryWaitMinSeconds: Float
        get() = GlobalSettingsStore.getFloat("rediscoveryWaitMinSeconds", 5.0f)

    val reminderBeforeTimeData: GlobalSettingData
        get() = GlobalSettingsStore.getTimeData("reminderBeforeTimes", "settings_time_before_after_template", TimeUnit.MINUTES)

    val reminderCacheExpiration: Long
        get() = GlobalSettingsStore.getLong("reminderCacheExpiration", 600000L)

    val reminderCacheErrorExpiration: Long
        get() = GlobalSettingsStore.getLong("reminderCacheErrorExpiration", 300000L)

    /**
     * The fallback is 0 minutes before, unlike the recording defaults of 5 before and 15 after.
     */
    val reminderDefaultBeforeTime: Int
        get() = GlobalSettingsStore.getInteger("reminderDefaultBeforeTime", 0)

    val restartLinearStreamFraction: Float
        get() = GlobalSettingsStore.getFloat("restartLinearStreamFraction", 0.9f)

    /**
     * Also consulted by isSettingsForPlayerAllowed, so changing this key can change that method's
     * fallback.
     */
    val restartLinearStreams: Boolean
        get() = GlobalSettingsStore.getBoolean("restartLinearStreams", false)

    val searchKeyTimeout: Long
        get() = GlobalSettingsStore.getLong("searchKeyTimeout", 500L)

    val searchMinChars: Int
        get() = GlobalSettingsStore.getInteger("searchMinChars", 3)

    val seekThumbnailsEnabled: Boolean
        get() = GlobalSettingsStore.getBoolean("seekThumbnailsEnabled", false)

    val seekTimeout: Long
        get() = GlobalSettingsStore.getLong("seekTimeout", 500L)

    val showAdultContentAmazon: Boolean
        get() = GlobalSettingsStore.getBoolean("showAdultContentAmazon", false)

    val showAdultContentGoogle: Boolean
        get() = GlobalSettingsStore.getBoolean("showAdultContentGoogle", false)

    val stbAliasNameMaxLength: Int
        get() = GlobalSettingsStore.getInteger("stbAliasNameMaxLength", 40)

    val showAccessibilityIcons: Boolean
        get() = GlobalSettingsStore.getBoolean("showAccessibilityIcons", false)

    val showClockInMenu: Boolean
        get() = GlobalSettingsStore.getBoolean("showClockInMenu", false)

    val showEpgListsChannelNumbers: Boolean
        get() = GlobalSettingsStore.getBoolean("showEpgListsChannelNumbers", false)

    val showMiniDetailInsideDetail: Boolean
        get() = GlobalSettingsStore.getBoolean("showMiniDetailInsideDetail", false)

    /**
     * Reads the store key "epgShowMiniGuideSeasonAndEpisode", which carries an epg prefix that the
     * property name lacks.
     */
    val showMiniGuideSeasonAndEpisode: Boolean
        get() = GlobalSettingsStore.getBoolean("epgShowMiniGuideSeasonAndEpisode", false)

    val showParentalIcons: Boolean
        get() = GlobalSettingsStore.getBoolean("showParentalIcons", false)

    val showSeriesWatchButton: Boolean
        get() = GlobalSettingsStore.getBoolean("showSeriesWatchButton", true)

    val showVodTitles: Boolean
        get() = GlobalSettingsStore.getBoolean("showVodTitles", true)

    val stackTraceMaximumLines: Int
        get() = GlobalSettingsStore.getInteger("stackTraceMaximumLines", 25)

    val startupTimeDifference: Int
        get() = GlobalSettingsStore.getInteger("startupTimeDifference", 120000)

    val stbDebugDefaultLogLevel: String
        get() = GlobalSettingsStore.getString("stbDebugDefaultLogLevel", "ERROR") ?: "ERROR"

    val stbDebugEnabled: Boolean
        get() = GlobalSettingsStore.getBoolean("stbDebugEnabled", false)

    val stbDebugFlushPeriod: Int
        get() = GlobalSettingsStore.getInteger("stbDebugFlushPeriod", 5000)

    val stbDebugMaxBacklogSize: Int
        get() = GlobalSettingsStore.getInteger("stbDebugMaxBacklogSize", 5000)

    val stbDebugPostBatchSize: Int
        get() = GlobalSettingsStore.getInteger("stbDebugPostBatchSize", 100)

    /**
     * If the store yields null, the result is an empty string, not the default address passed to
     * getString.
     */
    val stbMelitaVerimatrixServer: String
        get() = GlobalSettingsStore.getString("stbMelitaVerimatrixServer", "vmx.tv-operator.example:12686") ?: ""

    val stbEnableObtainInfoApiSyncV2: Boolean
        get() = GlobalSettingsStore.getBoolean("stbEnableObtainInfoApiSyncV2", true)

    val swipePollIncrement: Long
        get() = GlobalSettingsStore.getLong("swipePollIncrement", 1000L)

    val swipePollTimeout: Int
        get() = GlobalSettingsStore.getInteger("swipePollTimeout", 60000)

    /**
     * The fallback depends on LibrarySettings.platform: ANDROIDTV and ANDROIDTV_STB each get their
     * own tag, and every other platform gets an empty string. A null from the store falls back to
     * that same platform default.
     */
    val systemRecommendationsTag: String
        get() {
            val defaultValue = when (LibrarySettings.platform) {
                Platform.ANDROIDTV -> "androidtv_home"
                Platform.ANDROIDTV_STB -> "androidtv_stb_home"
                else -> ""
            }
            return GlobalSettingsStore.getString("systemRecommendationsTag", defaultValue) ?: defaultValue
        }

    val tifRecordingAboutToExpireInterval: Int
        get() = GlobalSettingsStore.getInteger("tifRecordingAboutToExpireInterval", 7)

    /**
     * A stored array replaces the one-entry fallback, so a configured list that should keep the
     * default input must include it explicitly.
     */
    val tifIgnoreInputsList: List<String>
        get() = GlobalSettingsStore.getStringArray("tifIgnoreInputsList", listOf("org.dtvkit.inputsource"))

    val updateBackendCheckSeconds: Long
        get() = GlobalSettingsStore.getLong("updateBackendCheckSeconds", 86400L)

    val updateWaitIntervalRandomSeconds: Long
        get() = GlobalSettingsStore.getLong("updateWaitIntervalRandomSeconds", 3600L)

    val updateWaitIntervalSeconds: Long
        get() = GlobalSettingsStore.getLong("updateWaitIntervalSeconds", 3600L)

    val useOldEpgCards: Boolean
        get() = GlobalSettingsStore.getBoolean("useOldEpgCards", false)

    val tifWeakSignalWaitTimeAfterStartMs: Int
        get() = GlobalSettingsStore.getInteger("tifWeakSignalWaitTimeAfterStartMs", 4000)

    val playerVerimatrixCaMessageDelayMs: Long
        get() = GlobalSettingsStore.getLong("playerVerimatrixCaMessageDelayMs", 2600L)

    val playerVerimatrixCaMessageStopPlayer: Boolean
        get() = GlobalSettingsStore.getBoolean("playerVerimatrixCaMessageStopPlayer", false)

    val playerLogVerimatrixCaError: Boolean
        get() = GlobalSettingsStore.getBoolean("playerLogVerimatrixCaError", true)

    /**
     * Read through getIntArray, so entries are integers rather than strings. The fallback holds
     * two codes.
     */
    val playerVerimatrixErrorCodesWithoutCAErrorTitle: List<Int>
        get() = GlobalSettingsStore.getIntArray("playerVerimatrixErrorCodesWithoutCAErrorTitle", listOf(70403, 595713))

    /**
     * The store key is "epgLiveThumbnailMaxDuration", without the Seconds suffix that the property
     * name carries.
     */
    val epgLiveThumbnailMaxDurationSeconds: Long
        get() = GlobalSettingsStore.getLong("epgLiveThumbnailMaxDuration", 600L)

    val playerTifRemoveSuffixCodecsFromLanguage: List<String>
        get() = GlobalSettingsStore.getStringArray("playerTifRemoveSuffixCodecsFromLanguage", emptyList())

    val playerTifRemoveSuffixCodecsFromLanguageWithRegexEnabled: Boolean
        get() = GlobalSettingsStore.getBoolean("playerTifRemoveSuffixCodecsFromLanguageWithRegexEnabled", true)

    /**
     * When the key is absent, the given default is returned as is. When the key is present, each
     * string passes through RibbonProperty.create and rejected strings are dropped. A stored array
     * whose entries all fail therefore yields an empty list, not the default.
     */
    fun getRibbonProperties(name: String, defaultValue: List<RibbonProperty>): List<RibbonProperty> {
        if (!GlobalSettingsStore.hasKey(name)) {
            return defaultValue
        }

        // check all the data and only use values where all data is correct
        return GlobalSettingsStore.getStringArray(name, emptyList())
                .mapNotNull { RibbonProperty.create(it) }
                .toList()
    }


    /**
     * Unlike the properties above, the caller supplies the fallback, so different call sites can
     * use different defaults for the same key.
     */
    fun getTifNumGlobalSearchResults(default: Int): Int {
        return GlobalSettingsStore.getInteger("tifNumGlobalSearchResults", default)
    }
}
