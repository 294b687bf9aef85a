/*
 * Declares Retrofit calls for the shop: listing all products, listing the products of one channel,
 * and subscribing. Each takes its Authorization header by default from NetworkUtil.authorization,
 * read on each call.
 */
package com.brarono.tv.androidlib.services

import com.brarono.tv.androidlib.core.net.NetworkUtil
import com.brarono.tv.androidlib.data.product.backend.ShopProductList
import com.brarono.tv.androidlib.data.product.backend.ShopProductSubscribe
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface ProductService {
    /**
     * The subscription goes out as a ShopProductSubscribe body, and the reply is parsed only as
     * Any, so callers get no typed result.
     */
    @POST("shop/v1/subscribe")
    @Headers(
        "Accept: application/vnd.nebula-v2+json,application/json",
    )
    fun subscribeToProduct(
        @Header("Authorization") authorization : String? = NetworkUtil.authorization,
        @Body body: ShopProductSubscribe?
    ) : Call<Any>


    @GET("shop/v1/product")
    @Headers(
        "Accept: application/vnd.nebula-v2+json,application/json"
    )
    fun getShopProductList(
        @Header("Authorization") authorization : String? = NetworkUtil.authorization,
    ) : Call<ShopProductList>

    /**
     * A null channelId makes the request fail, because Retrofit rejects null path values.
     */
    @GET("shop/v1/channel/{channelId}/product")
    @Headers(
        "Accept: application/vnd.nebula-v2+json,application/json"
    )
    fun getShopChannelProductList(
        @Header("Authorization") authorization : String? = NetworkUtil.authorization,
        @Path("channelId") channelId : String?,
    ) : Call<ShopProductList>

}
