/*
 * Declares a single Retrofit GET that fetches an AdvertisementResponse from acs/v1/notsubscribed
 * for a content id, content type and resolution.
 */
package com.brarono.tv.androidlib.services

import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.core.net.NetworkUtil
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.data.advertisement.AdvertisementResponse
import com.brarono.tv.androidlib.data.page.ActionFilter
import com.brarono.tv.androidlib.data.player.StreamType
import com.brarono.tv.androidlib.data.vod.StreamResolutionType

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * retrofit service interface for the ACSService
 */
interface ACSService {

    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    @GET("acs/v1/notsubscribed")
    fun getNotSubscribedAdvertisement(
        @Header("Authorization") authorization: String? = NetworkUtil.authorization,
        @Query("contentType") contentType: StreamType?,
        @Query("contentId") id: String?,
        @Query("resolution") resolution: StreamResolutionType?,
        @Query("catalogId") catalogId: String? = ProfileManager.catalogId,
        @Query("actionFilter") actionFilter: ActionFilter?,
        @Query("tzOffset") tzOffset: String? = DateUtil.timeZoneOffset
    ): Call<AdvertisementResponse>
}
