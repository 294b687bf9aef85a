/*
 * Loads settings elements from the history service, either for one device chosen with device() or
 * merged across every recording STB when no device is set. execute() first serves the result from
 * SettingsManager's cache when it is already there; otherwise a single-device request enqueues one
 * network call and caches its outcome. The all-device mode starts one child request per STB and
 * waits for all of them, counting replies under a shared lock. The companion copies a device's
 * settings into UserPreferences, leaving alone the values the user has already changed from their
 * defaults.
 */
package com.brarono.tv.androidlib.core.history

import com.brarono.tv.androidlib.business.history.SettingsManager
import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.history.SettingsElement
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import java.util.concurrent.locks.ReentrantLock

class SettingsRequest : NetworkRequest<ArrayList<SettingsElement>>() {
    /**
     * Null selects the all-STB mode in isCached, getCachedResponse and execute.
     */
    private var mDevice: String? = null

    /**
     * Set to the STB count in getAllSettings; checkDone reports once responses reaches this
     * number.
     */
    private var totalCalls = 0
    /**
     * responses counts every finished child request, failed or not; failures counts only the
     * failed ones, so failures never exceeds responses.
     */
    var responses = 0
    var failures = 0

    /**
     * Must be reentrant, because checkDone takes the lock again while the child callbacks already
     * hold it through runOnLock.
     */
    private val lock = ReentrantLock()

    /**
     * Runs the block while holding the lock, so the counters are read and updated one thread at a
     * time.
     */
    private fun runOnLock(onCompletion: () -> Unit) {
        lock.lock()
        onCompletion()
        lock.unlock()
    }

    /**
     * In all-STB mode, STBs with a null id are skipped, a null STB list counts as not cached, and
     * an empty list counts as cached because find returns null.
     */
    private fun isCached(): Boolean {
        val device = mDevice
        if (device != null) {
            return SettingsManager.isCachedForDevice(device)
        } else {
            // Example: with STBs A (cached) and B (not cached), find returns B, so this returns
            // false and execute goes to the network.
            val recordingSTBs = STBManager.allRecordingSTBs
            // Cached only when no recording STB is missing from the cache
            return recordingSTBs != null && recordingSTBs.find { it.id != null && !SettingsManager.isCachedForDevice(it.id!!) } == null
        }
    }

    /**
     * In all-STB mode the lists are joined in STB order, and null or empty entries are skipped, so
     * the result can be empty but is never null.
     */
    private fun getCachedResponse(): ArrayList<SettingsElement>? {
        return if (mDevice != null) {
            SettingsManager.getCachedResponse(mDevice)
        } else {
            val mutable = ArrayList<SettingsElement>()
            val recordingSTBs = STBManager.allRecordingSTBs
            recordingSTBs?.forEach { stb ->
                val cachedResponse = SettingsManager.getCachedResponse(stb.id)

                if (!cachedResponse.isNullOrEmpty()) {
                    mutable.addAll(cachedResponse)
                }
            }

            mutable
        }

    }

    /**
     * Returns the same instance so it can be chained before execute().
     */
    fun device(deviceId: String?): SettingsRequest {
        mDevice = deviceId
        return this
    }

    /**
     * Each child request caches its own device's result before it notifies this parent, so
     * checkDone can rebuild the merged list from the cache. If the STB list is null, no child
     * starts and no listener ever fires.
     */
    private fun getAllSettings() {
        val recordingSTBs = STBManager.allRecordingSTBs
        if (recordingSTBs != null) {
            totalCalls = recordingSTBs.size
            recordingSTBs.forEach {
                // A fresh request per STB, each with its own lock and counters; only the callbacks
                // touch this parent's counters.
                SettingsRequest().device(it.id)
                        .onSuccess { this.runOnLock { responses++;checkDone() } }
                        .onFailure(object : ErrorListener() {
                            // The labelled this points at the parent request, not at the child
                            // whose call failed.
                            override fun onError(error: ErrorResponse) {
                                this@SettingsRequest.runOnLock {
                                    responses++
                                    failures++
                                    checkDone()
                                }
                            }
                        })
                        .execute()
            }
        }
    }

