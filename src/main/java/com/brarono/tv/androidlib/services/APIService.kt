/*
 * Declares the Retrofit endpoints the device uses for its own setup and account: bootstrap config,
 * server time, set-top-box registration, discovery, session lookup and removal, upgrade info, PIN
 * codes, debug log upload, and swipe commands. Retrofit builds the implementation, and each method
 * returns a Call that sends nothing until the caller runs execute or enqueue. Many parameters
 * default to shared state: NetworkUtil.authorization, LibrarySettings and DeviceProperties. Kotlin
 * evaluates these defaults on every call that leaves the argument out, so a token or version set
 * later is picked up without rebuilding the service.
 */
package com.brarono.tv.androidlib.services

import android.os.Build
import com.brarono.tv.androidlib.core.boot.DiscoverResponse
import com.brarono.tv.androidlib.core.net.NetworkUtil
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.update.UpdateInfoResponse
import com.brarono.tv.androidlib.core.util.DeviceProperties
import com.brarono.tv.androidlib.data.boot.BootstrapResponse
import com.brarono.tv.androidlib.data.boot.RegisterResponse
import com.brarono.tv.androidlib.data.boot.SessionStbRegistrationRequest
import com.brarono.tv.androidlib.data.boot.TimeResponse
import com.brarono.tv.androidlib.data.boot.session.LoginSession
import com.brarono.tv.androidlib.data.librarysettings.ApplicationType
import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.brarono.tv.androidlib.data.log.debug.ClientDebug
import com.brarono.tv.androidlib.data.pincode.PincodeResponse
import com.brarono.tv.androidlib.data.pincode.SessionChangePinRequest
import com.brarono.tv.androidlib.data.pincode.SessionPinRequest
import com.brarono.tv.androidlib.data.stun.Command
import com.brarono.tv.androidlib.data.stun.Swipe
import com.brarono.tv.androidlib.data.stun.SwipeAction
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

interface APIService {

    /**
     * The platform value fills the {device} path segment, so the server chooses the config per
     * platform rather than through a query parameter.
     */
    @GET("v1/bootstrap/config/{device}")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getBootstrap(
        @Path(value = "device") device: Platform
    ): Call<BootstrapResponse>

    @GET("v1/time")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getTime(): Call<TimeResponse>

    @POST("v1/register/stb")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun register(
        @Body body: SessionStbRegistrationRequest?
    ): Call<RegisterResponse>

    /**
     * There is no fixed path: the caller's url becomes the request address. Cache-Control defaults
     * to null, and Retrofit omits null headers, so that header goes out only when a caller passes
     * one. The version queries default to current settings; for example, SDK_INT 30 yields
     * osVersion=30.
     */
    @GET
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getDiscover(
            @Url url: String?,
            @Header("Cache-Control") cacheControl: String? = null,
            @Query("platform") platform: Platform? = LibrarySettings.platform,
            @Query("appVersion") appVersion: String? = LibrarySettings.applicationVersion,
            @Query("osVersion") osVersion: Int? = Build.VERSION.SDK_INT
    ): Call<DiscoverResponse>

    /*
     * Users & Sessions
     */

    @GET("api/v3/session")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getSession(
            @Header("Authorization") token: String? = NetworkUtil.authorization,
            @Query("appVersion") appVersion: String? = LibrarySettings.applicationVersion,
            @Query("fwVersion") fwVersion: String? = DeviceProperties.firmwareVersion
    ): Call<LoginSession>

    /**
     * This uses the same path as the session lookup but with DELETE, and the reply is typed as
     * Any, so no session model is read back.
     */
    @DELETE("api/v3/session")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun deleteSession(
        @Header("Authorization") token: String? = NetworkUtil.authorization
    ): Call<Any>

    /**
     * appVersion, osVersion and applicationType have no defaults but follow the defaulted token,
     * so a Kotlin caller that wants the default Authorization header must pass them by name.
     * osVersion is a String here, while getDiscover sends an Int.
     */
    @GET("api/v2/upgrade")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun updateInfo(
            @Header("Authorization") token: String? = NetworkUtil.authorization,
            @Query("appVersion") appVersion: String?,
            @Query("osVersion") osVersion: String?,
            @Query("applicationType") applicationType: ApplicationType?,
            @Query("fwVersion") fwVersion: String? = DeviceProperties.firmwareVersion
    ): Call<UpdateInfoResponse>

    /**
     * Creation uses POST and changePincode below uses PUT on the same v1/pincode path; both carry
     * the current authorization unless a token is passed explicitly.
     */
    @POST("v1/pincode")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun pincodeRequest(
            @Header("Authorization") token: String? = NetworkUtil.authorization,
            @Body body: SessionPinRequest?
    ): Call<PincodeResponse>

    @PUT("v1/pincode")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun changePincode(
            @Header("Authorization") token: String? = NetworkUtil.authorization,
            @Body body: SessionChangePinRequest?
    ): Call<Any>

    /**
     * This call sends no Authorization header, unlike the session and pincode calls. A null body
     * is rejected by Retrofit when the request is built.
     */
    @POST("v1/log/debug")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun debugLogRequest(
            @Body body: ClientDebug?
    ): Call<Any>


    /****************************************************************************
     *  Stun services                                                           *
     ****************************************************************************/

    @GET("v1/swipe/response/{id}")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun getCommand(
            @Header("Authorization") token: String? = NetworkUtil.authorization,
            @Path("id") id: String?
    ) : Call<Command>

    /**
     * The device argument fills the {id} segment and the SwipeAction goes as the body. getCommand
     * above reads v1/swipe/response/{id} for the resulting Command.
     */
    @POST("v1/swipe/action/{id}")
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    fun performSwipe(
            @Header("Authorization") token: String? = NetworkUtil.authorization,
            @Path("id") device: String?,
            @Body body: SwipeAction?
    ) : Call<Swipe>
}
