/*
 * Keeps the app's TV channel list, fetched from the server with DVB-C entries parsed and, in the
 * live app, extended with browsable TIF channels, and hands out filtered, favorite-sorted views of
 * it. requestAllData feeds the inherited load and cache logic, getAllData exposes the stored list,
 * and getFilteredChannels or retrieveAndGetChannels run it through validation, filterChannels
 * (adult, rights and type checks, then TIF append) and sortChannels. On live set-top boxes a
 * channel-list update from ChannelDataManager calls refreshChannels, which invalidates the cache
 * before reloading. Bootstrap updates re-apply the CHANNEL cache timeouts.
 */
package com.brarono.tv.androidlib.data.epg

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations

import com.brarono.tv.androidlib.business.dvbc.DvbcManager
import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.cache.CacheTimeout
import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdate
import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdateList
import com.brarono.tv.androidlib.core.epg.ChannelsRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.tif.ChannelDataManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.database.DatabaseManager
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.brarono.tv.androidlib.data.page.Adult
import com.brarono.tv.androidlib.util.AdultManager
import com.brarono.tv.androidlib.util.livedata.RoomLiveDataManager
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.util.log.Log

object TVChannelManager : RoomLiveDataManager<TVChannel>(DatabaseManager.database.tvChannelDao()), BootstrapUpdate {
    private const val TAG = "TVChannelManager"

    /**
     * Built once on first use and shared by every validated caller of getFilteredChannels; the
     * mapping reruns on every change of getAllData().
     */
    private val validChannels: LiveData<List<TVChannel>?> by lazy {
        Transformations.map(getAllData()) { channels -> validateChannels(channels) }
    }

    /**
     * Runs on first access to the object. The observeForever call is posted to the main handler
     * because LiveData only allows observeForever on the main thread; it keeps getAllData()
     * permanently observed for the debug log.
     */
    init {
        addChannelUpdateListener()

        BootstrapUpdateList.add(this)

        initCache()

        ThreadHelper.provideMainHandler().post {
            getAllData().observeForever { channels ->
                Log.d(TAG, "Channels changed ${channels?.size}")
            }
        }
    }

    private fun addChannelUpdateListener() {
        // Only live set-top-box builds react to TIF channel-list changes, and they reload the
        // whole list; browsable and load-finished events are ignored.
        if (LibrarySettings.isLiveApp && LibrarySettings.isStb) {
            ChannelDataManager.addListener(object : ChannelDataManager.Listener {
                override fun onChannelListUpdated() {
                    refreshChannels()
                }

                override fun onChannelBrowsableChanged() {

                }

                override fun onLoadFinished() {

                }
            })
        }
    }

    fun refreshChannels() {
        Log.d(TAG, "Refreshing channels")

        // The cache is invalidated before loading so loadAllData does not treat the previous list
        // as still fresh.
        invalidateCache()

        loadAllData()
    }

    /**
     * The defaults exclude adult channels, append TIF channels, take non-adult favorites, keep
     * only TV channels and validate; with allChannelRights null, checkChannelRights passes every
     * channel.
     */
    data class ChannelFilterConfiguration(
        val includeAdultChannels: Boolean = false,
        val includeTifChannels: Boolean = true,
        val adultFavorites: Adult = Adult.FALSE,
        val allChannelRights: List<ChannelRightHolder>? = null,
        val playRights: Array<PlayRight>? = null,
        val ignoreFavoritesFailure: Boolean = true,
        val channelType: ChannelType = ChannelType.TV,
        val shouldValidate: Boolean = true
    ) {
        enum class ChannelType {
            TV,

            RADIO,

            BOTH;

            /**
             * TV keeps channels that are not audioOnly, RADIO keeps only audioOnly ones, BOTH
             * keeps all.
             */
            fun checkChannel(channel: TVChannel): Boolean {
                return when (this) {
                    TV -> !channel.audioOnly
                    RADIO -> channel.audioOnly
                    BOTH -> true
                }
            }
        }
    }

    /**
     * playRights becomes null when playRightsEmpty is set, which turns off the rights check;
     * otherwise a set-top box accepts LINEAR or DVBC and other devices only LINEAR. Favorites use
     * Adult.ANY only while AdultManager is in adult mode.
     */
    fun getDefaultChannelFilterConfigurationForLive(channelRights: ArrayList<ChannelRightHolder>, playRightsEmpty: Boolean = false): ChannelFilterConfiguration {
        return ChannelFilterConfiguration(true,
            true,
            if (AdultManager.inAdultMode) Adult.ANY else Adult.FALSE,
            channelRights,
            if (playRightsEmpty) null else if (LibrarySettings.isStb) arrayOf(PlayRight.LINEAR, PlayRight.DVBC) else arrayOf(PlayRight.LINEAR),
            true,
            ChannelFilterConfiguration.ChannelType.TV,
            true)
    }

