/*
 * Holds the selected and anonymous profiles and wraps the profile network requests. Both profiles
 * go through a private Store that caches them in memory and persists them as JSON in shared
 * preferences, and assigning either property writes through to both. Each request is built, given
 * its success and failure listeners, and executed. The device-profile, switch and update callbacks
 * change the selected profile before the caller's listener runs. In anonymous mode,
 * setAnonymousConfig keeps a config and calls configureAnonymousProfile, which builds a profile
 * from that config and selects it only while there is no session.
 */
package com.brarono.tv.androidlib.business.profile

import com.brarono.tv.androidlib.business.history.BookmarkManager
import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.business.history.ReminderManager
import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.profile.AvatarsRequest
import com.brarono.tv.androidlib.core.profile.CreateProfileRequest
import com.brarono.tv.androidlib.core.profile.DeleteProfileRequest
import com.brarono.tv.androidlib.core.profile.DeviceProfileRequest
import com.brarono.tv.androidlib.core.profile.ProfileRequest
import com.brarono.tv.androidlib.core.profile.ProfilesRequest
import com.brarono.tv.androidlib.core.profile.SwitchDeviceProfileRequest
import com.brarono.tv.androidlib.core.profile.UpdateProfileRequest
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.SharedPreferenceProperties
import com.brarono.tv.androidlib.data.boot.AnonymousConfig
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.profile.Avatar
import com.brarono.tv.androidlib.data.profile.Catalog
import com.brarono.tv.androidlib.data.profile.Profile
import com.brarono.tv.androidlib.data.profile.ProfileInformation
import com.brarono.tv.androidlib.event.profile.ProfileSwitchedEvent
import com.brarono.tv.androidlib.services.util.MoshiProvider
import java.io.IOException
import org.greenrobot.eventbus.EventBus

object ProfileManager {

    private val store = Store()

    /**
     * Each read goes to the store, which checks memory first and then preferences, so callers
     * never hold a private cached copy here.
     */
    var selectedProfile: Profile?
        get() = store.getProfile()
        set(value) {
            store.storeProfile(value)
        }

    internal var anonymousProfile: Profile?
        get() = store.getAnonymousProfile()
        set(value) {
            store.storeAnonymousProfile(value)
        }

    /**
     * Arguments that are null leave their field unchanged. If no profile is selected, the receiver
     * is null, so nothing is changed and null is stored back.
     */
    fun updateSelectedAnonymousProfile(catalogId: String?, catalogName: String?, catalogAvatar: String?) {
        selectedProfile.apply {
            catalogId?.run {
                this@apply?.profile?.catalog = catalogId
            }
            catalogName?.run {
                this@apply?.profile?.name = catalogName
            }
            catalogAvatar?.run {
                this@apply?.profile?.avatar = catalogAvatar
            }
            // The write-back is needed even though the object was mutated in place, because the
            // preferences still hold the old JSON until storeProfile runs again.
            this@ProfileManager.selectedProfile = this
        }
    }

    /**
     * This is null when no profile is selected or when the selected profile has no nested
     * information.
     */
    val catalogId: String?
        get() = selectedProfile?.profile?.catalog

    val profileId: String?
        get() = selectedProfile?.id

    fun getAvatars(
        successListener: ResponseListener<ArrayList<Avatar>>,
        failureListener: ErrorListener = ErrorListener.provideEmpty()
    ) {
        // A fresh request object is built for each call, so listeners from earlier calls are never
        // reused.
        AvatarsRequest()
                .onSuccess(successListener)
                .onFailure(failureListener)
                .execute()
    }

    fun allProfiles(
        successListener: ResponseListener<ArrayList<Profile>>,
        failureListener: ErrorListener
    ) {
        ProfilesRequest()
            .onSuccess(successListener)
            .onFailure(failureListener)
            .execute()
    }

    fun getProfile(
        profileId: String,
        successListener: ResponseListener<Profile>,
        failureListener: ErrorListener
    ) {
        ProfileRequest()
            .profileId(profileId)
            .onSuccess(successListener)
            .onFailure(failureListener)
            .execute()
    }

    /**
     * The result, which may be null, becomes selectedProfile before successListener runs, so the
     * listener already reads the new selection.
     */
    fun getDeviceProfile(
        deviceId: String,
        successListener: ResponseListener<Profile?>,
        failureListener: ErrorListener
    ) {
        DeviceProfileRequest()
            .deviceId(deviceId)
            .onSuccess { profile ->
                selectedProfile = profile
                successListener.onSuccess(profile)
            }
            .onFailure(failureListener)
            .execute()
    }

