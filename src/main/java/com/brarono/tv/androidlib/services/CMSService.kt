/*
 * Declares the Retrofit endpoints for CMS content: the menu, URL mappings, ribbons, articles and
 * custom pages. Defaulted queries read ProfileManager.catalogId, LibrarySettings and
 * UserPreferences each time a method is called without that argument, so a profile or catalog
 * change affects later requests without recreating the service. Retrofit drops null query values,
 * so a missing catalog id simply leaves catalogId off the URL.
 */
package com.brarono.tv.androidlib.services

import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.core.net.NetworkUtil
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.data.article.Article
import com.brarono.tv.androidlib.data.custompage.backend.CustomPageResponse
import com.brarono.tv.androidlib.data.custompage.backend.Ribbon2Container
import com.brarono.tv.androidlib.data.librarysettings.DeviceType
import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.brarono.tv.androidlib.data.menu.MenuResponse
import com.brarono.tv.androidlib.data.page.ActionFilter
import com.brarono.tv.androidlib.data.page.Adult
import com.brarono.tv.androidlib.data.page.UrlMapping
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface CMSService {

    @GET("cms/v1/menu")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getMenu(
            @Query("catalogId") catalogId: String? = ProfileManager.catalogId,
            @Query("deviceType") deviceType: String? = LibrarySettings.deviceType.value
    ): Call<MenuResponse>

    /**
     * catalogId has a default but url after it does not, so Kotlin callers must name url (and
     * usually the other arguments) to keep the default catalog.
     */
    @GET("cms/v1/urlmapping/open")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getUrlMapping(
            @Query("actionFilter") actionFilter: ActionFilter?,
            @Query("adult") adult: Adult?,
            @Query("catalogId") catalogId: String? = ProfileManager.catalogId,
            @Query("url") url: String?
    ): Call<UrlMapping>

    /**
     * As with getDiscover, the whole address comes from url. This is the only call in this
     * interface that sends an Authorization header.
     */
    @GET
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getRibbons(
            @Header("Authorization") token: String? = NetworkUtil.authorization,
            @Url url: String?
    ): Call<Ribbon2Container>

    /**
     * A fresh ActionFilter with the current device's defaults is built on each call that omits
     * actionFilter.
     */
    @GET("cms/v1/article/{id}")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getArticle(
        @Path("id") articleId: String?,
        @Query("catalogId") catalogId: String? = ProfileManager.catalogId,
        @Query("platform") platform: Platform? = LibrarySettings.platform,
        @Query("actionFilter") actionFilter: ActionFilter? = ActionFilter().addDefaultForCurrentDevice()
    ): Call<Article>

    /**
     * entitlementId falls back to an empty string instead of null, so entitlementId= is still sent
     * when no entitlement is stored. EPGService.getChannelRights leaves the parameter out in that
     * case. deviceType, actionFilter and adult have no defaults and sit among defaulted
     * parameters, so callers pass them by name.
     */
    @GET("cms/v2/custom-page/{id}")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getCustomPage(
        @Path("id") id: String?,
        @Query("entitlementId") entitlementId: String? = UserPreferences.entitlementId ?: "",
        @Query("deviceType") deviceType: DeviceType?,
        @Query("actionFilter") actionFilter: ActionFilter?,
        @Query("catalogId") catalogId: String? = ProfileManager.catalogId,
        @Query("adult") adult: Adult?
    ): Call<CustomPageResponse>
}
