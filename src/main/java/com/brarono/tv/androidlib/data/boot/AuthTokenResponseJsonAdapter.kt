/*
 * Reads and writes AuthTokenResponse using its snake_case JSON keys, with one String adapter and
 * one Long adapter built in the constructor and shared across fields. fromJson stores each value
 * in a local plus a set flag, then builds the response with the no-arg constructor and applies
 * only the keys that appeared. toJson writes all five keys in a fixed order.
 */
package com.brarono.tv.androidlib.data.boot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class AuthTokenResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<AuthTokenResponse>() {

    /**
     * These are the JSON keys, not the property names, and their order fixes the branch numbers 0
     * to 4 below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("access_token", "expires_in",
            "refresh_token", "refresh_token_expires_in", "token_type")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "accessToken")

    /**
     * javaObjectType gives the boxed Long, so a JSON null is accepted and yields null instead of
     * throwing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
            "expiresIn")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("AuthTokenResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): AuthTokenResponse {
        var accessToken: String? = null
        var expiresIn: Long? = null
        var refreshToken: String? = null
        var refreshTokenExpiresIn: Long? = null
        var tokenType: String? = null
        // Set flags distinguish a key sent as null from a missing key, since both leave the local
        // null.
        var accessTokenSet = false
        var expiresInSet = false
        var refreshTokenSet = false
        var refreshTokenExpiresInSet = false
        var tokenTypeSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognized keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    accessToken = nullableStringAdapter.fromJson(reader)
                    accessTokenSet = true
                }
                1 -> {
                    expiresIn = nullableLongAdapter.fromJson(reader)
                    expiresInSet = true
                }
                2 -> {
                    refreshToken = nullableStringAdapter.fromJson(reader)
                    refreshTokenSet = true
                }
                3 -> {
                    refreshTokenExpiresIn = nullableLongAdapter.fromJson(reader)
                    refreshTokenExpiresInSet = true
                }
                4 -> {
                    tokenType = nullableStringAdapter.fromJson(reader)
                    tokenTypeSet = true
                }
            }
        }
        reader.endObject()
        // Absent keys keep the constructor's null; for example, {"access_token":"a"} yields
        // accessToken "a" and four null fields.
        return AuthTokenResponse().apply {
            this.accessToken = if (accessTokenSet) accessToken else this.accessToken
            this.expiresIn = if (expiresInSet) expiresIn else this.expiresIn
            this.refreshToken = if (refreshTokenSet) refreshToken else this.refreshToken
            this.refreshTokenExpiresIn = if (refreshTokenExpiresInSet) refreshTokenExpiresIn else
                this.refreshTokenExpiresIn
            this.tokenType = if (tokenTypeSet) tokenType else this.tokenType
        }
    }

    override fun toJson(writer: JsonWriter, value_: AuthTokenResponse?) {
        if (value_ == null) {
            // A null response must be written through nullSafe(), because this adapter throws
            // instead.
            throw NullPointerException("value_ was null! Wrap in " + ".nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_token")
        nullableStringAdapter.toJson(writer, value_.accessToken)
        writer.name("expires_in")
        // The expiry values are written as numbers or null, in the same form they were read.
        nullableLongAdapter.toJson(writer, value_.expiresIn)
        writer.name("refresh_token")
        nullableStringAdapter.toJson(writer, value_.refreshToken)
        writer.name("refresh_token_expires_in")
        nullableLongAdapter.toJson(writer, value_.refreshTokenExpiresIn)
        writer.name("token_type")
        nullableStringAdapter.toJson(writer, value_.tokenType)
        writer.endObject()
    }
}