    /**
     * Example: with 3 STBs of which 1 failed, responses and failures end at 3 and 1, so the
     * success listener gets the cached lists of the other 2. If all 3 fail, a new empty
     * ErrorResponse goes to the failure listener.
     */
    private fun checkDone() {
        runOnLock {
            if (responses == totalCalls) {
                if (failures == totalCalls) {
                    failureListener.onErrorResponse(ErrorResponse())
                } else {
                    successListener?.onSuccess(getCachedResponse())
                }
            }
        }
    }

    /**
     * Returns this only on the single-device network path; the cached path and the all-STB path
     * both return null.
     */
    override fun execute(): NetworkRequest<*>? {
        if (isCached()) {
            successListener?.onSuccess(getCachedResponse())
        } else {
            // Called before any child request or call is started.
            super.execute()

            if (mDevice == null) {
                getAllSettings()
            } else {
                call = ServiceSupplier.historyService.getSettings(device = mDevice)
                NetworkManager.enqueue(call, object : DefaultCallback<ArrayList<SettingsElement>>() {
                    override fun onSuccess(response: ArrayList<SettingsElement>?) {
                        // Stamps each element with the device it came from, because the response
                        // itself does not carry it.
                        response?.forEach {
                            it.device = mDevice
                        }

                        // Caching comes before the listener, so a parent reading getCachedResponse
                        // inside its callback already sees this device's list.
                        SettingsManager.setCacheSuccess(mDevice, response)

                        successListener?.onSuccess(response)
                    }

                    override fun onError(error: ErrorResponse) {
                        // Records the failure in the cache before the failure listener runs.
                        SettingsManager.setCacheError(mDevice)

                        failureListener.onErrorResponse(error)
                    }
                })
                return this
            }
        }

        return null
    }

