/*
 * Converts Avatar to and from a JSON object with the keys id and image. Both values go through one
 * shared String adapter. Reading skips unknown keys and throws when either field is null or
 * missing. Writing always emits id and then image, and a null Avatar is refused rather than
 * written as JSON null.
 */
package com.brarono.tv.androidlib.data.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AvatarJsonAdapter(moshi: Moshi) : JsonAdapter<Avatar>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "image")

  /**
   * The third argument only names a field, so this single adapter is also used for image.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  override fun toString(): String = buildString(28) { append("GeneratedJsonAdapter(").append("Avatar").append(')') }

  override fun fromJson(reader: JsonReader): Avatar {
    var id: String? = null
    var image: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null for a non-null property throws here instead of building an Avatar with a
            // null id.
            id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
            image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image",
                reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Absence is detected only after the closing brace, so a missing id is reported even when
    // image was read.
    reader.endObject()
    return Avatar(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        image = image ?: throw Util.missingProperty("image", "image", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Avatar?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("image")
    stringAdapter.toJson(writer, value_.image)
    writer.endObject()
  }
}
