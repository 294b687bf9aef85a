/*
 * Runs the startup chain: discovery, then the bootstrap request, then a time sync, with each step
 * started from the previous step's success callback. A failure in discovery or bootstrap clears
 * the shared attempt timestamp and is forwarded to the caller's error listener. The time step
 * never fails toward the caller. The companion's timestamp is shared by all instances and decides
 * whether a new bootstrap is needed.
 */
package com.brarono.tv.androidlib.business.boot

import android.os.SystemClock
import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.boot.BootstrapRequest
import com.brarono.tv.androidlib.core.boot.DiscoverRequest
import com.brarono.tv.androidlib.core.boot.TimeRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.boot.BootstrapResponse

internal class Bootstrap : BusinessRequest<Any>() {

	private var shouldRetryDiscovery = true

	fun setShouldRetryDiscovery(shouldRetry: Boolean): Bootstrap {
		shouldRetryDiscovery = shouldRetry
		return this
	}

	override fun get() {
		// Bundled bootstrap config is loaded only while no locale or global settings are present.
		if (!bootstrapSuccessful) {
			LocalConfig.loadBootstrap()
		}
		// The time is stamped before the requests finish, so during an attempt in flight
		// shouldRequestBootstrap can already report false; the failure paths reset it.
		lastSuccessfulAttempt = SystemClock.elapsedRealtime()
		performDiscovery()
	}

	private fun performDiscovery() {
		DiscoverRequest()
			.onSuccess { performBootstrap() }
			.onFailure(
				object : ErrorListener() {
					override fun onError(error: ErrorResponse) {

						// Only on non-STB devices, an unsupported OS or app version wipes the
						// global settings, which also makes bootstrapSuccessful false.
						if (appUnusable(error)) {
							GlobalSettingsManager.reset()
						}

						resetShouldRequestBootstrap()
						mErrorListener.onError(error)
					}
				}
					.apply { shouldRetry = shouldRetryDiscovery }
			)
			.execute()
	}

	private fun performBootstrap() {
		BootstrapRequest()
			.onSuccess { response -> performTimeRequest(response) }
			.onFailure(
				object : ErrorListener() {
					override fun onError(error: ErrorResponse) {
						resetShouldRequestBootstrap()
						mErrorListener.onError(error)
					}
				}
			)
			.execute()
	}

	private fun performTimeRequest(response: BootstrapResponse?) {
		// When the clock is already set, the bootstrap response goes straight to the listener with
		// no time request.
		if (DateUtil.isTimeSet) {
			mListener?.onSuccess(response)
			return
		}
		TimeRequest()
			.onSuccess { time ->
				time?.time?.let {
					DateUtil.setCurrentTimeMillis(
						it.time
					)
				}
				mListener?.onSuccess(response)
			}
			.onFailure(
				object : ErrorListener() {
					// A failed time request is swallowed, and the caller still gets the bootstrap
					// response as a success.
					override fun onError(error: ErrorResponse) {
						mListener?.onSuccess(response)
					}
				}
			)
			.execute()
	}

	private fun appUnusable(error: ErrorResponse): Boolean =
		!LibrarySettings.isStb && (error.isUnsupportedOsVersion || error.isUnsupportedAppVersion)


	companion object {

		private var lastSuccessfulAttempt: Long = 0

		// Any missing state forces a request. Otherwise the elapsed time is compared with the
		// minimum delay: with a delay of 60000 and a last attempt 90000 ms ago this gives true,
		// and at 30000 ms ago it gives false.
		val shouldRequestBootstrap: Boolean
			get() = when {
				lastSuccessfulAttempt == 0L -> true
				!bootstrapSuccessful -> true
				LibrarySettings.baseUrl == null -> true
				else -> SystemClock.elapsedRealtime() - lastSuccessfulAttempt > GlobalSettingsManager.minimumDelayBetweenBootstrap
			}

		// Zero makes the first branch of shouldRequestBootstrap true.
		fun resetShouldRequestBootstrap() {
			lastSuccessfulAttempt = 0
		}

		val bootstrapSuccessful: Boolean
			get() =
				TranslationManager.mLocale != null && GlobalSettingsManager.isSet()

	}

}