    /**
     * Setting names that are matched through isName, plus the known values for recording episodes
     * and on/off flags.
     */
    companion object {
        const val THIS_EPISODE = "this_episode"
        const val THIS_SEASON = "this_season"
        const val THIS_SERIES = "this_series"
        const val ON = "ON"
        const val OFF = "OFF"
        const val DEFAULT_RECORDING_DEVICE = "default_recording_device"
        const val RECORDING_BEFORE_TIME = "recording_before_time"
        const val RECORDING_AFTER_TIME = "recording_after_time"
        const val RECORDING_DELETE_PROTECTION = "recording_delete_protection"
        const val RECORDING_EPISODES = "recording_episodes"
        const val PLAYER_AUDIO_LANGUAGE_1 = "player_audio_language_1"
        const val PLAYER_AUDIO_LANGUAGE_2 = "player_audio_language_2"
        const val AUDIO_OUTPUT_TYPE = "audio_output_type"
        const val PLAYER_SUBTITLE_LANGUAGE_1 = "player_subtitle_language_1"
        const val PLAYER_SUBTITLE_LANGUAGE_2 = "player_subtitle_language_2"
        const val ADULT_MODE_DURATION = "adult_mode_duration"
        const val ALIAS = "alias"
        const val REMINDER_BEFORE_TIME = "reminder_before_time"

        /**
         * Does nothing if either argument is null. Recording settings are always applied. Every
         * other group is applied only while all of its current preferences still equal their
         * defaults; for audio, all three must match.
         */
        fun importSettings(device: String?, response: ArrayList<SettingsElement>?) {
            if (device != null && response != null) {
                val settingsDevice = response.filter { it.isValidForDevice(device) }

                importRecordingSettings(settingsDevice)

                if (UserPreferences.audioPref1 == GlobalSettingsManager.defaultAudioOption1
                    && UserPreferences.audioPref2 == GlobalSettingsManager.defaultAudioOption2
                    && UserPreferences.audioPrefChannels == GlobalSettingsManager.defaultAudioPrefChannels) {

                    importAudioSettings(settingsDevice)
                }

                if (UserPreferences.subtitlePref1 == GlobalSettingsManager.defaultSubtitleOption1
                    && UserPreferences.subtitlePref2 == GlobalSettingsManager.defaultSubtitleOption2) {
                    importSubtitleSettings(settingsDevice)
                }

                if (UserPreferences.adultModeDuration == GlobalSettingsManager.adultModeDurationMs) {
                    importAdultSettings(settingsDevice)
                }

                if (UserPreferences.swipeAlias == UserPreferences.defaultSwipeAlias) {
                    importSwipeAliasSettings(device, settingsDevice)
                }

                if (UserPreferences.reminderBeforeTime == UserPreferences.defaultReminderBeforeTime) {
                    importReminderSettings(settingsDevice)
                }
            }
        }

        private fun importAdultSettings(settingsDevice: List<SettingsElement>) {
            settingsDevice.forEach {
                if (it.isName(ADULT_MODE_DURATION)) {
                    // The adult-mode default is passed as the fallback value; if the name appears
                    // more than once, the last element wins.
                    val duration = it.getLongValue(GlobalSettingsManager.adultModeDurationMs)

                    UserPreferences.adultModeDuration = duration
                }
            }
        }

        private fun importRecordingSettings(settingsDevice: List<SettingsElement>) {
            settingsDevice.forEach {
                when {
                    // A null value falls back to the default turned into a string, since these
                    // preferences are stored as strings.
                    it.isName(RECORDING_BEFORE_TIME) -> UserPreferences.recordingBeforeTime =
                        it.value ?: GlobalSettingsManager.recordingDefaultBeforeTime.toString()
                    it.isName(RECORDING_AFTER_TIME) -> UserPreferences.recordingAfterTime =
                        it.value ?: GlobalSettingsManager.recordingDefaultAfterTime.toString()
                    it.isName(RECORDING_DELETE_PROTECTION) ->
                        UserPreferences.recordingDeleteProtected = ON.equals(it.value, true)
                    it.isName(RECORDING_EPISODES) -> UserPreferences.recordingEpisode = it.value ?: THIS_EPISODE
                }
            }
        }

        private fun importAudioSettings(settingsDevice: List<SettingsElement>) {
            settingsDevice.forEach {
                when {
                    it.isName(PLAYER_AUDIO_LANGUAGE_1) ->
                        UserPreferences.audioPref1 = it.value ?: "none"
                    it.isName(PLAYER_AUDIO_LANGUAGE_2) ->
                        UserPreferences.audioPref2 = it.value ?: "none"
                    it.isName(AUDIO_OUTPUT_TYPE) ->
                        UserPreferences.audioPrefChannels = it.getIntegerValue(GlobalSettingsManager.defaultAudioPrefChannels)
                }
            }
        }

        private fun importSubtitleSettings(settingsDevice: List<SettingsElement>) {
            settingsDevice.forEach {
                when {
                    it.isName(PLAYER_SUBTITLE_LANGUAGE_1) ->
                        UserPreferences.subtitlePref1 = it.value ?: "none"
                    it.isName(PLAYER_SUBTITLE_LANGUAGE_2) ->
                        UserPreferences.subtitlePref2 = it.value ?: "none"
                }
            }
        }

        private fun importSwipeAliasSettings(deviceId: String, settingsDevice: List<SettingsElement>) {
            // Set whenever an alias element exists, even one with a null value; such an element is
            // then neither imported nor written back.
            var savedValue = false
            settingsDevice.forEach {
                if (it.isName(ALIAS)) {
                    it.value?.let { value ->
                        UserPreferences.swipeAlias = value
                    }

                    savedValue = true
                }
            }

            val currentDevice = UserPreferences.deviceId
            // If the device sent no alias and it is the current device, the local alias is stored
            // in SettingsManager under that device.
            if (!savedValue && currentDevice != null && currentDevice == deviceId) {
                SettingsManager.put(SettingsElement().apply {
                    name = ALIAS
                    value = UserPreferences.swipeAlias
                }, currentDevice)
            }
        }

        private fun importReminderSettings(settingsDevice: List<SettingsElement>) {
            settingsDevice.forEach {
                if (it.isName(REMINDER_BEFORE_TIME)) {
                    // A null value is stored as "0".
                    UserPreferences.reminderBeforeTime = it.value ?: "0"
                }
            }
        }
    }
}
