/*
 * Reads and writes SdmcCaMessageJson objects with the keys code, msg and type, as in the example
 * above. fromJson walks the object once, matching names to options by index, and builds the result
 * only at the end so that absent keys keep the object's own initial values. toJson writes all
 * three keys every time.
 */
package com.brarono.tv.androidlib.util.tif.CAS

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ```
 * {"code": 510,"msg": "errrr12344444","type": 6}
 * ```
 */
class SdmcCaMessageJsonJsonAdapter(moshi: Moshi) : JsonAdapter<SdmcCaMessageJson>() {
	private val options: JsonReader.Options =
		JsonReader.Options.of("code", "msg", "type")
	private val nullableIntAdapter: JsonAdapter<Int?> =
		moshi.adapter(Int::class.javaObjectType, emptySet(), "code")
	private val nullableStringAdapter: JsonAdapter<String?> =
		moshi.adapter(String::class.java, emptySet(), "msg")
	private val intAdapter: JsonAdapter<Int> =
		moshi.adapter(Int::class.java, emptySet(), "type")
	
	override fun toString(): String =
		buildString(39) {
			append("GeneratedJsonAdapter(").append("SdmcCaMessageJson").append(')')
		}
	
	override fun fromJson(reader: JsonReader): SdmcCaMessageJson {
		var code: Int? = null
		// The Set flags tell a missing key from an explicit null: {"code": null} sets code to
		// null, while omitting code leaves the initial value untouched.
		var codeSet = false
		var msg: String? = null
		var msgSet = false
		var type: Int? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					code = nullableIntAdapter.fromJson(reader)
					codeSet = true
				}
				1 -> {
					msg = nullableStringAdapter.fromJson(reader)
					msgSet = true
				}
				// type may be absent but not null: {"type": null} throws, while a missing type
				// keeps the initial value through the elvis at assignment.
				2 -> type = intAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("type", "type", reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		return SdmcCaMessageJson().apply {
			this.code = if (codeSet) code else this.code
			this.msg = if (msgSet) msg else this.msg
			this.type = type ?: this.type
		}
	}
	
	override fun toJson(writer: JsonWriter, value_: SdmcCaMessageJson?) {
		// Passing a null value throws instead of emitting JSON null.
		value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		writer.beginObject()
		writer.name("code")
		nullableIntAdapter.toJson(writer, value_.code)
		writer.name("msg")
		nullableStringAdapter.toJson(writer, value_.msg)
		writer.name("type")
		intAdapter.toJson(writer, value_.type)
		writer.endObject()
	}
}
