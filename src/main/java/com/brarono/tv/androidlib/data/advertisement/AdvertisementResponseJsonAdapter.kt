/*
 * Converts AdvertisementResponse to and from JSON objects with Moshi. fromJson matches each key to
 * its position in options and hands the value to a per-type nested adapter. It records each key it
 * sees in a Set flag, then copies only those values onto a freshly constructed instance. toJson
 * writes all nine names in a fixed order, passing each value, null included, to the same nested
 * adapters. The key order in options must stay aligned with the when branches 0 to 8.
 */
package com.brarono.tv.androidlib.data.advertisement

import com.brarono.tv.androidlib.data.asset.AssetAction
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AdvertisementResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AdvertisementResponse>() {

    override fun toString(): String {
        return "GeneratedJsonAdapter("  + "AdvertisementResponse" + ")"
    }

    /**
     * The order of these keys fixes the index that selectName returns: "action" is 0 and "type" is
     * 8.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("action", "advertisementId",
            "advertisementReportingId", "campaignId", "campaignReportingId", "image", "mid", "skipTime",
            "type")

    private val nullableAssetActionAdapter: JsonAdapter<AssetAction?> =
            moshi.adapter<AssetAction?>(AssetAction::class.java,
            emptySet(), "action")

    /**
     * One String adapter serves all six string properties. The third argument only names the
     * property Moshi reports in error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java,
            emptySet(), "advertisementId")

    /**
     * javaObjectType requests the boxed Integer adapter, so a JSON null decodes to null instead of
     * failing as a primitive int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "skipTime")

    private val nullableAdvertisementTypeAdapter: JsonAdapter<AdvertisementType?> =
            moshi.adapter<AdvertisementType?>(AdvertisementType::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): AdvertisementResponse {
        var action: AssetAction? = null
        var advertisementId: String? = null
        var advertisementReportingId: String? = null
        var campaignId: String? = null
        var campaignReportingId: String? = null
        var image: String? = null
        var mid: String? = null
        var skipTime: Int? = null
        var type: AdvertisementType? = null
        // A flag becomes 1 whenever its key appears, even with a null value, so an explicit null
        // can be told apart from an absent key.
        var actionSet = 0
        var advertisementIdSet = 0
        var advertisementReportingIdSet = 0
        var campaignIdSet = 0
        var campaignReportingIdSet = 0
        var imageSet = 0
        var midSet = 0
        var skipTimeSet = 0
        var typeSet = 0
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for an unknown key; for
            // example, {"mid":"x","foo":1} yields 6 and then -1.
            when (reader.selectName(options)) {
                0 -> {
                    action = nullableAssetActionAdapter.fromJson(reader)
                    actionSet = 1
                }
                1 -> {
                    advertisementId = nullableStringAdapter.fromJson(reader)
                    advertisementIdSet = 1
                }
                2 -> {
                    advertisementReportingId = nullableStringAdapter.fromJson(reader)
                    advertisementReportingIdSet = 1
                }
                3 -> {
                    campaignId = nullableStringAdapter.fromJson(reader)
                    campaignIdSet = 1
                }
                4 -> {
                    campaignReportingId = nullableStringAdapter.fromJson(reader)
                    campaignReportingIdSet = 1
                }
                5 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    imageSet = 1
                }
                6 -> {
                    mid = nullableStringAdapter.fromJson(reader)
                    midSet = 1
                }
                7 -> {
                    skipTime = nullableIntAdapter.fromJson(reader)
                    skipTimeSet = 1
                }
                8 -> {
                    type = nullableAdvertisementTypeAdapter.fromJson(reader)
                    typeSet = 1
                }
                -1 -> {
                    // An unknown key has both its name and its value consumed, so extra fields
                    // never stop decoding.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Building the default instance first means properties with no JSON key keep their
        // initializers. Since every initializer is null here, an absent key and a null key give
        // the same result.
        val result = AdvertisementResponse()
        with(result){
            // For example, without "action" in the input actionSet stays 0, so action keeps the
            // instance's default instead of the local variable.
            this.action =  if (actionSet == 1) action else this.action
            this.advertisementId =  if (advertisementIdSet == 1) advertisementId else this.advertisementId
            this.advertisementReportingId =  if (advertisementReportingIdSet == 1) advertisementReportingId else this.advertisementReportingId
            this.campaignId =  if (campaignIdSet == 1) campaignId else this.campaignId
            this.campaignReportingId =  if (campaignReportingIdSet == 1) campaignReportingId else this.campaignReportingId
            this.image =  if (imageSet == 1) image else this.image
            this.mid =  if (midSet == 1) mid else this.mid
            this.skipTime =  if (skipTimeSet == 1) skipTime else this.skipTime
            this.type =  if (typeSet == 1) type else this.type
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: AdvertisementResponse?) {
        // A null top-level value is rejected here; null handling is left to a nullSafe() wrapper
        // around this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written on each call, whether or not it was present when the object
        // was read.
        writer.beginObject()
        writer.name("action")
        nullableAssetActionAdapter.toJson(writer, value_.action)
        writer.name("advertisementId")
        nullableStringAdapter.toJson(writer, value_.advertisementId)
        writer.name("advertisementReportingId")
        nullableStringAdapter.toJson(writer, value_.advertisementReportingId)
        writer.name("campaignId")
        nullableStringAdapter.toJson(writer, value_.campaignId)
        writer.name("campaignReportingId")
        nullableStringAdapter.toJson(writer, value_.campaignReportingId)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value_.image)
        writer.name("mid")
        nullableStringAdapter.toJson(writer, value_.mid)
        writer.name("skipTime")
        nullableIntAdapter.toJson(writer, value_.skipTime)
        writer.name("type")
        nullableAdvertisementTypeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
