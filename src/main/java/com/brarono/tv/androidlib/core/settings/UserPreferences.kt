/*
 * Persists user, session and playback settings through the SharedPreferenceProperties base class,
 * with one Key entry per stored value. Most properties wrap a typed get or set call on the base
 * class, and their getters fall back to GlobalSettingsManager defaults when nothing is stored. The
 * object registers itself in SessionClearableList on first access, and its clear() wipes
 * credentials and session data and resets the custom settings. The selected set-top box is the
 * exception: it is read and written directly in the default SharedPreferences and resolved against
 * STBManager's recording boxes.
 */
package com.brarono.tv.androidlib.core.settings

import androidx.preference.PreferenceManager
import com.brarono.tv.androidlib.business.dvbc.DvbcManager
import com.brarono.tv.androidlib.core.boot.clearable.SessionClearable
import com.brarono.tv.androidlib.core.boot.clearable.SessionClearableList
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.DeviceProperties
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.SharedPreferenceProperties
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.boot.CustomerFeature
import com.brarono.tv.androidlib.data.epg.PlayRight
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.data.stb.STBType
import java.util.UUID

/**
 * Because this is a Kotlin object, the init block runs once, on the first access of any member, so
 * the registration never happens twice.
 */
object UserPreferences : SharedPreferenceProperties<UserPreferences.Key>(), SessionClearable {
    init {
        SessionClearableList.add(this)
    }

    /**
     * Order matters here: clearCustomSettings writes adultModeEndTime = 0, and the later
     * assignment overwrites it, so after clear() the stored end time is -1.
     */
    override fun clear(){
        sessionId = null
        customerId = null
        userName = null
        password = null
        clearCustomSettings()
        refreshToken = null
        // Reading anonymousId generates and stores a random UUID if none exists yet, so after
        // clear() the device id is a stable anonymous value and never null.
        deviceId = anonymousId
        adultModeEndTime = -1
        customerFeatures = ArrayList()
        pushTopics = ArrayList()
    }

    /**
     * Resets the user-editable settings to the same defaults their getters use, so a cleared value
     * and an unset value read the same. The recording offsets are stored as millisecond strings,
     * for example a default of 2 becomes 2 * 60 * 1000 = "120000".
     */
    private fun clearCustomSettings() {
        adultModeDuration = GlobalSettingsManager.adultModeDurationMs
        adultModeEndTime = 0

        audioPref1 = GlobalSettingsManager.defaultAudioOption1
        audioPref2 = GlobalSettingsManager.defaultAudioOption2
        subtitlePref1 = GlobalSettingsManager.defaultSubtitleOption1
        subtitlePref2 = GlobalSettingsManager.defaultSubtitleOption2


        recordingDeleteProtected = false
        recordingAfterTime = (GlobalSettingsManager.recordingDefaultAfterTime * 60 * 1000).toString()
        recordingBeforeTime = (GlobalSettingsManager.recordingDefaultBeforeTime * 60 * 1000).toString()
        // Matches the getter fallback for recordingEpisode.
        recordingEpisode = "this_episode"
        // Matches the getter default of audioPrefChannels.
        audioPrefChannels =  2

        swipeAlias = defaultSwipeAlias
        reminderBeforeTime = defaultReminderBeforeTime
    }

    /**
     * Each entry's property string is the actual storage key, so changing one leaves previously
     * saved values unreachable under the new key.
     */
    enum class Key(override val property: String) : SharedPreferenceProperties.HasProperty {
        SESSION_ID("SETTINGS_SESSION_ID"),
        PASSWORD("SETTINGS_PASSWORD"),
        DEVICE_ID("SETTINGS_DEVICE_ID"),
        CUSTOMER_ID("SETTINGS_CUSTOMER_ID"),
        ENTITLEMENTS_ID("SETTINGS_ENTITLEMENTS_ID"),
        ANONYMOUS_ENTITLEMENTS_ID("SETTINGS_ANONYMOUS_ENTITLEMENTS_ID"),
        ANONYMOUS_ID("SETTINGS_ANONYMOUS_ID"),
        REFRESH_TOKEN("SETTINGS_REFRESH_TOKEN "),
        USERNAME("SETTINGS_USERNAME"),
        CUSTOMER_FEATURES("SETTINGS_CUSTOMER_FEATURES"),
        PUSH_TOPICS("SETTINGS_PUSH_TOPICS"),
        SWIPE_ALIAS("PREF_KEY_SWIPE_ALIAS"),
        SHOW_INCORRECT_TIME_ERROR("SETTINGS_SHOW_INCORRECT_TIME_ERROR"),
        AUTHORIZATION_CODE("SETTINGS_AUTHORIZATION_CODE"),
        SELECTED_STB("PREF_KEY_STB_SELECTED"),
        CONTINUOUS_PLAYBACK_CHANNEL_ID("CONTINUOUS_PLAYBACK_CHANNEL_ID"),

