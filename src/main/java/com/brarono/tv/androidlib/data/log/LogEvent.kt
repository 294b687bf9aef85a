package com.brarono.tv.androidlib.data.log

import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.services.util.MoshiProvider
import com.brarono.tv.androidlib.util.LocaleUtil
import com.brarono.tv.util.log.Log
import java.util.Date

/**
 * Describes a log event entry that is built using the builder pattern.
 *
 * Use [LogEvent] to build a log event, then get the [LogEventEntry] using the
 * [toLogEventEntry] method for the json conversion.
 */
class LogEvent {

  /** The [CategoryType]. */
  var type: CategoryType? = null
    private set

  /** The [CategorySubType]. */
  var subType: CategorySubType? = null
    private set

  /** The PageUrl. */
  var pageUrl: String? = null
    private set

  /** The PageTitle. */
  var pageTitle: String? = null
    private set

  /** The [ErrorResponse] that needs to be encapsulated in the properties list.  */
  private var mError: ErrorResponse? = null

  /** The properties in a map. */
  private val mProperties: HashMap<String, Any>

  // region public API
  /**
   * Construct a [LogEvent].
   */
  init {
    mProperties = HashMap()
  }

  /**
   * @param type [CategoryType]
   * @return [LogEvent]
   */
  fun type(type: CategoryType): LogEvent {
    this.type = type
    return this
  }

  /**
   * @param type [CategorySubType]
   * @return [LogEvent]
   */
  fun subType(type: CategorySubType): LogEvent {
    this.subType = type
    return this
  }

  /**
   * @param url PageUrl
   * @return [LogEvent]
   */
  fun pageUrl(url: String?): LogEvent {
    this.pageUrl = url
    return this
  }

  /**
   * @param pageTitle PageTitle
   * @return [LogEvent]
   */
  fun pageTitle(pageTitle: String?): LogEvent {
    this.pageTitle = pageTitle
    return this
  }

  /**
   * @param name Name of the property
   * @param value Value of the property
   * @return [LogEvent]
   */
  fun property(name: String?, value: Any?): LogEvent {
    // Nulls are not added
    if (name == null)
      return this
    if (value == null)
      return this

    // Setting the same name again replaces the earlier value.
    mProperties[name] = value
    return this
  }

  /**
   * @param error [ErrorResponse] object, which will be handled specifically.
   * @return [LogEvent]
   */
  fun error(error: ErrorResponse?): LogEvent {
    this.mError = error
    return this
  }

  /**
   * Returns the [LogEvent] as a [LogEventEntry] object.
   */
  fun toLogEventEntry(): LogEventEntry {
    // Page context is built only when a URL is set, so a title without a URL is dropped. The elvis
    // fallback only satisfies the type, since a mutable property cannot be smart-cast.
    val pageContext = if (pageUrl == null) null else LogPageContext(
        pageURL = pageUrl ?: "",
        pageTitle = pageTitle,
        pageLocale = LocaleUtil.currentLocale.language)

    // Each call creates a new entry with a fresh random id and the current timestamp, so two calls
    // for one event give different ids.
    val eventEntry = LogEventEntry(
        category = LogCategory(type?.value ?: "", subType?.value ?: ""),
        pageContext = pageContext,
        timestamp = createTimeStamp())

    // add properties
    val properties = ArrayList<LogProperty>()
    // HashMap order is unspecified, so property order in the output can differ between runs.
    // Values are sent as their toString() text.
    for ((key, value) in mProperties) {
      properties.add(LogProperty(name = key, value = value.toString()))
    }
    eventEntry.properties.addAll(properties)

    // add error
    eventEntry.properties.addAll(getErrorProperties())

    return eventEntry
  }

  /**
   * Returns the [LogEvent] as json.
   * Returns null on error.
   */
  fun toJson(): String? {
    // Any serialization failure yields null, which print() then logs as an empty string.
    return try {
      val moshi = MoshiProvider.provide()
      val adapter = moshi.adapter(LogEventEntry::class.java)
      adapter.toJson(toLogEventEntry())
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }

  }

  /** Prints the log event. */
  fun print() {
    Log.v(TAG, toJson() ?: "")
  }


  // endregion

  // region private API

  /**
   * Returns the current timestamp.
   */
  private fun createTimeStamp(): String {
    val date = Date(DateUtil.currentTimeMillis())
    return DateUtil.formatYearMonthDayHourMinuteSecond.format(date)
  }

  /**
   * Returns a list of error properties if mError has values.
   */
  private fun getErrorProperties(): ArrayList<LogProperty> {
    val properties = ArrayList<LogProperty>()

    mError?.let { error ->
      error.errorMessage?.let {
        properties.add(LogProperty("errorMessage", it))
      }
      error.errorId?.let {
        properties.add(LogProperty("errorId", it))
      }
      error.errorCode?.let {
        properties.add(LogProperty("errorCode", it))
      }

    }

    return properties
  }

  // endregion
  companion object {
    private var TAG = LogEvent::class.java.simpleName

    /**
     * Will return an url name based on a [type].
     *
     * @param type [AssetType]
     * @return [String] The url name.
     */
    fun pageUrlForAssetType(type: AssetType?): String {
      // A null type or any type not listed maps to "detail".
      return when (type) {
        AssetType.PROGRAM, AssetType.SCHEDULE, AssetType.CHANNEL -> "epg_detail"
        AssetType.SERIES -> "epg_series_detail"
        AssetType.VOD -> "vod_detail"
        AssetType.PRODUCT -> "product_detail"
        AssetType.ARTICLE -> "article_detail"
        AssetType.BUNDLE -> "bundle_detail"
        AssetType.RECORDING -> "recording_detail"
        else -> "detail"
      }
    }
  }
}
