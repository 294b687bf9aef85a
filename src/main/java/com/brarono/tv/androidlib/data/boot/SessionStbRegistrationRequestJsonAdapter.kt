/*
 * Moshi adapter for SessionStbRegistrationRequest. fromJson reads the keys into locals and, for
 * each of the six properties that have defaults, clears one bit of constructorMask when its key
 * appears. If all six appear, it calls the primary constructor directly. Otherwise it looks up the
 * Kotlin synthetic default constructor by reflection, caches it in constructorRef and passes the
 * mask, so absent properties get their declared defaults. toJson writes all seven keys in
 * declaration order.
 */
package com.brarono.tv.androidlib.data.boot

import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SessionStbRegistrationRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SessionStbRegistrationRequest>() {
    /**
     * Indices 0 to 6 follow this order, which must match both the when branches and the mask bits
     * 0x1 to 0x20 (parameter i uses bit 1 shl i).
     */
    private val options: JsonReader.Options = JsonReader.Options.of("chipId", "clientId", "hash", "model", "serial", "type", "version")

    /**
     * This one adapter is shared by all five String properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "chipId")

    private val nullablePlatformAdapter: JsonAdapter<Platform?> = moshi.adapter(Platform::class.java, emptySet(), "type")

    /**
     * javaObjectType asks for a boxed Integer adapter, so a JSON null can be read into the
     * nullable version.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "version")

    /**
     * Volatile makes a constructor cached by one thread visible to the others. Racing first calls
     * may each look it up and store it; either result is usable.
     */
    @Volatile
    private var constructorRef: Constructor<SessionStbRegistrationRequest>? = null

    override fun toString(): String {
        val capacity = 51
        val builder = StringBuilder(capacity)
        builder.append("GeneratedJsonAdapter(").append("SessionStbRegistrationRequest").append(')')
        return builder.toString()
    }

    override fun fromJson(reader: JsonReader): SessionStbRegistrationRequest {
        var chipId: String? = null
        var clientId: String? = null
        var hash: String? = null
        var model: String? = null
        var serial: String? = null
        var type: Platform? = null
        var version: Int? = null

        // Starts with all bits set, meaning every defaulted property is still missing.
        var constructorMask = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    chipId = nullableStringAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0x1.inv()
                }
                1 -> {
                    clientId = nullableStringAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0x2.inv()
                }
                2 -> {
                    hash = nullableStringAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0x4.inv()
                }
                3 -> {
                    model = nullableStringAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0x8.inv()
                }
                4 -> {
                    serial = nullableStringAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0x10.inv()
                }
                5 -> {
                    type = nullablePlatformAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0x20.inv()
                }
                6 -> {
                    // version clears no bit because it has no default; if the key is absent, the
                    // local stays null and is passed as is.
                    version = nullableIntAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // 0xFFFFFFC0 is -1 with the low six bits cleared, so this branch runs only when all six
        // defaulted keys were read. If hash is missing, bit 0x4 stays set, the mask is 0xFFFFFFC4
        // and the else branch is taken.
        if (constructorMask == 0xFFFFFFC0L.toInt()) {
            return SessionStbRegistrationRequest(
                chipId = chipId,
                clientId = clientId,
                hash = hash,
                model = model,
                serial = serial,
                type = type,
                version = version
            )
        } else {
            // Some fields are missing: use the synthetic constructor that applies the defaults
            val localConstructor: Constructor<SessionStbRegistrationRequest>? = this.constructorRef
            // The signature is the seven property types, then a primitive int that carries the
            // mask, then the marker type that sets the synthetic constructor apart from the
            // primary one.
            val rawConstructor: Constructor<SessionStbRegistrationRequest> =
                localConstructor ?: SessionStbRegistrationRequest::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Platform::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }

            // The synthetic constructor uses the declared default for each parameter whose mask
            // bit is set and the passed value otherwise. The marker argument is null.
            return rawConstructor.newInstance(
                chipId,
                clientId,
                hash,
                model,
                serial,
                type,
                version,
                constructorMask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SessionStbRegistrationRequest?) {
        // Null instances are rejected; callers that must write null need the nullSafe wrapper.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("chipId")
        nullableStringAdapter.toJson(writer, value_.chipId)
        writer.name("clientId")
        nullableStringAdapter.toJson(writer, value_.clientId)
        writer.name("hash")
        nullableStringAdapter.toJson(writer, value_.hash)
        writer.name("model")
        nullableStringAdapter.toJson(writer, value_.model)
        writer.name("serial")
        nullableStringAdapter.toJson(writer, value_.serial)
        writer.name("type")
        nullablePlatformAdapter.toJson(writer, value_.type)
        writer.name("version")
        nullableIntAdapter.toJson(writer, value_.version)
        writer.endObject()
    }
}
