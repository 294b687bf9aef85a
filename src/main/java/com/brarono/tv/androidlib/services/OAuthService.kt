/*
 * Declares Retrofit calls for the OAuth token and authorize endpoints. No argument here has a
 * default from shared state, so the caller supplies the header and every value.
 */
package com.brarono.tv.androidlib.services

import com.brarono.tv.androidlib.data.asset.GrantType
import com.brarono.tv.androidlib.data.boot.AuthTokenResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface OAuthService {
    @POST("oauth/v1/auth/token")
    @FormUrlEncoded
    @Headers(
        "Accept: application/json",
        "Content-Type: application/x-www-form-urlencoded"
    )
    /**
     * The body is form-encoded and null fields are omitted. A caller therefore fills only what its
     * grant type needs, such as refresh_token for a refresh or username and password for a
     * password grant.
     */
    fun authTokenRequest(
        @Header("Authorization") basicAuthorizationHeader : String?,
        @Field("refresh_token") refreshToken : String?,
        @Field("code") code : String?,
        @Field("grant_type") grantType : GrantType?,
        @Field("password") password : String?,
        @Field("username") username : String?
    ): Call<AuthTokenResponse>

    /**
     * response_type defaults to code and access_type to offline, while client_id, redirect_uri and
     * state come from the caller.
     */
    @GET("oauth/v1/auth/authorize")
    fun getAuthorizeRequest(@Query("client_id") clientId : String?,
                            @Query("redirect_uri") redirectUri : String?,
                            @Query("state") state : String?,
                            @Query("response_type") responseType : String? = "code",
                            @Query("access_type") accessType : String? = "offline"
    ): Call<Any>

}
