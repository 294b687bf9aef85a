/*
 * Lets Moshi read and write SdmcCaMessage through the flat SdmcCaMessageJson shape, converting the
 * type between enum and integer.
 */
package com.brarono.tv.androidlib.util.tif.CAS

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal class SdmcCaMessageJsonAdapter {
	
	@FromJson
	fun messageFromJson(message: SdmcCaMessageJson): SdmcCaMessage {
		// An unrecognised number becomes UNKNOWN, so writing the message back emits -1 rather than
		// the number that was read.
		val type: SdmcCaMessage.Type = SdmcCaMessage.Type.fromValue(message.type)
		return SdmcCaMessage(type, message.code, message.msg)
	}
	
	@ToJson
	fun messageToJson(message: SdmcCaMessage) = SdmcCaMessageJson().apply {
		type = message.type.value
		code = message.errorCode
		msg = message.errorMessage
	}
	
}
