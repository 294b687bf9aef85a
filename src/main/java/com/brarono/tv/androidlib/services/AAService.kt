/*
 * Declares Retrofit calls for the profile, catalog, avatar, device-profile and cast-device
 * endpoints under aa/v1. Every call except getAvatars takes an Authorization header that defaults
 * to NetworkUtil.authorization, read on each Kotlin call that omits it. Every call except
 * deleteProfile asks for the nebula-v2 JSON media type, with plain JSON as a fallback. Each method
 * returns an unexecuted Call, so no request is sent until the caller runs execute or enqueue.
 */
package com.brarono.tv.androidlib.services

import com.brarono.tv.androidlib.core.net.NetworkUtil
import com.brarono.tv.androidlib.data.chromecast.CastDeviceRegistrationResponse
import com.brarono.tv.androidlib.data.chromecast.SessionCastDeviceRegistration
import com.brarono.tv.androidlib.data.profile.Avatar
import com.brarono.tv.androidlib.data.profile.Catalog
import com.brarono.tv.androidlib.data.profile.Profile
import com.brarono.tv.androidlib.data.profile.ProfileInformation
import com.brarono.tv.androidlib.data.util.EmptyBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * retrofit service interface for the AAService
 */
interface AAService {

    /*
     * profile related functions
     */
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    @POST("aa/v1/profile")
    fun createProfile(
        @Header("Authorization") authorization: String? = NetworkUtil.authorization,
        @Body profile: ProfileInformation?
    ): Call<Profile>

    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    @PUT("aa/v1/profile/{profileId}")
    fun updateProfile(
        @Header("Authorization") authorization: String? = NetworkUtil.authorization,
        @Path("profileId") profileId: String?,
        @Body profile: ProfileInformation?
    ): Call<Profile>

    /**
     * Fetches a single profile by id, using the same path substitution and the same null rule as
     * updateProfile.
     */
    @GET("aa/v1/profile/{id}")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getProfile(
        @Header("Authorization") authorization: String? = NetworkUtil.authorization,
        @Path("id") profileId: String?
    ): Call<Profile>

    /**
     * Returns every profile visible to the authorized account as a list.
     */
    @GET("aa/v1/profile")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getProfiles(
        @Header("Authorization") authorization: String? = NetworkUtil.authorization
    ): Call<List<Profile>>

    /**
     * Declares no Accept header, and its response is typed Any, so callers get whatever the
     * converter produces for the body.
     */
    @DELETE("aa/v1/profile/{id}")
    fun deleteProfile(
        @Header("Authorization") authorization: String? = NetworkUtil.authorization,
        @Path("id") profileId: String?
    ): Call<Any>

    /*
     * catalog related functions
     */
    @GET("aa/v1/catalog")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getCatalogs(
        @Header("Authorization") authorization: String? = NetworkUtil.authorization
    ): Call<List<Catalog>>

    /*
     * avatar related functions
     */
    @GET("aa/v1/avatar")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getAvatars(): Call<List<Avatar>>

    /*
     * device profile related functions
     */
    @GET("aa/v1/device/{id}/profile")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getDeviceProfile(
        @Header("Authorization") authorization: String? = NetworkUtil.authorization,
        @Path("id") deviceId: String?
    ): Call<Profile>

    /**
     * Both ids are substituted into the path. By default each call builds a new EmptyBody, which
     * the converter serializes as the PUT body.
     */
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    @PUT("aa/v1/device/{deviceId}/profile/{profileId}")
    fun switchDeviceProfile(
        @Header("Authorization") authorization: String? = NetworkUtil.authorization,
        @Path("deviceId") deviceId: String?,
        @Path("profileId") profileId: String?,
        @Body payload: EmptyBody? = EmptyBody()
    ): Call<Profile>

    /*
     * chromecast registration
     */
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    @POST("aa/v1/cast-device")
    fun chromecastRegistration(
        @Header("Authorization") authorization: String? = NetworkUtil.authorization,
        @Body body: SessionCastDeviceRegistration?
    ): Call<CastDeviceRegistrationResponse>
}
