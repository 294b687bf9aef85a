/*
 * Converts ArticleElementAction to and from JSON with Moshi, storing the extraData property under
 * the key "extra". fromJson hands each known key to a delegate adapter, rejects a JSON null for
 * the four required properties and skips unknown keys. If "extra" was absent, it calls the
 * constructor that fills in defaults by reflection, caches that constructor in constructorRef, and
 * passes a mask so extraData takes its declared default. toJson writes all five keys in a fixed
 * order.
 */
package com.brarono.tv.androidlib.data.article

import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ArticleElementActionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArticleElementAction>() {
    /**
     * selectName returns an index into this list, so the when branches in fromJson depend on this
     * order: 0 is label through 4 is extra.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("label", "actionType",
            "actionId", "actionMethod", "extra")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "label")

    private val assetTypeAdapter: JsonAdapter<AssetType> =
            moshi.adapter(AssetType::class.java, emptySet(), "actionType")

    private val actionMethodAdapter: JsonAdapter<ActionMethod> =
            moshi.adapter(ActionMethod::class.java, emptySet(), "actionMethod")

    private val nullableAnyAdapter: JsonAdapter<Any> =
            moshi.adapter(Any::class.java, emptySet(), "extraData")

    /**
     * Volatile, so a constructor cached by one thread is seen by the others; two threads racing
     * here both look it up and get equivalent results.
     */
    @Volatile
    private var constructorRef: Constructor<ArticleElementAction>? = null

    override fun toString(): String {
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("ArticleElementAction").append(')') }
    }

    override fun fromJson(reader: JsonReader): ArticleElementAction {
        var label: String? = null
        var actionType: AssetType? = null
        var actionId: String? = null
        var actionMethod: ActionMethod? = null
        var extraData: Any? = null
        // A set bit means the parameter was absent and its constructor default applies
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a required property throws unexpectedNull here, while a key
                    // that never appears is reported by missingProperty after the loop.
                    label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label",
                            "label", reader) 
                }
                1 -> {
                    actionType = assetTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actionType", "actionType", reader) 
                }
                2 -> {
                    actionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actionId", "actionId", reader) 
                }
                3 -> {
                    actionMethod = actionMethodAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actionMethod", "actionMethod", reader) 
                }
                4 -> {
                    extraData = nullableAnyAdapter.fromJson(reader)
                    // Bit 4 stands for extraData, the fifth constructor parameter; clearing it
                    // marks the value as supplied, so the mask goes from -1 to -17 (every bit
                    // except 16).
                    mask = mask and 0b11111111111111111111111111101111.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only bit 4 is ever cleared, so the mask equals -17 exactly when "extra" appeared; every
        // parameter is then known and the plain constructor suffices.
        if (mask == 0b11111111111111111111111111101111.toInt()) {
            return ArticleElementAction(
                    label = label ?: throw Util.missingProperty("label", "label", reader),
                    actionType = actionType ?: throw Util.missingProperty("actionType",
                            "actionType", reader),
                    actionId = actionId ?: throw Util.missingProperty("actionId", "actionId", reader),
                    actionMethod = actionMethod ?: throw Util.missingProperty("actionMethod",
                            "actionMethod", reader),
                    extraData = extraData)
        } else {
            // The parameter list is the five properties, then the Int mask, then the marker type,
            // which is the signature Kotlin gives the constructor that applies default arguments.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                ArticleElementAction::class.java.getDeclaredConstructor(
                    String::class.java,
                    AssetType::class.java,
                    String::class.java,
                    ActionMethod::class.java,
                    Any::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The mask still has bit 4 set, so the constructor ignores the null passed for
            // extraData and applies its default; the trailing null fills the marker slot.
            return localConstructor.newInstance(
                label ?: throw Util.missingProperty("label", "label", reader),
                actionType ?: throw Util.missingProperty("actionType", "actionType", reader),
                actionId ?: throw Util.missingProperty("actionId", "actionId", reader),
                actionMethod ?: throw Util.missingProperty("actionMethod",
                        "actionMethod", reader),
                extraData,
                mask,
                null
            )
        }
    }

    /**
     * Writes every key, even when extraData is null; a null value itself throws, so nullable
     * callers must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: ArticleElementAction?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("label")
        stringAdapter.toJson(writer, value.label)

        writer.name("actionType")
        assetTypeAdapter.toJson(writer, value.actionType)

        writer.name("actionId")
        stringAdapter.toJson(writer, value.actionId)

        writer.name("actionMethod")
        actionMethodAdapter.toJson(writer, value.actionMethod)

        writer.name("extra")
        nullableAnyAdapter.toJson(writer, value.extraData)

        writer.endObject()
    }
}