        RECORDING_BEFORE_TIME("PREF_KEY_BEFORE_TIME_TEMP"),
        RECORDING_AFTER_TIME("PREF_KEY_AFTER_TIME_TEMP"),
        RECORDING_EPISODES("PREF_KEY_EPISODES"),
        RECORDING_DELETE_PROTECTED("PREF_KEY_DELETE_PROTECTED"),

        LINEAR_SESSION_DURATION("SETTINGS_PREF_LINEAR_SESSION_DURATION"),

        LANGUAGE_SUBTITLES_1("PREF_KEY_LANGUAGE_SUBTITLES_1"),
        LANGUAGE_SUBTITLES_2("PREF_KEY_LANGUAGE_SUBTITLES_2"),
        LANGUAGE_AUDIO_1("PREF_KEY_LANGUAGE_AUDIO_1"),
        LANGUAGE_AUDIO_2("PREF_KEY_LANGUAGE_AUDIO_2"),
        AUDIO_CHANNELS("PREF_KEY_AUDIO_CHANNELS"),

        VIDEO_QUALITY("SETTINGS_PREV_VIDEO_QUALITY"),

        ADULT_MODE_DURATION ("PREF_KEY_ADULT_MODE_DURATION"),
        ADULT_END_TIME("PREF_KEY_ADULT_BEGINNING"),
        ADULT_WEBSITE_ENABLED("SETTINGS_ADULT_WEBSITE_ENABLED"),

        UPDATE_RESTART_DISABLED("UPDATE_RESTART_DISABLED"),
        LAST_CRASH_RESTARTS("PREF_KEY_LAST_CRASH_RESTARTS"),
        REMINDER_BEFORE_TIME("SETTINGS_PREF_REMINDER_BEFORE_TIME")
    }

    /**
     * DVBC is left out only when LibrarySettings.isAndroidTvOttOrStb() is true and DvbcManager
     * disallows DVBC. In every other case all three rights are returned.
     */
    fun getPlayRightsLinear(): Array<PlayRight> =
        if (LibrarySettings.isAndroidTvOttOrStb() && !DvbcManager.isDvbcAllowed())
            arrayOf(PlayRight.LINEAR, PlayRight.NPVR)
        else arrayOf(PlayRight.LINEAR, PlayRight.NPVR, PlayRight.DVBC)

    /**
     * Both branches return the single right REPLAY, so the platform check does not change the
     * result.
     */
    fun getPlayRightsReplay(): Array<PlayRight> =
        if (LibrarySettings.isAndroidTvOttOrStb()) arrayOf(PlayRight.REPLAY)
        else arrayOf(PlayRight.REPLAY)

    var recordingDeleteProtected: Boolean
        get() = getBoolean(Key.RECORDING_DELETE_PROTECTED, false)
        set(value) = setBoolean(Key.RECORDING_DELETE_PROTECTED, value)

    /**
     * The fallback is computed on each read and is not written back, so it follows any later
     * change to the global default until a value is set.
     */
    var recordingAfterTime: String
        get() = getString(Key.RECORDING_AFTER_TIME)
            ?: (GlobalSettingsManager.recordingDefaultAfterTime * 60 * 1000).toString()
        set(value) = setString(Key.RECORDING_AFTER_TIME, value)

    var recordingBeforeTime: String
        get() = getString(Key.RECORDING_BEFORE_TIME)
            ?: (GlobalSettingsManager.recordingDefaultBeforeTime * 60 * 1000).toString()
        set(value) = setString(Key.RECORDING_BEFORE_TIME, value)

    var recordingEpisode: String
        get() = getString(Key.RECORDING_EPISODES) ?: "this_episode"
        set(value) = setString(Key.RECORDING_EPISODES, value)

    /**
     * Holds a number of the same kind as GlobalSettingsManager.defaultMaxLinearStreamTime, which
     * is used whenever nothing is stored.
     */
    var linearSessionDuration: Long
        get() = getLong(Key.LINEAR_SESSION_DURATION, GlobalSettingsManager.defaultMaxLinearStreamTime)
        set(value) = setLong(Key.LINEAR_SESSION_DURATION, value)

