/*
 * Declares the Retrofit calls for a device's recordings and recording subscriptions. Recordings
 * are listed, edited and deleted by device and id. Subscriptions are deleted, edited or created at
 * a URL the caller supplies. Every method's Authorization header defaults to
 * NetworkUtil.authorization, read when the call is made, and Retrofit leaves the header out when
 * that value is null. Each method only builds a Call, and nothing is sent until the caller
 * executes or enqueues it.
 */
package com.brarono.tv.androidlib.services

import com.brarono.tv.androidlib.core.net.NetworkUtil
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.data.recording.Subscription
import com.brarono.tv.androidlib.data.recording.UpdateRecording
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface RecordingService {

    @GET("recording/v1/device/{device}")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getRecordings(
            @Header("Authorization") token: String? = NetworkUtil.authorization,
            @Path("device") deviceId: String?
    ): Call<RecordingList>

    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    @PUT("recording/v1/device/{device}/recording/{id}")
    fun editRecording(
            @Header("Authorization") token: String? = NetworkUtil.authorization,
            @Path("device") device: String?,
            @Path("id") identifier: String?,
            @Body body: UpdateRecording?
    ): Call<Any>

    /**
     * Unlike the list and edit calls, this and the other DELETE methods declare no Accept header.
     */
    @DELETE("recording/v1/device/{device}/recording/{id}")
    fun deleteRecording(
            @Header("Authorization") token: String? = NetworkUtil.authorization,
            @Path("device") device: String?,
            @Path("id") recordingId: String?
    ): Call<Any>

    /**
     * Deletes by filter instead of by id: each entry in status becomes its own states parameter,
     * and null filters are left out of the query.
     */
    @DELETE("recording/v1/device/{device}/recording")
    fun deleteRecordings(
            @Header("Authorization") token: String? = NetworkUtil.authorization,
            @Path("device") device: String?,
            @Query("states") status: List<String>?,
            @Query("channels") channel: String?,
            @Query("series") series: String?
    ): Call<Any>

    @DELETE
    fun deleteSubscription(
            @Header("Authorization") token: String? = NetworkUtil.authorization,
            @Url url: String?
    ): Call<Any>

    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    @PUT
    fun editSubscription(
            @Header("Authorization") token: String? = NetworkUtil.authorization,
            @Url url: String?,
            @Body body: Subscription?
    ): Call<Any>

    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    @POST
    fun createSubscription(
            @Header("Authorization") token: String? = NetworkUtil.authorization,
            @Url url: String?,
            @Body body: Subscription?
    ): Call<Any>
}
