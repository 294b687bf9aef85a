/*
 * Moshi adapter that maps the backend ShopProduct to and from a JSON object with eight known keys.
 * Reading decodes each recognized key through one of four nullable type adapters into a local,
 * records that it was seen, skips unknown keys, and finally copies the seen values onto a new
 * instance. Writing emits all eight keys in a fixed order from the instance's current values.
 */
package com.brarono.tv.androidlib.data.product.backend

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ShopProductJsonAdapter(moshi: Moshi) : JsonAdapter<ShopProduct>() {
    /**
     * Order matters: selectName returns the index of the matched name in this table, and the when
     * branches in fromJson rely on these positions, e.g. "price" is 4.
     */
    private val options = JsonReader.Options.of("description",
            "id",
            "image",
            "name",
            "price",
            "priceDisplay",
            "selfSubscribe",
            "status")

    /**
     * One string adapter serves description, id, image, name and priceDisplay.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "description")

    /**
     * javaObjectType asks for the boxed Integer, so a JSON null decodes to null instead of failing
     * as a primitive.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "price")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "selfSubscribe")

    private val nullableShopProductStatusAdapter: JsonAdapter<ShopProductStatus?> = moshi.adapter(ShopProductStatus::class.java, emptySet(), "status")

    override fun toString(): String {
        val toString = StringBuilder(33).append("GeneratedJsonAdapter(").append("ShopProduct").append(')').toString();
        return toString;
    }

    override fun fromJson(reader: JsonReader): ShopProduct {
        reader.beginObject();
        var description: String? = null
        // Each Set flag separates a missing key from one present with null; only present keys
        // overwrite the instance defaults later.
        var descriptionSet = false;
        var id: String? = null
        var idSet = false;
        var image: String? = null
        var imageSet = false;
        var name: String? = null
        var nameSet = false;
        var price: Int? = null
        var priceSet = false;
        var priceDisplayRaw: String? = null
        var priceDisplaySet = false;
        var selfSubscribe: Boolean? = null
        var selfSubscribeSet = false;
        var status: ShopProductStatus? = null
        var statusSet = false;
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    description = nullableStringAdapter.fromJson(reader);
                    descriptionSet = true;
                }
                1 -> {
                    id = nullableStringAdapter.fromJson(reader);
                    idSet = true;
                }
                2 -> {
                    image = nullableStringAdapter.fromJson(reader);
                    imageSet = true;
                }
                3 -> {
                    name = nullableStringAdapter.fromJson(reader);
                    nameSet = true;
                }
                4 -> {
                    price = nullableIntAdapter.fromJson(reader);
                    priceSet = true;
                }
                5 -> {
                    priceDisplayRaw = nullableStringAdapter.fromJson(reader);
                    priceDisplaySet = true;
                }
                6 -> {
                    selfSubscribe = nullableBooleanAdapter.fromJson(reader);
                    selfSubscribeSet = true;
                }
                7 -> {
                    status = nullableShopProductStatusAdapter.fromJson(reader);
                    statusSet = true;
                }
                -1 -> {
                    // Names outside the options table, and their values, are skipped so unexpected
                    // fields do not stop parsing.
                    reader.skipName();
                    reader.skipValue();
                }
            }
        }
        reader.endObject();
        return ShopProduct().apply {
            // For the text fields an explicit null becomes "", e.g. "name": null gives "", while a
            // missing key keeps the instance default.
            this.description = if (descriptionSet) description ?: "" else this.description
            this.id = if (idSet) id ?: "" else this.id
            this.image = if (imageSet) image ?: "" else this.image
            this.name = if (nameSet) name ?: "" else this.name
            // Price, priceDisplay, selfSubscribe and status keep a decoded null as is, since these
            // fields are nullable on the instance.
            this.price = if (priceSet) price else this.price
            this.priceDisplay = if (priceDisplaySet) priceDisplayRaw else this.priceDisplay
            this.selfSubscribe = if (selfSubscribeSet) selfSubscribe else this.selfSubscribe
            this.status = if (statusSet) status else this.status
        };
    }

    override fun toJson(writer: JsonWriter, value_: ShopProduct?) {
        if (value_ == null) {
            // A null product is rejected instead of written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Null fields are passed through the nullable adapters; whether their names appear in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject();
        writer.name("description");
        nullableStringAdapter.toJson(writer, value_.description);
        writer.name("id");
        nullableStringAdapter.toJson(writer, value_.id);
        writer.name("image");
        nullableStringAdapter.toJson(writer, value_.image);
        writer.name("name");
        nullableStringAdapter.toJson(writer, value_.name);
        writer.name("price");
        nullableIntAdapter.toJson(writer, value_.price);
        writer.name("priceDisplay");
        nullableStringAdapter.toJson(writer, value_.priceDisplay);
        writer.name("selfSubscribe");
        nullableBooleanAdapter.toJson(writer, value_.selfSubscribe);
        writer.name("status");
        nullableShopProductStatusAdapter.toJson(writer, value_.status);
        writer.endObject();
    }

}
