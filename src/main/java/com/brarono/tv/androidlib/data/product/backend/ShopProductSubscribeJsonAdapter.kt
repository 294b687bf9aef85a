/*
 * Converts ShopProductSubscribe to and from a JSON object with the keys pinCode and products.
 * Reading matches each key against a prebuilt options table and hands the value to a String
 * adapter or a List<String> adapter taken from the Moshi instance. Unknown keys are skipped, and a
 * null or absent field throws. Writing emits both keys in a fixed order and rejects a null value.
 */
package com.brarono.tv.androidlib.data.product.backend

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ShopProductSubscribeJsonAdapter(moshi: Moshi) : JsonAdapter<ShopProductSubscribe>() {
  /**
   * The option indices must match the when branches in fromJson: 0 is pinCode and 1 is products.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pinCode", "products")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "pinCode")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "products")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ShopProductSubscribe").append(')') }

  override fun fromJson(reader: JsonReader): ShopProductSubscribe {
    var pinCode: String? = null
    var products: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null fails here straight away, while an absent key fails only after
            // endObject.
            pinCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pinCode",
                "pinCode", reader)
        }
        1 -> {
            products = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("products",
                "products", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Missing-property checks run only after the whole object is consumed, so every key gets read
    // before either field is reported missing.
    reader.endObject()
    return ShopProductSubscribe(
        pinCode = pinCode ?: throw Util.missingProperty("pinCode", "pinCode", reader),
        products = products ?: throw Util.missingProperty("products", "products", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ShopProductSubscribe?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pinCode")
    stringAdapter.toJson(writer, value_.pinCode)
    writer.name("products")
    listOfStringAdapter.toJson(writer, value_.products)
    writer.endObject()
  }
}
