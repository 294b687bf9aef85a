/*
 * Builds an OAuth login from chained setters, then get() requests a token using the client id and
 * secret from LibrarySettings. After a token succeeds, a SessionRequest runs with the same error
 * listener, TV channels are refreshed, and the session response is passed to the caller. Token and
 * session failures both reach mErrorListener.
 */
package com.brarono.tv.androidlib.business.boot

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.boot.AuthTokenRequest
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.GrantType
import com.brarono.tv.androidlib.data.epg.TVChannelManager

internal class Login : BusinessRequest<Any>() {

	private var mSerial: String? = null
	private var mChipId: String? = null
	private var mCode: String? = null
	private var mHash: String? = null
	private var mDevice: String? = null
	private var mPassword: String? = null
	private var mUsername: String? = null
	private var mRefreshToken: String? = null
	private var mGrantType: GrantType? = null

	fun serial(serial: String?): Login {
		mSerial = serial
		return this
	}

	fun chipId(chipId: String?): Login {
		mChipId = chipId
		return this
	}

	fun code(code: String?): Login {
		mCode = code
		return this
	}

	fun hash(hash: String?): Login {
		mHash = hash
		return this
	}

	fun device(device: String?): Login {
		mDevice = device
		return this
	}

	fun password(password: String?): Login {
		mPassword = password
		return this
	}

	fun username(username: String?): Login {
		// Surrounding whitespace is trimmed, so "user " is sent as "user".
		mUsername = username?.trim()
		return this
	}

	fun grantType(grantType: GrantType): Login {
		mGrantType = grantType
		return this
	}

	fun refreshToken(refreshToken: String?): Login {
		mRefreshToken = refreshToken
		return this
	}

	override fun get() {
		oAuthLogin()
	}

	private fun oAuthLogin() {
		// Without a grant type no request is sent, and the error listener gets an empty
		// ErrorResponse.
		mGrantType?.let { grantType ->
			AuthTokenRequest()
				.clientId(LibrarySettings.clientId)
				.clientSecret(LibrarySettings.clientSecret)
				.grantType(grantType)
				.refreshToken(mRefreshToken)
				.code(mCode)
				.password(mPassword)
				.username(mUsername)
				.onSuccess {
					// Sharing mErrorListener means a session failure looks the same to the caller
					// as a token failure.
					SessionRequest()
						.failureListener(mErrorListener)
						.responseListener(
							ResponseListener { response ->
								TVChannelManager.refresh()
								mListener?.onSuccess(
									response
								)
							}
						).get()
				}
				.onFailure(mErrorListener)
				.execute()
		} ?: mErrorListener.onError(
			ErrorResponse()
		)
	}

}
