/*
 * Declares Retrofit endpoints for the programme guide: channels and channel rights, programme and
 * series details, categories, and schedules over a from/until window. Each method returns an
 * unexecuted Call that the caller runs with execute or enqueue. Defaulted queries read
 * ProfileManager.catalogId, LibrarySettings.platform and UserPreferences.entitlementId at each
 * call, and Retrofit leaves null query values out of the URL.
 */
package com.brarono.tv.androidlib.services

import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.data.epg.ChannelRight
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.TVScheduleResponse
import com.brarono.tv.androidlib.data.epg.TVSeriesResponse
import com.brarono.tv.androidlib.data.epg.TVShowDetail
import com.brarono.tv.androidlib.data.vod.CategoriesResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface EPGService {

    /**
     * This call sends no query parameters, so any per-user restriction has to come from
     * getChannelRights below.
     */
    @GET("epg/v3/channel")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getChannels(): Call<List<TVChannel>>

    /**
     * type sends the platform's string value rather than the enum, and a null stored entitlement
     * id drops the entitlementId parameter entirely.
     */
    @GET("epg/v3/channel-right")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getChannelRights(
            @Query("type") type: String? = LibrarySettings.platform.value,
            @Query("entitlementId") id: String? = UserPreferences.entitlementId
    ): Call<List<ChannelRight>>

    @GET("epg/v2/program/{id}")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getShowDetail(
            @Path("id") programId: String?,
            @Query("from") from: String?,
            @Query("until") until: String?,
            @Query("catalogId") catalogId: String? = ProfileManager.catalogId
    ): Call<TVShowDetail>

    /**
     * Unlike getShowDetail, catalogId has no default here, so the caller must supply it; passing
     * null omits it from the query.
     */
    @GET("epg/v2/series/{id}")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getSeries(
            @Path("id") seriesId: String?,
            @Query("from") from: String?,
            @Query("until") until: String?,
            @Query("catalogId") catalogId: String?
    ): Call<TVSeriesResponse>

    @GET("epg/v1/category")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getEpgCategories(
            @Query("catalogId") catalogId: String? = ProfileManager.catalogId
    ): Call<List<CategoriesResponse>>

    @GET("epg/v1/schedule/{id}")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getShowSchedule(
            @Path("id") showId: String?
    ): Call<TVShowDetail>

    /**
     * from and until are path segments, so Retrofit rejects null values for them. Each entry in
     * tags becomes its own tag parameter; for example, ["a","b"] gives tag=a&tag=b, and a null
     * list adds none.
     */
    @GET("epg/v1/schedule/channel/{channel}/from/{from}/until/{until}")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getScheduleTimeRequest(
            @Path("channel") channelIdOrCallLetter: String?,
            @Path("from") from: String?,
            @Path("until") until: String?,
            @Query("tag") tags: List<String>?
    ): Call<TVScheduleResponse>

    /**
     * This takes the same from/until path shape and repeated tag queries as the schedule call, but
     * the reply is a plain list of strings.
     */
    @GET("epg/v1/category/from/{from}/until/{until}")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getEpgCategoriesChannels(
            @Path("from") from: String?,
            @Path("until") until: String?,
            @Query("tag") tags: List<String>?,
            @Query("catalogId") catalogId: String? = ProfileManager.catalogId
    ): Call<List<String>>
}
