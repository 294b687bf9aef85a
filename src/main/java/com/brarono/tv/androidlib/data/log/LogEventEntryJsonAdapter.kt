/*
 * Converts a LogEventEntry to and from a JSON object with six named fields. Each field is handed
 * to an adapter obtained from Moshi when this adapter is built. fromJson accepts the names in any
 * order and skips unknown names. It clears one bit of a mask for each field it reads. When all six
 * were read, it calls the plain constructor; otherwise it calls a reflected constructor that takes
 * the mask, so absent fields get their declared defaults. toJson writes the six names in a fixed
 * order.
 */
package com.brarono.tv.androidlib.data.log

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LogEventEntryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LogEventEntry>() {
  /**
   * The position of each name here is the index that selectName returns, and the when branches in
   * fromJson depend on it. Reordering this list without renumbering those branches would put
   * values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "category",
      "timestamp",
      "loginContext",
      "pageContext",
      "properties")

  /**
   * This adapter can return null. The non-null rule for id is enforced by the throw in fromJson,
   * not by the adapter itself.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableLogCategoryAdapter: JsonAdapter<LogCategory?> =
      moshi.adapter(LogCategory::class.java, emptySet(), "category")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "timestamp")

  private val logLoginContextAdapter: JsonAdapter<LogLoginContext> =
      moshi.adapter(LogLoginContext::class.java, emptySet(), "loginContext")

  private val nullableLogPageContextAdapter: JsonAdapter<LogPageContext?> =
      moshi.adapter(LogPageContext::class.java, emptySet(), "pageContext")

  /**
   * The Type is List<LogProperty>; it is declared as MutableList on the Kotlin side.
   */
  private val mutableListOfLogPropertyAdapter: JsonAdapter<MutableList<LogProperty>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LogProperty::class.java),
          emptySet(), "properties")

  @Volatile
  private var constructorRef: Constructor<LogEventEntry>? = null

  override fun toString(): String = "GeneratedJsonAdapter(LogEventEntry)"

  override fun fromJson(reader: JsonReader): LogEventEntry {
    // Each cleared bit marks a property that was present in the JSON.
    var mask0 = -1
    // These start as null, and the mask records whether each one was actually read, so a missing
    // field can be told apart from one read as null.
    var id: String? = null
    var category: LogCategory? = null
    var timestamp: String? = null
    var loginContext: LogLoginContext? = null
    var pageContext: LogPageContext? = null
    var properties: MutableList<LogProperty>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for id throws here instead of storing null; the same holds for
          // loginContext and properties.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
              reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          category = nullableLogCategoryAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          timestamp = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          loginContext = logLoginContextAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("loginContext", "loginContext", reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          pageContext = nullableLogPageContextAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          properties = mutableListOfLogPropertyAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("properties", "properties", reader)
          mask0 = mask0 and 0x20.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -64 has its low six bits clear, which means every one of the six names was read. For
    // example, if only id and properties were read, the mask is -1 with bits 1 and 32 cleared,
    // which is -34, so the defaulting path is used.
    if (mask0 == -64) {
      // All properties were present.
      return LogEventEntry(
          id = id!!,
          category = category,
          timestamp = timestamp,
          loginContext = loginContext!!,
          pageContext = pageContext,
          properties = properties!!
      )
    }
    // Some properties are missing; use the synthetic constructor so their defaults apply.
    val localConstructor: Constructor<LogEventEntry> = this.constructorRef ?:
        LogEventEntry::class.java.getDeclaredConstructor(String::class.java,
            LogCategory::class.java, String::class.java, LogLoginContext::class.java,
            LogPageContext::class.java, List::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // In the mask passed here, a set bit tells the constructor to use that parameter's default.
    // That is why an absent field can be passed as null even if its type is non-null. The final
    // null fills the marker parameter.
    return localConstructor.newInstance(
        id,
        category,
        timestamp,
        loginContext,
        pageContext,
        properties,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: LogEventEntry?) {
    // A null value is rejected; callers that need to write null must wrap this adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field name is written on every call, whatever the value, so the output always has the
    // same six keys in this order.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("category")
    nullableLogCategoryAdapter.toJson(writer, value_.category)
    writer.name("timestamp")
    nullableStringAdapter.toJson(writer, value_.timestamp)
    writer.name("loginContext")
    logLoginContextAdapter.toJson(writer, value_.loginContext)
    writer.name("pageContext")
    nullableLogPageContextAdapter.toJson(writer, value_.pageContext)
    writer.name("properties")
    mutableListOfLogPropertyAdapter.toJson(writer, value_.properties)
    writer.endObject()
  }
}