    fun getFilteredChannels(filterConfig: ChannelFilterConfiguration = ChannelFilterConfiguration(),
                            failureListener: ErrorListener? = null): LiveData<List<TVChannel>> {
        // Starts a load so the returned LiveData gets data even when nothing has been loaded yet;
        // failures reach failureListener.
        loadAllData(null, failureListener)

        val data = MediatorLiveData<List<TVChannel>>()

        // Both source callbacks share these locals, so each update re-sorts the latest channels
        // with the latest favorites. If favorites arrive first, filteredChannels is still null and
        // an empty list is posted.
        var filteredChannels: List<TVChannel>? = null
        var favorites: List<Favorite>? = null

        // Without validation, an identity map gives a source of the same type as validChannels.
        val channelSource: LiveData<List<TVChannel>?> = if (filterConfig.shouldValidate) validChannels else Transformations.map(getAllData()) { channels -> channels }

        data.addSource(channelSource) { given ->
            filteredChannels = filterChannels(given, filterConfig)

            updateFilteredChannels(data, filteredChannels, favorites)
        }

        data.addSource(FavoriteManager.getAllFavorites(filterConfig.adultFavorites,
            if (filterConfig.ignoreFavoritesFailure) null else failureListener)) { given ->
            favorites = given

            updateFilteredChannels(data, filteredChannels, favorites)
        }

        return data
    }

    private fun updateFilteredChannels(data: MediatorLiveData<List<TVChannel>>, filteredChannels: List<TVChannel>?, favorites: List<Favorite>?) {
        val sorted = sortChannels(filteredChannels, favorites)
        // postValue can be called from any thread; several quick posts may reach observers as only
        // the last one.
        data.postValue(sorted ?: emptyList())
    }

    fun getCurrentChannel(id: String?): TVChannel? {
        return getCurrentItem(id)
    }

    fun getCurrentChannels(favorites: List<Favorite>? = null): List<TVChannel> {
        // The DAO is read synchronously. Sorting happens before TIF channels are added, so they
        // come unsorted at the end, and no validation or filtering is applied.
        return addTifChannels(DatabaseManager.database.tvChannelDao().getAll().sortedWith(TVChannel.TVChannelComparator(favorites))) ?: emptyList()
    }

    fun retrieveAndGetChannels(filterConfig: ChannelFilterConfiguration = ChannelFilterConfiguration(),
                               successListener: ResponseListener<List<TVChannel>>,
                               failureListener: ErrorListener? = null) {
        // Favorites are fetched first, then channels. With ignoreFavoritesFailure a favorites
        // error is not reported, and channels are delivered without favorites.
        val deliverChannels = { favorites: List<Favorite>? ->
            loadAllData({ channels ->
                val list = if (filterConfig.shouldValidate) validateChannels(channels) else channels

                // Validation, filtering with TIF append, then sorting, so here TIF channels are
                // sorted with the rest.
                successListener.onSuccess(sortChannels(filterChannels(list, filterConfig), favorites))
            }, failureListener)
        }
        FavoriteManager.retrieveAndGetFavorites(filterConfig.adultFavorites, { favorites ->
            deliverChannels(favorites)
        }, if (filterConfig.ignoreFavoritesFailure) object : ErrorListener() {
            override fun onError(error: ErrorResponse) {
                deliverChannels(null)
            }
        } else failureListener)
    }

