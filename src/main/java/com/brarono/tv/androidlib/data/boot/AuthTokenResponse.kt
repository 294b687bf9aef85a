/*
 * Holds a token response with access and refresh tokens, their expiry values and the token type,
 * mapping the snake_case JSON names onto camelCase properties; every field is nullable and starts
 * as null.
 */
package com.brarono.tv.androidlib.data.boot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AuthTokenResponse {
        @Json(name = "access_token")
        var accessToken: String? = null
        @Json(name = "expires_in")
        var expiresIn: Long? = null
        @Json(name = "refresh_token")
        var refreshToken: String? = null
        @Json(name = "refresh_token_expires_in")
        var refreshTokenExpiresIn: Long? = null
        @Json(name = "token_type")
        var tokenType: String? = null
}
