/*
 * Declares a Retrofit interface for per-user history endpoints: bookmarks, favorites, reminders, a
 * watchlist, and customer and per-device settings. Each method only builds a Retrofit Call, and
 * nothing is sent until the caller executes or enqueues it. Most methods take the Authorization
 * header from NetworkUtil.authorization and the profile and catalog ids from ProfileManager as
 * Kotlin default arguments. Those defaults are evaluated on every call, so they must be set before
 * a request is built, and an explicit argument overrides them.
 */
package com.brarono.tv.androidlib.services

import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.core.net.NetworkUtil
import com.brarono.tv.androidlib.data.history.Bookmark
import com.brarono.tv.androidlib.data.history.BookmarkUpdate
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.history.FavoriteResponse
import com.brarono.tv.androidlib.data.history.Reminder
import com.brarono.tv.androidlib.data.history.ReminderUpdate
import com.brarono.tv.androidlib.data.history.SettingsElement
import com.brarono.tv.androidlib.data.history.UpdateSetting
import com.brarono.tv.androidlib.data.page.Adult
import com.brarono.tv.androidlib.data.util.EmptyBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit drops a query, header or field whose value is null, so a null default simply leaves
 * that parameter out. A null path value or a null body makes the request fail instead.
 */
interface HistoryService {
    /**
     * Lists bookmarks for the current profile and catalog. The caller chooses the adult filter,
     * and passing null omits it from the query.
     */
    @GET("history/v1/bookmark")
    @Headers(
        "Accept: application/vnd.nebula-v2+json,application/json"
    )
    fun getBookmarks(
        @Header("Authorization") authorization : String? = NetworkUtil.authorization,
        @Query("adult") adult : Adult?,
        @Query("catalogId") catalogId : String? = ProfileManager.catalogId,
        @Query("profileId") profileId : String? = ProfileManager.profileId
    ) : Call<List<Bookmark>>


    /**
     * Reads one bookmark addressed by content type and id, scoped by profileId only; catalogId is
     * not sent here.
     */
    @GET("history/v1/bookmark/{type}/{id}")
    @Headers(
        "Accept: application/vnd.nebula-v2+json,application/json"
    )
    fun getBookmark(
        @Header("Authorization") authorization : String? = NetworkUtil.authorization,
        @Path("type")  type          : String?,
        @Path("id")    id          : String?,
        @Query("profileId") profileId : String? = ProfileManager.profileId
    ) : Call<Bookmark>

    /**
     * Sends the BookmarkUpdate body with PUT to the same path that getBookmark reads, and parses
     * the reply as a Bookmark.
     */
    @PUT("history/v1/bookmark/{type}/{id}")
    @Headers(
        "Accept: application/vnd.nebula-v2+json,application/json"
    )
    fun addBookmark(
        @Header("Authorization") authorization : String? = NetworkUtil.authorization,
        @Path("type")  type          : String?,
        @Path("id")    id          : String?,
        @Query("profileId") profileId : String? = ProfileManager.profileId,
        @Body body: BookmarkUpdate?
    ) : Call<Bookmark>


    /**
     * Uses the same type and id path as getBookmark but declares no Accept header.
     */
    @DELETE("history/v1/bookmark/{type}/{id}")
    fun deleteBookmark(
        @Header("Authorization") authorization : String? = NetworkUtil.authorization,
        @Path("type")  type          : String?,
        @Path("id")    id          : String?,
        @Query("profileId") profileId : String? = ProfileManager.profileId,
    ) : Call<Bookmark>


    /**
     * Customer settings are keyed only by the path segment and the authorization, without
     * profileId or catalogId.
     */
    @GET("history/v1/customer/settings/{id}")
    @Headers(
        "Accept: application/vnd.nebula-v2+json,application/json"
    )
    fun getCustomerSettings(
        @Header("Authorization") authorization : String? = NetworkUtil.authorization,
        @Path("id")    id       : String?
    ) : Call<SettingsElement>

    /**
     * The path segment is named name here but id in getCustomerSettings, and the reply is parsed
     * only as Any.
     */
    @PUT("history/v1/customer/settings/{name}")
    @Headers(
        "Accept: application/vnd.nebula-v2+json,application/json"
    )
    fun updateCustomerSettings(
        @Header("Authorization") authorization : String? = NetworkUtil.authorization,
        @Path("name")    name       : String?,
        @Body body: UpdateSetting?
    ) : Call<Any>



