/*
 * Declares Retrofit calls for price lookups and purchase quotes. A quote is created with
 * createVodQuote or createBundleQuote, then addressed by id in updateQuote, commitQuote and
 * deleteQuote, and getQuotes lists the existing ones. The quote calls take their Authorization
 * header by default from NetworkUtil.authorization, read on each call. The v4 price lookups send
 * no Authorization header.
 */
package com.brarono.tv.androidlib.services

import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.core.net.NetworkUtil
import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.brarono.tv.androidlib.data.player.CommitQuote3
import com.brarono.tv.androidlib.data.player.CreateVodQuote3
import com.brarono.tv.androidlib.data.player.UpdateQuote
import com.brarono.tv.androidlib.data.price.CreateBundleQuote3
import com.brarono.tv.androidlib.data.vod.BundlePriceResponse
import com.brarono.tv.androidlib.data.vod.Quote
import com.brarono.tv.androidlib.data.vod.VodPriceResponse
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

interface PricingService {
    @GET("price/v3/quote")
    @Headers(
        "Accept: application/vnd.nebula-v2+json,application/json"
    )
    fun getQuotes(
        @Header("Authorization") authorization : String? = NetworkUtil.authorization
    ) : Call<List<Quote>>

    /**
     * Commits the quote with a CommitQuote3 body using PUT, and parses the resulting Quote.
     */
    @PUT("price/v3/quote/{id}/commit")
    @Headers(
        "Accept: application/vnd.nebula-v2+json,application/json",
    )
    fun commitQuote(
        @Header("Authorization") authorization : String? = NetworkUtil.authorization,
        @Path("id")   id   : String?,
        @Body body: CommitQuote3?
    ) : Call<Quote>

    @PUT("price/v3/quote/{id}/update")
    @Headers(
        "Accept: application/vnd.nebula-v2+json,application/json",
    )
    fun updateQuote(
        @Header("Authorization") authorization : String? = NetworkUtil.authorization,
        @Path("id")   id   : String?,
        @Body body : UpdateQuote?
    ) : Call<Quote>

    @DELETE("price/v3/quote/{id}")
    fun deleteQuote(
        @Header("Authorization") authorization : String? = NetworkUtil.authorization,
        @Path("id")   id   : String?
    ) : Call<Any>

    /**
     * POSTs the CreateBundleQuote3 body to the v3 bundle path for this bundle id and returns the
     * new Quote; createVodQuote does the same for a VOD id.
     */
    @POST("price/v3/bundle/{id}")
    @Headers(
        "Accept: application/vnd.nebula-v2+json,application/json",
    )
    fun createBundleQuote(
        @Header("Authorization") authorization : String? = NetworkUtil.authorization,
        @Path("id")   id   : String?,
        @Body body : CreateBundleQuote3?
    ) : Call<Quote>

    @POST("price/v3/vod/{id}")
    @Headers(
        "Accept: application/vnd.nebula-v2+json,application/json",
    )
    fun createVodQuote(
        @Header("Authorization") authorization : String? = NetworkUtil.authorization,
        @Path("id")   id   : String?,
        @Body body : CreateVodQuote3?
    ) : Call<Quote>


    /**
     * Scopes the v4 price by entitlementId and platform type, with catalogId defaulting from
     * ProfileManager. A null entitlementId or type is left out of the query.
     */
    @GET("price/v4/vod/{id}")
    @Headers(
        "Accept: application/vnd.nebula-v2+json,application/json",
    )
    fun getVodPrice(
        @Path("id")   id   : String?,
        @Query("entitlementId") entitlementId  : String?,
        @Query("type") type : Platform?,
        @Query("catalogId") catalogId : String? = ProfileManager.catalogId
    ) : Call<VodPriceResponse>


    /**
     * Same lookup as getVodPrice but for a bundle, and without catalogId.
     */
    @GET("price/v4/bundle/{id}")
    @Headers(
        "Accept: application/vnd.nebula-v2+json,application/json",
    )
    fun getBundlePrice(
        @Path("id")   id   : String?,
        @Query("entitlementId") entitlementId  : String?,
        @Query("type") type : Platform?,
    ) : Call<BundlePriceResponse>
}
