package com.brarono.tv.androidlib.util.jsonadapters

import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * Reads and writes an enum by its wire name: the `@Json(name = …)` of the constant when it has
 * one, else the constant name. Reading also accepts the name in another letter case. A value that
 * matches no constant maps to the constant named [fallbackName] when the enum has one (the tree
 * uses `UNKNOWN`), else to null.
 */
class EnumAdapter<T : Enum<*>>(
    private val enumType: Class<T>,
    private val fallbackName: String?
) : JsonAdapter<T>() {

    private val constants: List<T> = enumType.enumConstants?.toList() ?: emptyList()

    private val wireNames: Map<T, String> = constants.associateWith { constant ->
        val field = try {
            enumType.getField(constant.name)
        } catch (e: NoSuchFieldException) {
            null
        }
        field?.getAnnotation(Json::class.java)?.name ?: constant.name
    }

    private val byWireName: Map<String, T> = wireNames.entries.associate { (k, v) -> v to k }

    private val fallback: T? = fallbackName?.let { name -> constants.firstOrNull { it.name == name } }

    /** The constant for [value]; the fallback (or null) when none matches. */
    fun fromValue(value: String?): T? {
        if (value == null) return null
        byWireName[value]?.let { return it }
        constants.firstOrNull { it.name == value }?.let { return it }
        constants.firstOrNull { it.name.equals(value, ignoreCase = true) }?.let { return it }
        return fallback
    }

    override fun fromJson(reader: JsonReader): T? {
        return when (reader.peek()) {
            JsonReader.Token.NULL -> reader.nextNull<T>()
            JsonReader.Token.STRING, JsonReader.Token.NUMBER -> fromValue(reader.nextString())
            else -> {
                reader.skipValue()
                fallback
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: T?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.value(wireNames[value] ?: value.name)
        }
    }

    override fun toString(): String = "EnumAdapter(${enumType.name})"

    /**
     * Creates an [EnumAdapter] for every enum type that has no annotation qualifiers.
     */
    class Factory(private val fallbackName: String) : JsonAdapter.Factory {
        override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
            if (annotations.isNotEmpty()) return null
            val rawType = Types.getRawType(type)
            if (!rawType.isEnum) return null
            @Suppress("UNCHECKED_CAST")
            return EnumAdapter(rawType as Class<Enum<*>>, fallbackName).nullSafe()
        }
    }
}
