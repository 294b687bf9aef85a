/*
 * Converts AssetAction to and from JSON objects with the keys type, id, method and extra. Reading
 * collects each field into a local, skips unknown keys, then builds the object. If "extra" was
 * present it calls the primary constructor; otherwise it calls Kotlin's synthetic defaults
 * constructor with a bit mask, so extraData takes its declared default.
 */
package com.brarono.tv.androidlib.data.asset

import com.brarono.tv.androidlib.data.page.ActionMethod
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AssetActionJsonAdapter(moshi: Moshi) : JsonAdapter<AssetAction>() {

    /**
     * The index of each name here is the value selectName returns in fromJson, so the order must
     * match the branches there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "id", "method", "extra")

    private val assetTypeAdapter: JsonAdapter<AssetType> = moshi.adapter(AssetType::class.java, emptySet(), "type")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val actionMethodAdapter: JsonAdapter<ActionMethod> = moshi.adapter(ActionMethod::class.java, emptySet(), "method")
    /**
     * Reads "extra" as plain JSON values (maps, lists, strings, numbers, booleans or null),
     * leaving typing to AssetAction.extra.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "extraData")

    /**
     * Caches the reflective constructor lookup; threads racing here may each look it up, but they
     * find the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<AssetAction>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(AssetAction)"
    }

    override fun fromJson(reader: JsonReader): AssetAction {
        var type: AssetType? = null
        var id: String? = null
        var method: ActionMethod? = null
        var extraData: Any? = null
        reader.beginObject()
        // All bits set means every defaulted parameter is still to be defaulted; bit 3 (0x8)
        // stands for extraData, the fourth parameter.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a required field fails at once, while an absent field
                // fails only when the object is built below.
                0 -> type = assetTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                2 -> method = actionMethodAdapter.fromJson(reader) ?: throw Util.unexpectedNull("method", "method", reader)
                3 -> {
                    extraData = nullableAnyAdapter.fromJson(reader)
                    // Clearing bit 3 records that "extra" was given, even if its value was null,
                    // so null is kept rather than defaulted.
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // Example: {"type":…,"id":…,"method":…,"extra":{…}} leaves mask at 0xfffffff7 and takes
        // this branch; without "extra" mask stays -1 and the else branch runs.
        if (mask == 0xfffffff7.toInt()) {
            return AssetAction(
                    type = type ?: throw Util.missingProperty("type", "type", reader),
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    method = method ?: throw Util.missingProperty("method", "method", reader),
                    extraData = extraData
            )
        } else {
            // The trailing Int and marker parameters belong to the synthetic constructor; passing
            // mask -1 makes it apply the default for extraData.
            val localConstructor: Constructor<AssetAction> = this.constructorRef ?:
                    AssetAction::class.java.getDeclaredConstructor(AssetType::class.java, String::class.java, ActionMethod::class.java, Any::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                    type ?: throw Util.missingProperty("type", "type", reader),
                    id ?: throw Util.missingProperty("id", "id", reader),
                    method ?: throw Util.missingProperty("method", "method", reader),
                    extraData,
                    mask,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AssetAction?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        assetTypeAdapter.toJson(writer, value_.type)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("method")
        actionMethodAdapter.toJson(writer, value_.method)
        writer.name("extra")
        // Writes the raw extraData, not the decoded extra, so whatever was read comes back out
        // unchanged.
        nullableAnyAdapter.toJson(writer, value_.extraData)
        writer.endObject()
    }
}