    fun switchProfile(
        deviceId: String,
        profileId: String,
        successListener: ResponseListener<Profile>,
        failureListener: ErrorListener
    ) {
        // Nothing here runs on failure, so a failed switch leaves the old profile, caches and
        // navigation untouched.
        SwitchDeviceProfileRequest()
            .deviceId(deviceId)
            .profileId(profileId)
            .onSuccess { profile ->
                // On profile switching
                // we reset the profile dependent state

                // Reset the navigation information
                MenuManager.resetNavigationInformation()

                // Clear cache
                BookmarkManager.clearCache()
                ReminderManager.clearCache()
                FavoriteManager.clearCache()

                // This is reset together with the caches so that state from the previous profile
                // does not carry over.
                UserPreferences.adultModeEndTime = -1

                // The profile is stored before the channel refresh and the event are triggered, so
                // anything they start that reads ProfileManager sees the new profile.
                selectedProfile = profile

                // Fetch again the tv channels
                TVChannelManager.refresh()

                EventBus.getDefault()
                    .post(ProfileSwitchedEvent())

                // The caller is notified last, after every reset step has run.
                successListener.onSuccess(profile)
            }
            .onFailure(failureListener)
            .execute()
    }

    fun create(
        profile: ProfileInformation,
        successListener: ResponseListener<Profile>,
        failureListener: ErrorListener
    ) {
        // The created profile is passed to the listener but is not selected.
        CreateProfileRequest()
            .profile(profile)
            .onSuccess(successListener)
            .onFailure(failureListener)
            .execute()
    }

    fun update(
        profileId: String,
        profile: ProfileInformation,
        successListener: ResponseListener<Profile?>,
        failureListener: ErrorListener
    ) {
        // The selection is replaced only when the ids match. With "a" selected, an update of "b"
        // leaves it alone. With nothing selected and a null response, null == null holds and null
        // is stored.
        UpdateProfileRequest()
            .profileId(profileId)
            .profile(profile)
            .onSuccess { profile ->
                if (selectedProfile?.id == profile?.id) {
                    // store only if selected
                    selectedProfile = profile
                }
                successListener.onSuccess(profile)
            }
            .onFailure(failureListener)
            .execute()
    }

    fun delete(
        profileId: String,
        successListener: ResponseListener<Any>,
        failureListener: ErrorListener
    ) {
        // The selected profile is not cleared here, even when profileId is the selected one.
        DeleteProfileRequest()
            .profileId(profileId)
            .onSuccess(successListener)
            .onFailure(failureListener)
            .execute()
    }

    // Anonymous Profile Mode
    fun checkAnonymousAllowed(): Boolean {
        val isAnonymousAllowed = GlobalSettingsManager.allowUnauthenticatedUse
        // anonymousCatalogs is set only by configureAnonymousProfile, so this stays false until a
        // config with at least one catalog has been applied.
        return isAnonymousAllowed && !anonymousCatalogs.isNullOrEmpty()
    }

    private var anonymousConfig: AnonymousConfig? = null
    var anonymousCatalogs: List<Catalog>? = null
    fun setAnonymousConfig(anonymousConfig: AnonymousConfig?) {
        // A null argument keeps the previous config, but reconfiguration still runs with it.
        this.anonymousConfig = anonymousConfig ?: this.anonymousConfig
        configureAnonymousProfile()
    }

    fun configureAnonymousProfile(override: Boolean = false) {
        // First check if we have stored configuration
        val publicConfig = anonymousConfig ?: return
        val (changed, profile) = getOrCreateAnonymousProfile(publicConfig)
        // The anonymous entitlement and the catalogs are refreshed even when a session exists, so
        // they are ready if the user signs out.
        UserPreferences.anonymousEntitlementId = publicConfig.defaultEntitlementId
        anonymousCatalogs = publicConfig.catalogs
        // A session id means a signed-in user, whose selection is never replaced here.
        if (UserPreferences.sessionId == null) {
            // The anonymous profile is selected when forced, when nothing is selected yet, or when
            // the config produced a profile different from the stored one.
            if (override || selectedProfile == null || changed) {
                selectedProfile = profile
                UserPreferences.entitlementId = publicConfig.defaultEntitlementId
                UserPreferences.deviceId = UserPreferences.anonymousId
            }
        }
    }

