/*
 * Holds one CA message: a Type plus an optional error code and text. Type maps integers both ways,
 * with value for writing and fromValue for reading, and toString prints all three fields for
 * logging.
 */
package com.brarono.tv.androidlib.util.tif.CAS

data class SdmcCaMessage(
	var type: Type,
	var errorCode: Int? = null,
	var errorMessage: String? = null
) {
	//region Types
	enum class Type(val value: Int) {
		UNKNOWN(-1),
		DECODE_SUCCESS(0),
		ERROR_NETWORK_TIMEOUT(1),
		ERROR_SERVICE_CLASS(2),
		ERROR_TRUSTZONE_APPLET(3),
		ERROR_CONTENT_NOT_AVAILABLE(4),
		ERROR_VCAS_SERVER_CONNECTION(5),
		ERROR_WITH_CODE(6);
		
		companion object {
			/**
			 * Any integer outside 0..6, for example 7, maps to UNKNOWN, so reading never fails on
			 * an unlisted number; UNKNOWN is reached only through the else branch.
			 */
			fun fromValue(value: Int): Type = when (value) {
				0 -> DECODE_SUCCESS
				1 -> ERROR_NETWORK_TIMEOUT
				2 -> ERROR_SERVICE_CLASS
				3 -> ERROR_TRUSTZONE_APPLET
				4 -> ERROR_CONTENT_NOT_AVAILABLE
				5 -> ERROR_VCAS_SERVER_CONNECTION
				6 -> ERROR_WITH_CODE
				else -> UNKNOWN
			}
		}
	}
	//endregion
	//region Functions
	override fun toString(): String {
		return "$TAG: ${type.name}, errorCode: $errorCode, errorMessage: $errorMessage"
	}
	//endregion
	//region Static Properties and Functions
	companion object {
		//region Properties
		private const val TAG = "SdmcCaMessage"
		//endregion
	}
	//endregion
}
