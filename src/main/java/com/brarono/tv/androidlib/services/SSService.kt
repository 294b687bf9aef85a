/*
 * Declares the Retrofit calls of the stream v2 API: starting a stream, adding an asset to it,
 * committing that asset, fetching its manifest and ad breaks, sending keep-alives and deleting the
 * stream. Calls that take a stream id or asset id in their path act on a stream and asset that
 * already exist, so a caller needs those ids first. Only getBreakvertisement, streamRequest and
 * streamAssetRequest send an Authorization header, defaulted to NetworkUtil.authorization. Those
 * three also default tzOffset to DateUtil.timeZoneOffset, read at each call.
 */
package com.brarono.tv.androidlib.services

import com.brarono.tv.androidlib.core.net.NetworkUtil
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.data.advertisement.AdvertisementResponse
import com.brarono.tv.androidlib.data.page.ActionFilter
import com.brarono.tv.androidlib.data.player.ManifestResponse
import com.brarono.tv.androidlib.data.player.Stream2AssetCommitRequest
import com.brarono.tv.androidlib.data.player.Stream2KeepAliveRequest
import com.brarono.tv.androidlib.data.player.Stream2StartAsset
import com.brarono.tv.androidlib.data.player.Stream2StartRequest
import com.brarono.tv.androidlib.data.player.StreamAsset
import com.brarono.tv.androidlib.data.player.StreamResponse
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

interface SSService {
    /**
     * Null query values, such as a missing actionFilter, are dropped from the query string.
     */
    @GET("stream/v2/stream/{streamId}/asset/{manifestId}/break")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getBreakvertisement(
            @Header("Authorization") token: String? = NetworkUtil.authorization,
            @Path("streamId") streamId: String?,
            @Path("manifestId") manifestId: String?,
            @Query("actionFilter") actionFilter: ActionFilter?,
            @Query("tzOffset") tzOffset: String? = DateUtil.timeZoneOffset
    ): Call<List<AdvertisementResponse>>

    /**
     * Posts to the collection path with no stream id, while the other calls here take one in their
     * path.
     */
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    @POST("stream/v2/stream")
    fun streamRequest(
            @Header("Authorization") token: String? = NetworkUtil.authorization,
            @Query("actionFilter") filter: ActionFilter?,
            @Query("tzOffset") tzOffset: String? = DateUtil.timeZoneOffset,
            @Body body: Stream2StartRequest?
    ): Call<StreamResponse>

    /**
     * Sends no Authorization header, as with updateKeepAlive, getManifest and deleteStream.
     * Retrofit throws if either path value is null.
     */
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    @PUT("stream/v2/stream/{streamId}/asset/{assetId}/commit")
    fun startReservedStream(
            @Path("streamId") streamId: String?,
            @Path("assetId") assetId: String?,
            @Body body: Stream2AssetCommitRequest?
    ): Call<Any>

    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    @PUT("stream/v2/stream/{id}/keepalive")
    fun updateKeepAlive(
            @Path("id") streamId: String?,
            @Body body: Stream2KeepAliveRequest?
    ): Call<Any>

    @GET("stream/v2/stream/{streamId}/asset/{assetId}/manifest")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getManifest(
            @Path("streamId") streamId: String?,
            @Path("assetId") assetId: String?
    ): Call<ManifestResponse>

    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    @POST("stream/v2/stream/{id}/asset")
    fun streamAssetRequest(
            @Header("Authorization") token: String? = NetworkUtil.authorization,
            @Path("id") streamId: String?,
            @Query("actionFilter") filter: ActionFilter?,
            @Query("tzOffset") tzOffset: String? = DateUtil.timeZoneOffset,
            @Body body: Stream2StartAsset?
    ): Call<StreamAsset>

    /**
     * Has no Accept header, unlike every other call in this interface.
     */
    @DELETE("stream/v2/stream/{id}")
    fun deleteStream(
            @Path("id") streamId: String?
    ): Call<Any>
}
