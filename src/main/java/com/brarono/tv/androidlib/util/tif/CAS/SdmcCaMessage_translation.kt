/*
 * Turns a message into display text through TranslationManager. translationKey picks one key per
 * type, translation resolves it with fallback allowed, and getTranslation passes code and message
 * as arguments only for ERROR_WITH_CODE.
 */
package com.brarono.tv.androidlib.util.tif.CAS

import com.brarono.tv.androidlib.core.util.TranslationManager

val SdmcCaMessage.translationKey: String?
	get() = when (type) {
		// Success and unknown types have no key, so getTranslation returns null for them.
		SdmcCaMessage.Type.UNKNOWN, SdmcCaMessage.Type.DECODE_SUCCESS -> null
		SdmcCaMessage.Type.ERROR_NETWORK_TIMEOUT -> "androidtv_ca_error_network_timeout"
		SdmcCaMessage.Type.ERROR_SERVICE_CLASS -> "androidtv_ca_error_service_class"
		SdmcCaMessage.Type.ERROR_TRUSTZONE_APPLET -> "androidtv_ca_error_trustzone_applet"
		SdmcCaMessage.Type.ERROR_CONTENT_NOT_AVAILABLE -> "androidtv_ca_error_content_not_available"
		SdmcCaMessage.Type.ERROR_VCAS_SERVER_CONNECTION -> "androidtv_ca_error_vcas_server_connection"
		SdmcCaMessage.Type.ERROR_WITH_CODE -> "androidtv_ca_error_with_code"
	}

val SdmcCaMessage.translation: String?
	get() = getTranslation(true)

fun SdmcCaMessage.getTranslation(allowFallbackToTranslationKey: Boolean): String? {
	val translationKey = translationKey ?: return null
	var translation: String? = null
	val arguments: Array<String> = when (type) {
		// A null errorCode becomes the text "null", and a null message becomes an empty string.
		SdmcCaMessage.Type.ERROR_WITH_CODE -> arrayOf(errorCode.toString(), errorMessage ?: "")
		else -> arrayOf()
	}
	when (type) {
		SdmcCaMessage.Type.ERROR_WITH_CODE -> {
			// For example, code 510 first tries androidtv_ca_error_with_code_510, then the generic
			// key only if fallback is allowed.
			val codeTranslationKey = "${translationKey}_$errorCode"
			if (TranslationManager.hasTranslation(codeTranslationKey)) {
				translation = TranslationManager.getTranslation(codeTranslationKey, *arguments)
			}
			else if (allowFallbackToTranslationKey) {
				translation = TranslationManager.getTranslation(translationKey, *arguments)
			}
		}
		else -> {
			// Without fallback, a key with no translation yields null instead of calling
			// getTranslation.
			if (allowFallbackToTranslationKey || TranslationManager.hasTranslation(translationKey)) {
				translation = TranslationManager.getTranslation(translationKey, *arguments)
			}
		}
	}
	return translation
}
