/*
 * Posts a LogData body to v1/log without an Authorization header, and parses the reply only as
 * Any.
 */
package com.brarono.tv.androidlib.services

import com.brarono.tv.androidlib.data.log.LogData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface LogService {
    @POST("v1/log")
    @Headers(
        "Accept: application/vnd.nebula-v2+json,application/json",
    )
    fun logRequest(@Body body: LogData?): Call<Any>
}
