/*
 * Reads and writes a Stream2StartRequest as a JSON object with eight keys. The constructor fetches
 * one delegate adapter per property type from Moshi, including one for the nested asset object, so
 * a missing adapter fails when this class is built rather than in the middle of a parse. fromJson
 * fills a local and a flag for each key, then copies only the flagged ones onto a fresh request.
 * toJson writes the eight names in a fixed order.
 */
package com.brarono.tv.androidlib.data.player

import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ```
 * JsonAdapter for [Stream2StartRequest]
 * ```
 */
class Stream2StartRequestJsonAdapter(moshi: Moshi) : JsonAdapter<Stream2StartRequest>() {
  /**
   * The positions here are the indices matched in fromJson's when: asset is 0 and profileId is 7.
   */
  private val options: JsonReader.Options =
    JsonReader.Options.of(
      "asset", "catalogId", "device", "deviceType", "drmType", "group", "packageType", "profileId"
    )
  /**
   * Nested asset objects are parsed by whichever adapter Moshi resolves for Stream2StartAsset.
   */
  private val nullableStream2StartAssetAdapter: JsonAdapter<Stream2StartAsset?> =
    moshi.adapter(Stream2StartAsset::class.java, emptySet(), "asset")
  /**
   * This adapter is shared by catalogId, device and profileId.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "catalogId")
  /**
   * How Platform, DrmType, StreamGroupType and PackageType values map to JSON is decided by the
   * adapters Moshi returns for those types, not here.
   */
  private val nullablePlatformAdapter: JsonAdapter<Platform?> =
    moshi.adapter(Platform::class.java, emptySet(), "deviceType")
  private val nullableDrmTypeAdapter: JsonAdapter<DrmType?> =
    moshi.adapter(DrmType::class.java, emptySet(), "drmType")
  private val nullableStreamGroupTypeAdapter: JsonAdapter<StreamGroupType?> =
    moshi.adapter(StreamGroupType::class.java, emptySet(), "group")
  private val nullablePackageTypeAdapter: JsonAdapter<PackageType?> =
    moshi.adapter(PackageType::class.java, emptySet(), "packageType")

  override fun fromJson(reader: JsonReader): Stream2StartRequest {
    // This throws if the next token is not an object, so a top-level JSON null fails unless the
    // adapter is wrapped with nullSafe().
    reader.beginObject()
    var theAsset: Stream2StartAsset? = null
    var theCatalogId: String? = null
    var theDevice: String? = null
    var theDeviceType: Platform? = null
    var theDrmType: DrmType? = null
    var theGroup: StreamGroupType? = null
    var thePackageType: PackageType? = null
    var theProfileId: String? = null
    var assetSet = false
    var catalogIdSet = false
    var deviceSet = false
    var deviceTypeSet = false
    var drmTypeSet = false
    var groupSet = false
    var packageTypeSet = false
    var profileIdSet = false

    while (reader.hasNext()) {
      // Example: for {"group": null, "x": 1}, branch 5 sets theGroup to null and groupSet to true,
      // then x returns -1, so its name and value are skipped.
      when (reader.selectName(options)) {
        0 -> {
          theAsset = nullableStream2StartAssetAdapter.fromJson(reader)
          assetSet = true
        }
        1 -> {
          theCatalogId = nullableStringAdapter.fromJson(reader)
          catalogIdSet = true
        }
        2 -> {
          theDevice = nullableStringAdapter.fromJson(reader)
          deviceSet = true
        }
        3 -> {
          theDeviceType = nullablePlatformAdapter.fromJson(reader)
          deviceTypeSet = true
        }
        4 -> {
          theDrmType = nullableDrmTypeAdapter.fromJson(reader)
          drmTypeSet = true
        }
        5 -> {
          theGroup = nullableStreamGroupTypeAdapter.fromJson(reader)
          groupSet = true
        }
        6 -> {
          thePackageType = nullablePackageTypeAdapter.fromJson(reader)
          packageTypeSet = true
        }
        7 -> {
          theProfileId = nullableStringAdapter.fromJson(reader)
          profileIdSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = Stream2StartRequest()
    // Properties whose flag is unset keep the values Stream2StartRequest() gave them, which are
    // all null, so for this type an absent key and a null key give the same result.
    result.apply {
      asset = if (assetSet) theAsset else asset
      catalogId = if (catalogIdSet) theCatalogId else catalogId
      device = if (deviceSet) theDevice else device
      deviceType = if (deviceTypeSet) theDeviceType else deviceType
      drmType = if (drmTypeSet) theDrmType else drmType
      group = if (groupSet) theGroup else group
      packageType = if (packageTypeSet) thePackageType else packageType
      profileId = if (profileIdSet) theProfileId else profileId
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: Stream2StartRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All eight names are written on every call, in the order of the calls below.
    writer.beginObject()
    writer.name("asset")
    nullableStream2StartAssetAdapter.toJson(writer, value_.asset)
    writer.name("catalogId")
    nullableStringAdapter.toJson(writer, value_.catalogId)
    writer.name("device")
    nullableStringAdapter.toJson(writer, value_.device)
    writer.name("deviceType")
    nullablePlatformAdapter.toJson(writer, value_.deviceType)
    writer.name("drmType")
    nullableDrmTypeAdapter.toJson(writer, value_.drmType)
    writer.name("group")
    nullableStreamGroupTypeAdapter.toJson(writer, value_.group)
    writer.name("packageType")
    nullablePackageTypeAdapter.toJson(writer, value_.packageType)
    writer.name("profileId")
    nullableStringAdapter.toJson(writer, value_.profileId)
    writer.endObject()
  }

  override fun toString(): String {
    return ("GeneratedJsonAdapter(" + "Stream2StartRequest" + ")")
  }
}
