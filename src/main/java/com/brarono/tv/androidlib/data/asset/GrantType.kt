package com.brarono.tv.androidlib.data.asset

import java.io.Serializable

/**
 * OAuth grant types. Sent as the form field grant_type, which Retrofit fills from toString, so
 * toString returns the OAuth wire value.
 */
enum class GrantType(val value: String) : Serializable {
    AUTH_CODE("authorization_code"),
    REFRESH("refresh_token"),
    PASSWORD("password");

    override fun toString(): String = value
}
