/*
 * Builds the settings screen and keeps it in sync with server-side settings. Creating preferences
 * first asks the server for the customer's default recording device, stores it under pref_key_stb,
 * then calls updateSettings. That method inflates the preference XML either without the recording
 * category, when there is no nPVR box, or after downloading that box's settings into shared
 * preferences. Only after inflation is the fragment registered as a shared-preference listener, so
 * later edits are sent back through SettingsManager.put. The loading indicator on MainActivity is
 * hidden when either path finishes or the download fails.
 */
package brarono.be.nebula.ui.settings

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceScreen
import brarono.be.nebula.R
import brarono.be.nebula.ui.MainActivity
import com.brarono.tv.androidlib.business.history.SettingsManager
import com.brarono.tv.androidlib.core.history.SettingsRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.history.SettingsElement
import com.brarono.tv.androidlib.data.stb.STBManager
import java.util.Date

class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bottom padding comes from a dimension resource; toInt drops any fractional pixel.
        listView.setPadding(0, 0, 0, resources.getDimension(R.dimen.settings_padding_bottom).toInt())
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        // The request is asynchronous and both callbacks end in updateSettings, so the screen is
        // built whether or not the default device could be fetched.
        SettingsManager.getCustomerSetting("default_recording_device", { response ->
            ApplicationContextProvider.context?.let { context ->
                val prefs = PreferenceManager.getDefaultSharedPreferences(context)
                // commit writes synchronously, so the value is stored before updateSettings runs;
                // a null response value passed to putString removes the key.
                prefs.edit()
                    .putString("pref_key_stb", response?.value)
                    .commit()
            }
            updateSettings()
        }, object : ErrorListener() {
            override fun onError(errorResponse: ErrorResponse) {
                updateSettings()
            }
        })

        // This runs in the same call, not inside the callback: if no box is stored yet, the first
        // recording box is taken as a fallback, and a null or empty list leaves the key unset.
        if (preferenceManager.sharedPreferences.getString("pref_key_stb", null) == null) {
            val allRecordingSTBs = STBManager.allRecordingSTBs
            if (allRecordingSTBs != null && allRecordingSTBs.isNotEmpty()) {
                preferenceManager.sharedPreferences
                    .edit()
                    .putString("pref_key_stb", allRecordingSTBs[0].id)
                    .apply()
            }
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        // Recording options are only sent while an nPVR box exists; its id is used both as the
        // element's device and as the put target.
        val npvrStb = STBManager.npvrstb

        if (npvrStb != null) {
            val pref = findPreference<Preference>(key)
            updatePreference(pref)

            var name: String? = null
            var value: String? = null

            // Each of the four recording keys maps to a setting name equal to the key, compared
            // ignoring case; any other key leaves name null, so nothing is sent.
            if (key.equals("recording_episodes", true)) {
                name = "recording_episodes"
                value = (pref as? ListPreference)?.value

            } else if (key.equals("recording_delete_protection", true)) {
                name = "recording_delete_protection"
                // Checked gives "ON"; unchecked, or a preference that is not a checkbox, gives
                // "OFF", the mapping loadPreferenceManager reverses.
                value = if ((pref as? CheckBoxPreference)?.isChecked == true)
                    "ON"
                else
                    "OFF"

            } else if (key.equals("recording_before_time", true) ) {
                name = "recording_before_time"
                value = (pref as ListPreference).value

            } else if (key.equals("recording_after_time", true)) {
                name = "recording_after_time"
                value = (pref as ListPreference).value
            }
            // A list with no selected value yields null, which skips the put.
            if (name != null && value != null) {
                val settingsElement = SettingsElement()
                settingsElement.name = name
                settingsElement.value = value
                settingsElement.device = npvrStb.id
                SettingsManager.put(settingsElement, npvrStb.id)
            }
        }
        // This is checked outside the nPVR branch, so a new default device is saved even without
        // an nPVR box, and it is sent without a device id.
        if (key.equals("pref_key_stb", true)) {
            val pref = findPreference<Preference>(key)
            updatePreference(pref)
            val settingsElement = SettingsElement()
            settingsElement.name = "default_recording_device"
            settingsElement.value = (pref as ListPreference).value
            SettingsManager.put(settingsElement)
        }
    }

    private fun updatePreference(pref: Preference?) {
        // Only list preferences get a summary; null or other types return unchanged. The summary
        // becomes the label of the selected value, or null if nothing matches.
        val listPreference = pref as? ListPreference ?: return
        val entry = listPreference.entry
        (pref as ListPreference).summary = entry
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // The catch keeps a failure here, for example when no preference screen was ever set
            // because no callback ran, from escaping onDestroy.
            preferenceScreen.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Copies downloaded settings into the default shared preferences, one key per element name; a
     * null list writes nothing.
     */
    private fun loadPreferenceManager(response: ArrayList<SettingsElement>?) {
        response?.let {
            for (obj in it) {
                if (obj.name == "recording_delete_protection") {
                    // Only exactly "ON" stores true; "OFF", null or any other value stores false,
                    // matching the checkbox preference's boolean.
                    if (obj.value == "ON")
                        PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.context)
                            .edit()
                            .putBoolean(obj.name, true)
                            .apply()
                    else
                        PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.context)
                            .edit()
                            .putBoolean(obj.name, false)
                            .apply()
                } else
                    PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.context)
                        .edit()
                        .putString(obj.name, obj.value)
                        .apply()
            }
        }
    }

    private fun updateSettings() {
        // Callbacks can arrive after the fragment is detached; without a context the screen is not
        // built.
        context ?: return
        val stb = STBManager.npvrstb

        if (stb == null) {
            // With no nPVR box the whole recordings category is removed, leaving only the device
            // list and build info.
            addPreferencesFromResource(R.xml.settings)
            val rec = findPreference<PreferenceCategory>("pref_key_recordings")
            val preferenceScreen: PreferenceScreen = preferenceScreen
            preferenceScreen.removePreference(rec!!)
            preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
            updateBoxSettings()
            updateBuildInfo()
            hideProgressBar()
        } else {
            // The box's settings are downloaded before inflation, so the recording preferences can
            // start from server values.
            SettingsManager.getSettings(stb.id, { response ->
                SettingsRequest.importSettings(stb.id, response)
                // Written before the XML is added so preferences bound to these keys can read the
                // downloaded values when they are attached.
                loadPreferenceManager(response)
                // Checked again because the fragment may have been detached while the request was
                // running.
                if (context == null) return@getSettings
                addPreferencesFromResource(R.xml.settings)
                val episodesPrefence = preferenceManager.findPreference<ListPreference>("recording_episodes")
                val beforePrefence = preferenceManager.findPreference<ListPreference>("recording_before_time")
                val afterPrefence = preferenceManager.findPreference<ListPreference>("recording_after_time")

                // The three translated labels pair by position with recordingEpisodeValues, so
                // both arrays must keep the same order and length.
                val recordingEpisodes = arrayOf<CharSequence>(
                    TranslationManager.getTranslation("detail_recording_this_episode"),
                    TranslationManager.getTranslation("detail_recording_this_season"),
                    TranslationManager.getTranslation("detail_recording_this_series")
                )

                episodesPrefence?.entries = recordingEpisodes
                episodesPrefence?.entryValues = GlobalSettingsManager.recordingEpisodeValues

                (GlobalSettingsManager.recordingBeforeTimeData).let {
                    // options and values are parallel lists: the option at index i is shown for
                    // the value at index i.
                    beforePrefence?.entries = it.options.toTypedArray()
                    beforePrefence?.entryValues = it.values.toTypedArray()
                }

                (GlobalSettingsManager.recordingAfterTimeData).let {
                    afterPrefence?.entries = it.options.toTypedArray()
                    afterPrefence?.entryValues = it.values.toTypedArray()
                }

                preferenceManager.findPreference<Preference>("recording_delete_protection")?.title = TranslationManager.getTranslation("detail_recording_delete_protected")
                preferenceManager.findPreference<Preference>("recording_episodes")?.title = TranslationManager.getTranslation("detail_recording_episodes")
                preferenceManager.findPreference<Preference>("recording_before_time")?.title = TranslationManager.getTranslation("detail_recording_change_rec_option_before")
                preferenceManager.findPreference<Preference>("recording_after_time")?.title = TranslationManager.getTranslation("detail_recording_change_rec_option_after")

                // Summaries are set only after entries and entryValues exist, since the entry
                // label is looked up through them.
                updatePreference(episodesPrefence)
                updatePreference(beforePrefence)
                updatePreference(afterPrefence)

                updateBoxSettings()
                updateBuildInfo()
                // Registering after loadPreferenceManager means the imported values are not
                // treated as user edits and sent back to the server.
                preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
                hideProgressBar()

            }, object : ErrorListener() {
                override fun onError(errorResponse: ErrorResponse) {
                    // On failure no preferences are added; only the loading indicator is hidden.
                    hideProgressBar()
                }
            })
        }
    }

    /**
     * Does nothing if the fragment is detached or hosted by another activity type.
     */
    private fun hideProgressBar() {
        (activity as? MainActivity)?.hideLoadingIndicator()
    }

    /**
     * Fills the device list from the recording boxes, using display names as labels and ids as
     * stored values.
     */
    private fun updateBoxSettings() {
        val ratingListPrefence = preferenceManager.findPreference<ListPreference>("pref_key_stb")
        val names = arrayListOf<String?>()
        val values = arrayListOf<String?>()

        STBManager.allRecordingSTBs?.let {
            for (stb in it) {
                names.add(stb.displayName)
                values.add(stb.id)
            }
        }
        // The device list is only offered when there is a real choice: with boxes A and B, names
        // holds two entries and the list is shown; with one box, none, or a null list, the
        // category is removed.
        if (names.size > 1) {
            ratingListPrefence!!.entries = names.toTypedArray()
            ratingListPrefence.entryValues = values.toTypedArray()
            preferenceManager.findPreference<Preference>("pref_key_stb")?.title = TranslationManager.getTranslation("settings_recordingdevice")
            preferenceManager.findPreference<Preference>("pref_key_recordings")?.title = TranslationManager.getTranslation("settings_title_recording_npvr")
            preferenceManager.findPreference<Preference>("pref_key_device")?.title = TranslationManager.getTranslation("settings_title_recordingdevice")
            updatePreference(ratingListPrefence)
        } else {
            val device: PreferenceCategory? = findPreference("pref_key_device")
            val preferenceScreen: PreferenceScreen = preferenceScreen
            preferenceScreen.removePreference(device!!)
        }
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        // Only list preferences that have entries open a dialog
        if (preference is ListPreference) {
            val entries = preference.entries
            // Entries are only filled at runtime, so a list whose data source was empty keeps no
            // entries and tapping it does nothing; non-list preferences never reach super.
            if (entries != null && entries.isNotEmpty()) {
                super.onDisplayPreferenceDialog(preference)
            }
        }
    }

    /**
     * Sets translated titles on the build-info category and its items; each summary is a fixed
     * literal, and the timestamp item formats a fixed epoch-millisecond value with DateUtil.
     */
    private fun updateBuildInfo() {
        val prefCategory = findPreference<Preference>("pref_key_build_info") as? PreferenceCategory
        prefCategory?.let {
            preferenceScreen.removePreference(it)
        }
        // Each lookup is a safe cast, so a missing key or an item of another type is skipped.
        preferenceManager?.apply {
            (findPreference<Preference>("pref_key_build_info") as? PreferenceCategory)?.apply {
                title = TranslationManager.getTranslation("settings_title_build_info")
            }
            (findPreference<Preference>("pref_key_version_name") as? ListPreference)?.apply {
                title = TranslationManager.getTranslation("settings_build_info_version_name")
                summary = "2.3.2.0"
            }
            (findPreference<Preference>("pref_key_version_code") as? ListPreference)?.apply {
                title = TranslationManager.getTranslation("settings_build_info_version_code")
                summary = "1000108"
            }
            (findPreference<Preference>("pref_key_git_hash") as? ListPreference)?.apply {
                title = TranslationManager.getTranslation("settings_build_info_git_hash")
                summary = "0b80432"
            }
            (findPreference<Preference>("pref_key_timestamp") as? ListPreference)?.apply {
                val buildDate = Date(1708531730959L)
                title = TranslationManager.getTranslation("settings_build_info_timestamp")
                summary = DateUtil.formatYearMonthDayHourMinute.format(buildDate)
            }
        }
    }
}
