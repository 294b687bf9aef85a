/*
 * Keeps the signed-in user's favorites as one shared LiveData list, which is loaded through the
 * inherited loadAllData and requestAllData path and filtered for each caller by an Adult setting.
 * Adds and removes change the local list first and then send a SetFavoriteRequest. A failed add is
 * rolled back only when the asset was new, and a failed remove is never restored. The singleton
 * registers itself for session clearing and bootstrap updates on first use, and without a session
 * id every edit fails at once with an empty ErrorResponse.
 */
package com.brarono.tv.androidlib.business.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.brarono.tv.androidlib.cache.CacheTimeout
import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdate
import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdateList
import com.brarono.tv.androidlib.core.boot.clearable.SessionClearable
import com.brarono.tv.androidlib.core.boot.clearable.SessionClearableList
import com.brarono.tv.androidlib.core.history.FavoritesRequest
import com.brarono.tv.androidlib.core.history.SetFavoriteRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.history.FavoriteResponse
import com.brarono.tv.androidlib.data.page.Adult
import com.brarono.tv.androidlib.util.AdultManager
import com.brarono.tv.androidlib.util.livedata.MutableLiveDataManager
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.util.log.Log

object FavoriteManager : MutableLiveDataManager<Favorite>(), SessionClearable, BootstrapUpdate {

    private const val TAG = "FavoriteManager"

    /**
     * Runs on first access of the object, so registration and cache setup happen before any public
     * method does its work.
     */
    init {
        SessionClearableList.add(this)
        BootstrapUpdateList.add(this)

        initCache()
    }

    /**
     * Starts a load, which can only report errors through failureListener, and returns a live view
     * of the cached list filtered by adult.
     */
    fun getAllFavorites(adult: Adult, failureListener: ErrorListener? = null): LiveData<List<Favorite>> {
        loadAllData(failureListener = failureListener)
        return filterFavoritesLiveData(adult)
    }

    fun isFavorite(type: AssetType, id: String, adult: Adult): LiveData<Boolean> {
        loadAllData()
        // The mapped value is recomputed whenever allData changes, so observers see local adds and
        // removes at once.
        return Transformations.map<List<Favorite>, Boolean>(filterFavoritesLiveData(adult))
        { Favorite.isFavorite(type, id, it) }
    }

    fun toggleFavorite(type: AssetType, id: String) {
        // The decision rests only on the list cached right now. No listeners are passed on, so
        // server errors here go unreported.
        val favorite = Favorite.findFavorite(type, id, allData.value)
        if (favorite != null) {
            remove(favorite)
        } else {
            add(Favorite(type, id))
        }
    }

    fun retrieveAndGetFavorites(adult: Adult, successListener: ResponseListener<List<Favorite>>,
                                failureListener: ErrorListener? = null) {

        loadAllData({ successListener.onSuccess(filterFavorites(it, adult)) }, failureListener)
    }

    fun add(favorite: Favorite, successListener: ResponseListener<FavoriteResponse>? = null,
            failureListener: ErrorListener? = null) {

        // Without a session there is nothing to save to, so the call fails before the local list
        // changes.
        if (UserPreferences.sessionId == null) {
            failureListener?.onError(ErrorResponse())
            return
        }

        if (!Favorite.isAllowedAssetType(favorite.type)) {
            Log.e(TAG, "Not allowed type ${favorite.type}")
            failureListener?.onError(ErrorResponse())
            return
        }

        // Update the local list right away, before the server answers
        val wasFavorite = Favorite.findFavorite(favorite.type, favorite.id, allData.value) != null
        updateFavorite(favorite)
        SetFavoriteRequest()
                .favorite(favorite)
                .onSuccess { successListener?.onSuccess(it) }
                .onFailure(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        // The entry is rolled back only when the asset was new. An existing
                        // favorite stays, moved to the front of the list.
                        if (!wasFavorite) clearFavorite(favorite.type, favorite.id)
                        failureListener?.onError(error)
                    }
                })
                .execute()
    }

    fun remove(favorite: Favorite, successListener: ResponseListener<FavoriteResponse>? = null,
               failureListener: ErrorListener? = null) {

        if (UserPreferences.sessionId == null) {
            failureListener?.onError(ErrorResponse())
            return
        }

        // The entry is removed locally before the request is sent, and a failure does not put it
        // back.
        clearFavorite(favorite.type, favorite.id)
        SetFavoriteRequest()
                .delete()
                .favorite(favorite)
                .onSuccess { successListener?.onSuccess(it) }
                .onFailure(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        failureListener?.onError(error)
                    }
                })
                .execute()
    }

    override fun requestAllData() {

        if (UserPreferences.sessionId == null) {
            // Without a session the list loads as empty instead of calling the server.
            handleAllDataSuccess(listOf())
            return
        }

        FavoritesRequest()
                .onSuccess { handleAllDataSuccess(it) }
                .onFailure(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        handleAllDataFailure(error)
                    }
                })
                .execute()
    }

    private fun filterFavoritesLiveData(adult: Adult): LiveData<List<Favorite>> {
        return Transformations.map(allData) { filterFavorites(it, adult) }
    }

    private fun filterFavorites(favorites: List<Favorite>?, adult: Adult): List<Favorite>? {
        return favorites?.filter { AdultManager.adultTest(adult, it.adult) }
    }

    private fun updateFavorite(newFavorite: Favorite) {
        // Only type, id and adult are copied into the stored entry, and every other field of the
        // argument is left out.
        val favorite = Favorite(newFavorite.type, newFavorite.id)
        favorite.adult = newFavorite.adult
        setFavorite(favorite)
    }

    private fun setFavorite(newFavorite: Favorite) {
        val favoriteList = allData.value

        if (favoriteList == null) {
            publishFavorites(listOf(newFavorite))

        } else {
            // Any older entry for the same asset is dropped and the new one goes first. For
            // example, setting B on [A, B, C] gives [B, A, C].
            val newFavoriteList = favoriteList.filterNot { it.forAsset(newFavorite.type, newFavorite.id) }.toMutableList()
            newFavoriteList.add(0, newFavorite)
            publishFavorites(newFavoriteList)
        }
    }

    private fun publishFavorites(list: List<Favorite>) {
        // LiveData lets value be set only on the main thread. From other threads postValue
        // delivers the list later, so allData.value read straight after may still hold the old
        // list.
        if (ThreadHelper.isMainThread()) allData.value = list else allData.postValue(list)
    }

    private fun clearFavorite(assetType: AssetType, assetId: String) {
        val favoriteList = allData.value

        // A null list means nothing has loaded yet, so there is nothing to remove.
        favoriteList?.let {
            publishFavorites(it.filterNot { it.forAsset(assetType, assetId) })
        }
    }

    override fun clear() {
        // Called on session clear, so the next read loads the list again.
        clearCache()
    }

    override fun bootstrapUpdated() {
        // Bootstrap changes can alter timeouts, so they are reread for this cache type.
        cacheUpdateTimeouts()
    }

    override fun getCacheTimeoutType(): CacheTimeout.CacheType? {
        // Selects the timeout that decides when the cached favorites are fetched again.
        return CacheTimeout.CacheType.FAVORITE
    }
}