    /**
     * adult=any is fixed in the relative URL and Retrofit appends catalogId and profileId after
     * it, so the caller cannot change the adult filter for favorites.
     */
    @GET("history/v1/favorite?adult=any")
    @Headers(
        "Accept: application/vnd.nebula-v2+json,application/json"
    )
    fun getFavorites(
        @Header("Authorization") authorization : String? = NetworkUtil.authorization,
        @Query("catalogId") catalogId : String? = ProfileManager.catalogId,
        @Query("profileId") profileId : String? = ProfileManager.profileId
    ) : Call<List<Favorite>>

    /**
     * The body is an EmptyBody placeholder; a null body would make the request fail.
     */
    @PUT("history/v1/favorite/{type}/{id}")
    @Headers(
        "Accept: application/vnd.nebula-v2+json,application/json"
    )
    fun addFavorite(
        @Header("Authorization") authorization : String? = NetworkUtil.authorization,
        @Path("type")  type          : String?,
        @Path("id")    id          : String?,
        @Query("profileId") profileId : String? = ProfileManager.profileId,
        @Body body: EmptyBody?
    ) : Call<FavoriteResponse>

    @DELETE("history/v1/favorite/{type}/{id}")
    fun deleteFavorite(
        @Header("Authorization") authorization : String? = NetworkUtil.authorization,
        @Path("type")  type          : String?,
        @Path("id")    id          : String?,
        @Query("profileId") profileId : String? = ProfileManager.profileId
    ) : Call<FavoriteResponse>


    /**
     * Device settings are keyed by device and name in the path and carry no profileId; getSettings
     * reads back the whole list for one device.
     */
    @PUT("history/v1/settings/{device}/{name}")
    @Headers(
        "Accept: application/vnd.nebula-v2+json,application/json",
    )
    fun addSettings(
        @Header("Authorization") authorization : String? = NetworkUtil.authorization,
        @Path("device")    device       : String?,
        @Path("name")    name       : String?,
        @Body body: UpdateSetting?
    ) : Call<Any>

    @GET("history/v1/settings/{device}")
    fun getSettings(
        @Header("Authorization") authorization : String? = NetworkUtil.authorization,
        @Path("device")    device       : String?
    ) : Call<List<SettingsElement>>


    /**
     * Sends an EmptyBody with PUT for this type and id under the current profile, and parses the
     * reply only as Any.
     */
    @PUT("history/v1/watchlist/{type}/{id}")
    @Headers(
        "Accept: application/vnd.nebula-v2+json,application/json",
    )
    fun addWatchList(
        @Header("Authorization") authorization : String? = NetworkUtil.authorization,
        @Path("type")  type          : String?,
        @Path("id")    id          : String?,
        @Query("profileId") profileId : String? = ProfileManager.profileId,
        @Body body: EmptyBody?
    ) : Call<Any>

    /**
     * Like getBookmarks, but no catalogId is sent.
     */
    @GET("history/v1/reminder")
    @Headers(
        "Accept: application/vnd.nebula-v2+json,application/json"
    )
    fun getReminders(
        @Header("Authorization") authorization : String? = NetworkUtil.authorization,
        @Query("adult") adult : Adult?,
        @Query("profileId") profileId : String? = ProfileManager.profileId,
    ) : Call<List<Reminder>>

    @DELETE("history/v1/reminder/{type}/{id}")
    fun deleteReminder(
        @Header("Authorization") authorization : String? = NetworkUtil.authorization,
        @Path("type")  type          : String?,
        @Path("id")    id          : String?,
        @Query("profileId") profileId : String? = ProfileManager.profileId
    ) : Call<Any>

    /**
     * Sends the ReminderUpdate body with PUT to the same type and id path that deleteReminder
     * uses.
     */
    @PUT("history/v1/reminder/{type}/{id}")
    @Headers(
        "Accept: application/vnd.nebula-v2+json,application/json",
    )
    fun addReminder(
        @Header("Authorization") authorization : String? = NetworkUtil.authorization,
        @Path("type")  type          : String?,
        @Path("id")    id          : String?,
        @Query("profileId") profileId : String? = ProfileManager.profileId,
        @Body body: ReminderUpdate?
    ) : Call<Any>
}