    // returns Pair<changed, profile>
    private fun getOrCreateAnonymousProfile(publicConfig: AnonymousConfig): Pair<Boolean, Profile> {
        // A fresh profile is built from the config on every call and then compared with the
        // persisted one.
        val anonymousProfile = createAnonymousProfile(publicConfig)
        // Compare with the stored anonymous profile (ex: anonymous catalog changed)
        val changed = this@ProfileManager.anonymousProfile != anonymousProfile
        if (changed) {
            // Replace anonymous profile with the new one (which may be with a new catalog/avatar)
            this@ProfileManager.anonymousProfile = anonymousProfile
        }
        // After the if, the stored value is either equal to the new profile or has just been
        // replaced by it. The fallback covers a store read that returns null.
        return Pair(changed, this@ProfileManager.anonymousProfile ?: anonymousProfile)
    }

    /**
     * For example, with defaultCatalogId "k" and a catalog whose id is "k", that catalog's name
     * and avatar are copied. If no catalog matches, name, avatar and image stay null.
     */
    private fun createAnonymousProfile(publicConfig: AnonymousConfig): Profile {
        val anonymousProfile = Profile()
        anonymousProfile.id = publicConfig.defaultProfileId
        val anonymousProfileInformation = ProfileInformation()
        anonymousProfileInformation.catalog = publicConfig.defaultCatalogId
        // Take name and avatar from configured catalog
        val anonymousCatalog = publicConfig.catalogs?.firstOrNull {

            it.id == publicConfig.defaultCatalogId
        }
        anonymousProfileInformation.name = anonymousCatalog?.name
        anonymousProfileInformation.avatar = anonymousCatalog?.avatar

        anonymousProfile.image = anonymousCatalog?.avatar
        anonymousProfile.profile = anonymousProfileInformation
        return anonymousProfile
    }

    // Keeps profiles in memory, backed by shared preferences as JSON
    private class Store {
        /**
         * A null entry counts as missing, because getProfile then falls back to preferences.
         */
        private val memoryStore: MutableMap<Key, Profile?> = mutableMapOf()

        private val preferenceStore = object : SharedPreferenceProperties<Key>() {}

        /**
         * These strings are the preference keys, so renaming one makes profiles stored under the
         * old key unreachable.
         */
        private enum class Key(override val property: String) : SharedPreferenceProperties.HasProperty {
            SELECTED_PROFILE("PROFILE_MANAGER_SELECTED_PROFILE"),
            ANONYMOUS_PROFILE("PROFILE_MANAGER_ANONYMOUS_PROFILE"),
        }

        fun getProfile(): Profile? {
            return getProfile(Key.SELECTED_PROFILE)
        }

        fun storeProfile(profile: Profile?) {
            storeProfile(profile, Key.SELECTED_PROFILE)
        }

        fun getAnonymousProfile(): Profile? {
            return getProfile(Key.ANONYMOUS_PROFILE)
        }

        fun storeAnonymousProfile(profile: Profile?) {
            storeProfile(profile, Key.ANONYMOUS_PROFILE)
        }

        private fun getProfile(key: Key): Profile? {
            // Profiles read from preferences are not put into memoryStore, so each read after a
            // restart parses the JSON again until a store call fills memory.
            return memoryStore[key] ?: getPreferencesProfile(key)
        }

        private fun storeProfile(profile: Profile?, key: Key) {
            memoryStore[key] = profile
            storeProfilePreferences(profile, key)
        }

        /**
         * Only an IOException during parsing is caught, and it yields null, so the caller treats
         * it like no stored profile.
         */
        private fun getPreferencesProfile(key: Key): Profile? {
            return preferenceStore.getString(key)?.let {
                val adapter = MoshiProvider.provideAdapter(Profile::class.java)
                try {
                    adapter.fromJson(it)
                } catch (e: IOException) {
                    null
                }
            }
        }

        /**
         * The JSON is written on every store, including for null, so memory and preferences are
         * updated together.
         */
        private fun storeProfilePreferences(profile: Profile?, key: Key) {
            val adapter = MoshiProvider.provideAdapter(Profile::class.java)
            val json = adapter.toJson(profile)
            preferenceStore.setString(key, json)
        }
    }
}