    override fun requestAllData() {
        ChannelsRequest()
            .onSuccess { channels ->
                val list = DvbcManager.parseDvbcChannels(channels)
                handleAllDataSuccess(list)
            }
            .onFailure(object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    handleAllDataFailure(error)
                }
            }).execute()
    }

    override fun extendAllDataListForMap(channels: List<TVChannel>?): List<TVChannel>? {
        // The list used for the inherited item map also contains TIF channels, with no type
        // filter.
        return addTifChannels(channels)
    }

    @JvmSynthetic
    internal fun validateChannels(channels: List<TVChannel>?): List<TVChannel>? {
        // Keeps only enabled channels that contain a catalog; null input stays null.
        return channels?.filter { channel -> channel.enabled && channel.containsCatalog() }
    }

    private fun filterChannels(channels: List<TVChannel>?, filterConfig: ChannelFilterConfiguration): List<TVChannel>? {
        val filteredList = channels?.filter { channel ->
                (filterConfig.includeAdultChannels || !channel.adult) &&
                checkChannelRights(channel, filterConfig.allChannelRights, filterConfig.playRights) &&
                filterConfig.channelType.checkChannel(channel)
        }

        // TIF channels are appended after filtering, so they skip the adult and rights checks and
        // only follow channelType.
        return if (filterConfig.includeTifChannels) addTifChannels(filteredList, filterConfig.channelType) else filteredList
    }

    private fun sortChannels(channels: List<TVChannel>?, favorites: List<Favorite>?): List<TVChannel>? {
        return channels?.sortedWith(TVChannel.TVChannelComparator(favorites))
    }

    private fun addTifChannels(list: List<TVChannel>?, channelType: ChannelFilterConfiguration.ChannelType = ChannelFilterConfiguration.ChannelType.BOTH): List<TVChannel>? {
        var channels = list

        if (LibrarySettings.isLiveApp) {
            val allTifChannels = ChannelDataManager.getBrowsableChannelList()
                .filter { channel -> channelType.checkChannel(channel) }

            if (allTifChannels.isNotEmpty()) {
                // The list is copied before appending, so the caller's list is left unchanged; a
                // null list becomes a new one. With no TIF channels, the original reference,
                // possibly null, is returned.
                channels = channels?.toMutableList() ?: ArrayList()
                (channels as MutableList<TVChannel>).addAll(allTifChannels)
            }
        }

        return channels
    }

    private fun checkChannelRights(channel: TVChannel, allChannelRights: List<ChannelRightHolder>?, playRights: Array<PlayRight>?): Boolean {
        // Rights are checked only when both play rights and the rights holders are given;
        // otherwise every channel passes.
        if (!playRights.isNullOrEmpty() && allChannelRights != null) {
            var rightsChecked = false

            // With a session, only the channel's rights for the current platform count, and a DVBC
            // right counts only if DVB-C is allowed and the channel is linked to a TIF channel.
            if (UserPreferences.sessionId != null) {
                channel.rights?.forEach { gotRights ->
                    val isDvbcAllowed = DvbcManager.isDvbcAllowed() &&
                            channel.isDvbcTifChannelLinked()

                    if (LibrarySettings.platform == gotRights.deviceType &&
                        gotRights.rights != null &&
                        checkPlayRights(gotRights, playRights, isDvbcAllowed)) {
                        rightsChecked = true
                    }
                }

                // Fallback on Android: any box entry whose channel id matches, ignoring case, can
                // grant the channel; DVBC is not restricted here.
                if (!rightsChecked && LibrarySettings.platform == Platform.ANDROID) {
                    allChannelRights.forEach { rights ->
                        if (rights.box != null) {
                            rights.channelRights?.forEach {
                                if (it.rights != null &&
                                    it.id?.equals(channel.id, true) == true &&
                                    checkPlayRights(it, playRights)) {
                                    rightsChecked = true
                                }
                            }
                        }
                    }
                }
            } else {
                // Without a session, rights of any device type count, and DVBC is not restricted.
                channel.rights?.forEach { gotRights ->
                    if (gotRights.rights != null &&
                        checkPlayRights(gotRights, playRights)) {
                        rightsChecked = true
                    }
                }
            }

            return rightsChecked
        }

        return true
    }

    private fun checkPlayRights(channelRight: ChannelRightDeviceType, playRights: Array<PlayRight>?, isDvbcAllowed: Boolean = true): Boolean {
        // With playRights [LINEAR, DVBC], channel rights holding only DVBC and isDvbcAllowed
        // false, no right matches and the result is false; a null playRights always passes.
        return playRights == null || playRights.any { testRight -> channelRight.rights?.contains(testRight) == true &&
                (isDvbcAllowed || testRight != PlayRight.DVBC)
        }
    }

    /**
     * These rights are matched against their value rather than against PlayRight itself.
     */
    private fun checkPlayRights(channelRight: ChannelRight, playRights: Array<PlayRight>?, isDvbcAllowed: Boolean = true): Boolean {
        return playRights == null || playRights.any { testRight -> channelRight.rights?.contains(testRight.value) == true &&
                (isDvbcAllowed || testRight != PlayRight.DVBC)
        }
    }

    override fun bootstrapUpdated() {
        // Bootstrap data can change timeout settings, so they are applied again for this cache.
        cacheUpdateTimeouts()
    }

    override fun getCacheTimeoutType(): CacheTimeout.CacheType {
        // Selects the channel timeouts for the inherited cache.
        return CacheTimeout.CacheType.CHANNEL
    }
}