    /**
     * The global default is passed to getString, and "none" is used only if that call still yields
     * null.
     */
    var audioPref1: String
        get() = getString(Key.LANGUAGE_AUDIO_1, GlobalSettingsManager.defaultAudioOption1) ?: "none"
        set(value) = setString(Key.LANGUAGE_AUDIO_1, value)

    var audioPref2: String
        get() = getString(Key.LANGUAGE_AUDIO_2, GlobalSettingsManager.defaultAudioOption2) ?: "none"
        set(value) = setString(Key.LANGUAGE_AUDIO_2, value)


    var audioPrefChannels: Int
        get() = getInt(Key.AUDIO_CHANNELS, 2)
        set(value) = setInt(Key.AUDIO_CHANNELS, value)

    var subtitlePref1: String
        get() = getString(Key.LANGUAGE_SUBTITLES_1, GlobalSettingsManager.defaultSubtitleOption1) ?: "none"
        set(value) = setString(Key.LANGUAGE_SUBTITLES_1, value)

    var subtitlePref2: String
        get() = getString(Key.LANGUAGE_SUBTITLES_2, GlobalSettingsManager.defaultSubtitleOption2) ?: "none"
        set(value) = setString(Key.LANGUAGE_SUBTITLES_2, value)

    /**
     * -1 marks an unset value: any negative stored number reads as null. Setting null removes the
     * key instead of storing -1.
     */
    var previousVideoQuality: Int?
        get() {
            val q = getInt(Key.VIDEO_QUALITY, -1)
            return if (q < 0) null else q

        }set(quality) {
            if (quality != null) setInt(Key.VIDEO_QUALITY, quality)
            else remove(Key.VIDEO_QUALITY)
        }

    var adultModeDuration: Long
        get() = getLong(Key.ADULT_MODE_DURATION, GlobalSettingsManager.adultModeDurationMs)
        set(value) = setLong(Key.ADULT_MODE_DURATION, value)

    /**
     * Defaults to 0 when unset; clear() stores -1.
     */
    var adultModeEndTime: Long
        get() = getLong(Key.ADULT_END_TIME, 0)
        set(value) = setLong(Key.ADULT_END_TIME, value)

    var adultModeWebsite: Boolean
        get() = getBoolean(Key.ADULT_WEBSITE_ENABLED, false)
        set(value) = setBoolean(Key.ADULT_WEBSITE_ENABLED, value)

    var swipeAlias: String
        get() = getString(Key.SWIPE_ALIAS) ?: defaultSwipeAlias
        set(value) = setString(Key.SWIPE_ALIAS, value)

    /**
     * The first read creates a UUID and persists it through the setter, so every later read
     * returns the same id until it is overwritten.
     */
    var anonymousId: String
        get() = getString(Key.ANONYMOUS_ID) ?: UUID.randomUUID().toString().also { anonymousId = it }
        set(value) = setString(Key.ANONYMOUS_ID, value)

    /**
     * Stored as a hash set of each feature's value, so order is lost and duplicates collapse.
     * Reading uses CustomerFeature.valueOf, which throws IllegalArgumentException for any stored
     * string that is not an enum constant name.
     */
    var customerFeatures: List<CustomerFeature>
        get() = getStringSet(Key.CUSTOMER_FEATURES).map { CustomerFeature.valueOf(it) }
        set(value) = setStringSet(Key.CUSTOMER_FEATURES, value.map { it.value }.toHashSet())

    /**
     * A hash set backs this list, so duplicate topics are dropped and the order is not kept.
     */
    var pushTopics: List<String>
        get() = getStringSet(Key.PUSH_TOPICS).toList()
        set(value) = setStringSet(Key.PUSH_TOPICS, value.toHashSet())

    /**
     * Stored as one semicolon-joined string, for example [100, 250] becomes "100;250". An empty
     * string reads as an empty list, and a non-numeric piece makes toLong throw
     * NumberFormatException.
     */
    var lastCrashRestarts: List<Long>
        get() = getString(Key.LAST_CRASH_RESTARTS, "")
            ?.takeIf { it.isNotEmpty() }
            ?.split(";")
            ?.map { it.toLong() }
            ?: listOf()
        set(value) = setString(Key.LAST_CRASH_RESTARTS, value.joinToString(";") { it.toString() })


    /**
     * Stored as a millisecond string like the recording offsets, with the same unwritten default.
     */
    var reminderBeforeTime: String
        get() = getString(Key.REMINDER_BEFORE_TIME)
            ?: (GlobalSettingsManager.reminderDefaultBeforeTime * 60 * 1000).toString()
        set(value) = setString(Key.REMINDER_BEFORE_TIME, value)

