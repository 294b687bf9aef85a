package com.brarono.tv.androidlib.services

import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.core.net.NetworkUtil
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonExtraData
import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.brarono.tv.androidlib.data.page.Adult
import com.brarono.tv.androidlib.data.search.SearchResponse
import com.brarono.tv.androidlib.data.search.SearchType
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query

interface SearchService {

    /**
     * Null adult and terms are left out of the query. Each element of types becomes its own
     * type parameter, so an empty list sends none. The catalogId and platform defaults are read at
     * each call.
     */
    @GET("search/v3/search")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getSearchResponseV3(
            @Header("Authorization") token: String? = NetworkUtil.authorization,
            @Query("adult") adult: Adult? = null,
            @Query("catalogId") catalogId: String? = ProfileManager.catalogId,
            @Query("completions") completions: Boolean? = true,
            @Query("extraData") extra: RibbonExtraData? = RibbonExtraData.NONE,
            @Query("page") page: Int? = 0,
            @Query("platform") platform: Platform? = LibrarySettings.platform,
            @Query("term") terms: String? = null,
            @Query("type") types: List<@JvmSuppressWildcards SearchType>?
    ): Call<SearchResponse>
}
