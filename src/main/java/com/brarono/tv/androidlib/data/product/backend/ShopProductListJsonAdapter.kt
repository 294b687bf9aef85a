/*
 * Moshi adapter for ShopProductList that reads and writes a JSON object with one products key. The
 * list is handled by an adapter for the parameterized List<ShopProduct> type, so each element goes
 * through whatever adapter Moshi resolves for ShopProduct.
 */
package com.brarono.tv.androidlib.data.product.backend

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ShopProductListJsonAdapter(moshi: Moshi) : JsonAdapter<ShopProductList>() {
    private val options = JsonReader.Options.of("products")

    private val nullableListOfShopProductAdapter: JsonAdapter<List<ShopProduct>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ShopProduct::class.java), emptySet(), "products")

    override fun toString(): String {
        val toString = StringBuilder(37).append("GeneratedJsonAdapter(").append("ShopProductList").append(')').toString();
        return toString;
    }

    override fun fromJson(reader: JsonReader): ShopProductList {
        reader.beginObject();
        var products: List<ShopProduct>? = null
        // Set only when the key appears, so a missing products key leaves the list null.
        var productsSet = false;
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    products = nullableListOfShopProductAdapter.fromJson(reader);
                    productsSet = true;
                }
                -1 -> {
                    // Any other key is skipped together with its value.
                    reader.skipName();
                    reader.skipValue();
                }
            }
        }
        reader.endObject();
        return ShopProductList().apply {
            this.products = if (productsSet) products else this.products
        };
    }

    override fun toJson(writer: JsonWriter, value_: ShopProductList?) {
        if (value_ == null) {
            // A null wrapper is rejected rather than serialized.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject();
        writer.name("products");
        // A null list is handed to the nullable list adapter rather than replaced with an empty
        // array.
        nullableListOfShopProductAdapter.toJson(writer, value_.products);
        writer.endObject();
    }

}