    /**
     * Converts the stored milliseconds to whole minutes using integer division: "300000" gives 5,
     * "90000" gives 1, and a non-numeric value gives 0.
     */
    fun getReminderBeforeTimeInMinutes() = (reminderBeforeTime.toIntOrNull()?:0)/(1000*60)

    // Stored selection, then the "pref_key_stb" key, then the first NPVR box, then any recording box.
    var selectedStb: String?
        get() =
                STBManager.allRecordingSTBs?.let { recordingSTBs ->
                    (recordingSTBs.searchStb(Key.SELECTED_STB.property)
                        ?: recordingSTBs.searchStb("pref_key_stb")
                        ?: recordingSTBs.firstOrNull{ it.type == STBType.NPVR }
                        ?: recordingSTBs.firstOrNull())?.id
                }
        set(value) {
            // commit() writes synchronously to the same default SharedPreferences that searchStb
            // reads. The getter returns null while STBManager.allRecordingSTBs is null, and may
            // return a different box than the one stored if that id is not among the recording
            // boxes.
            PreferenceManager
                .getDefaultSharedPreferences(ApplicationContextProvider.context)
                .edit()
                .putString(Key.SELECTED_STB.property, value)
                .commit()
        }

    var authorizationCode: String?
        get() = getString(Key.AUTHORIZATION_CODE)
        set(value) = setString(Key.AUTHORIZATION_CODE, value)

    var refreshToken: String?
        get() = getString(Key.REFRESH_TOKEN)
        set(value) = setString(Key.REFRESH_TOKEN, value)

    /**
     * Reads as an empty string when no channel is stored.
     */
    var continuousPlaybackChannel: String
        get() = getString(Key.CONTINUOUS_PLAYBACK_CHANNEL_ID)?:""
        set(value) = setString(Key.CONTINUOUS_PLAYBACK_CHANNEL_ID, value)

    var deviceId: String?
        get() = getString(Key.DEVICE_ID)
        set(value) = setString(Key.DEVICE_ID, value)

    var customerId: String?
        get() = getString(Key.CUSTOMER_ID)
        set(value) = setString(Key.CUSTOMER_ID, value)

    // Only ever written; the stored password is never read back.
    private var password: String?
        get() = null
        set(value) = setString(Key.PASSWORD, value)

    var showIncorrectTimeError: Boolean
        get() = getBoolean(Key.SHOW_INCORRECT_TIME_ERROR, false)
        set(value) = setBoolean(Key.SHOW_INCORRECT_TIME_ERROR, value)

    var sessionId: String?
        get() = getString(Key.SESSION_ID)
        set(value) = setString(Key.SESSION_ID, value)

    var entitlementId: String?
        get() = getString(Key.ENTITLEMENTS_ID)
        set(value) = setString(Key.ENTITLEMENTS_ID, value)

    var anonymousEntitlementId: String?
        get() = getString(Key.ANONYMOUS_ENTITLEMENTS_ID)
        set(value) = setString(Key.ANONYMOUS_ENTITLEMENTS_ID, value)

    var userName: String?
        get() = getString(Key.USERNAME)
        set(value) = setString(Key.USERNAME, value)

    var updateRestartDisabled: Boolean
        get() = getBoolean(Key.UPDATE_RESTART_DISABLED, false)
        set(value) = setBoolean(Key.UPDATE_RESTART_DISABLED, value)

    /**
     * Looks up an id under the given raw key in the default SharedPreferences. It returns null
     * when the key is absent or when no box in the list has that id.
     */
    private fun List<STB>.searchStb(key: String): STB? =
        PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.context)
            .getString(key, null)
            ?.let { selectedStbId ->  this.find { it.id == selectedStbId} }

    /**
     * Recomputed on every access: it passes the last five characters of
     * DeviceProperties.macAddress, or an empty string when that is null, as the argument to the
     * translation.
     */
    val defaultSwipeAlias: String
        get() = TranslationManager.getTranslation(
            "detail_androidtv_fallback_name",
            *arrayOf(DeviceProperties.macAddress?.takeLast(5) ?: "")
        )

    /**
     * Same millisecond string as the reminderBeforeTime fallback, used by clear() to reset it.
     */
    val defaultReminderBeforeTime: String
        get() = (GlobalSettingsManager.reminderDefaultBeforeTime * 60 * 1000).toString()
}
