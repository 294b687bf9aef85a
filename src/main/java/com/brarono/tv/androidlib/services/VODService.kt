/*
 * Declares Retrofit calls for video-on-demand data: one item's detail, a filtered ribbon
 * container, the available production years, the categories and a bundle. None of these methods
 * sends an Authorization header, and each sets the same versioned Accept header. Where catalogId
 * has a default, it is ProfileManager.catalogId, read at each call.
 */
package com.brarono.tv.androidlib.services

import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.data.custompage.backend.Ribbon2Container
import com.brarono.tv.androidlib.data.page.Adult
import com.brarono.tv.androidlib.data.vod.CategoriesResponse
import com.brarono.tv.androidlib.data.vod.Vod
import com.brarono.tv.androidlib.data.vod.VodBundle
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface VODService {

    @GET("vod/v1/vod/{id}")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getVodDetail(
            @Path("id") id: String?
    ): Call<Vod>

    /**
     * Each tag becomes its own tag parameter and null values are dropped, so passing only tags,
     * with nulls elsewhere, filters by tags alone.
     */
    @GET("vod/v2/cms/vod")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getVodFilter(
            @Query("tag") tags: List<String>?,
            @Query("productionYear") productionYear: Int?,
            @Query("minOperatorScore") minOperatorScore: Int?,
            @Query("maxOperatorScore") maxOperatorScore: Int?
    ): Call<Ribbon2Container>

    /**
     * Unlike getVodFilter, this takes adult and catalogId instead of the year and score bounds.
     */
    @GET("vod/v1/vod/productionyears")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getVodYears(
            @Query("tag") tags: List<String>?,
            @Query("adult") adult: Adult?,
            @Query("catalogId") id: String? = ProfileManager.catalogId
    ): Call<List<Int>>

    /**
     * catalogId defaults to ProfileManager.catalogId, evaluated on every call, so the request
     * uses the catalog current at call time.
     */
    @GET("vod/v1/category")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getVodCategories(
            @Query("catalogId") id: String? = ProfileManager.catalogId
    ): Call<List<CategoriesResponse>>

    @GET("vod/v1/bundle/{id}")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getVodBundles(
            @Path("id") id: String?,
            @Query("catalogId") catalog: String? = ProfileManager.catalogId
    ): Call<VodBundle>
}
