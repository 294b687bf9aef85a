/*
 * Converts a TVChannel to and from a JSON object with Moshi, using one adapter per value type that
 * is fetched once, when the adapter is built. fromJson matches each key by its position in a fixed
 * name table and keeps the values in locals. It then builds a TVChannel from id alone and copies
 * in only the fields that appeared, so absent keys keep whatever TVChannel itself starts with.
 * toJson writes every property under the same names and in the same order as the table. Between
 * calls the only state held is these adapters and the table.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.data.util.OriginatorType
import com.brarono.tv.androidlib.data.vod.StreamResolutionType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TVChannelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TVChannel>() {
    /**
     * A name's index in this table is its branch number in fromJson's when, so inserting, removing
     * or reordering a name shifts every later index and the branches must be renumbered to match;
     * for example "catalogs" sits at index 8 and is read by branch 8.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "adult", "appLinkColor",
        "appLinkIconUri", "appLinkIntentUri", "appLinkPosterArtUri", "appLinkText", "audioOnly",
        "catalogs", "channelId", "channelOriginatorType", "defaultLogo", "defaultNumber", "dvbId",
        "enabled", "entitlements", "minimumAge", "name", "npvrRecordHours", "packageName",
        "posterLogo", "replayHours", "resolution", "rights", "squareLogo", "thumbnail", "tvInputId")

    /**
     * Serves only id in both directions; fromJson treats a null result from it as an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
        "id")

    /**
     * Primitive boolean adapter shared by adult, audioOnly and enabled, each of which rejects a
     * JSON null in fromJson.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
            setOf(), "adult")

    /**
     * Primitive int adapter shared by appLinkColor, npvrRecordHours and replayHours, each of which
     * rejects a JSON null in fromJson.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, setOf(),
            "appLinkColor")

    /**
     * Shared by all thirteen String? properties; unlike stringAdapter, a null it returns is stored
     * as the value rather than rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        setOf(), "appLinkIconUri")

    /**
     * The list type is built with Types.newParameterizedType so that Moshi gets the element type,
     * which List::class.java alone would not carry.
     */
    private val nullableListOfChannel3CatalogAdapter: JsonAdapter<List<Channel3Catalog>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Channel3Catalog::class.java), setOf(), "catalogs")

    /**
     * Non-null: a JSON null for channelOriginatorType makes fromJson throw.
     */
    private val originatorTypeAdapter: JsonAdapter<OriginatorType> = moshi.adapter(OriginatorType::class.java,
            setOf(), "channelOriginatorType")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), setOf(), "entitlements")

    /**
     * Uses the boxed Int type, so that minimumAge can take a JSON null, unlike the fields read
     * through intAdapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, setOf(),
            "minimumAge")

    private val nullableStreamResolutionTypeAdapter: JsonAdapter<StreamResolutionType?> = moshi.adapter(StreamResolutionType::class.java,
            setOf(), "resolution")

    private val nullableListOfChannelRightDeviceTypeAdapter: JsonAdapter<List<ChannelRightDeviceType>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            ChannelRightDeviceType::class.java), setOf(), "rights")

    private val nullableChannelThumbnailAdapter: JsonAdapter<ChannelThumbnail?> = moshi.adapter(ChannelThumbnail::class.java,
        setOf(), "thumbnail")

    /**
     * Capacity 31 is the exact length of the built text: 20 characters for the prefix, plus 1 for
     * the opening parenthesis, 9 for TVChannel and 1 for the closing one.
     */
    override fun toString(): String = buildString(31) {
            append("GeneratedJsonAdapter(").append("TVChannel").append(')')
    }

    /**
     * Two kinds of local are used: for fields that may not be null, a null local means the key was
     * not seen, because a JSON null for them throws; for nullable fields, null is a real value, so
     * a separate Set flag records whether the key appeared at all.
     */
    override fun fromJson(reader: JsonReader): TVChannel {
        reader.beginObject()
        var id: String? = null
        var adult: Boolean? = null
        var appLinkColor: Int? = null
        var appLinkIconUri: String? = null
        // For example {"id":"a","appLinkIconUri":null} leaves appLinkIconUri null with this flag
        // true, which clears the property; without that key the flag stays false and TVChannel's
        // own value is kept.
        var appLinkIconUriSet = false
        var appLinkIntentUri: String? = null
        var appLinkIntentUriSet = false
        var appLinkPosterArtUri: String? = null
        var appLinkPosterArtUriSet = false
        var appLinkText: String? = null
        var appLinkTextSet = false
        var audioOnly: Boolean? = null
        var catalogs: List<Channel3Catalog>? = null
        var catalogsSet = false
        var channelId: String? = null
        var channelIdSet = false
        var channelOriginatorType: OriginatorType? = null
        var defaultLogo: String? = null
        var defaultLogoSet = false
        var defaultNumber: String? = null
        var defaultNumberSet = false
        var dvbId: String? = null
        var dvbIdSet = false
        var enabled: Boolean? = null
        var entitlements: List<String>? = null
        var entitlementsSet = false
        var minimumAge: Int? = null
        var minimumAgeSet = false
        var name: String? = null
        var nameSet = false
        var npvrRecordHours: Int? = null
        var packageName: String? = null
        var packageNameSet = false
        var posterLogo: String? = null
        var posterLogoSet = false
        var replayHours: Int? = null
        var resolution: StreamResolutionType? = null
        var resolutionSet = false
        var rights: List<ChannelRightDeviceType>? = null
        var rightsSet = false
        var squareLogo: String? = null
        var squareLogoSet = false
        var thumbnail: ChannelThumbnail? = null
        var thumbnailSet = false
        var tvInputId: String? = null
        var tvInputIdSet = false
        // If a key repeats, the later value overwrites the earlier one, and any Set flag is
        // already true.
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 when the key is not in the
            // table.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are dropped: skipValue skips the whole value, nested objects
                    // and arrays included, so extra fields do not cause a failure.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Util.unexpectedNull builds an exception naming the property and the reader's
                    // path; it is thrown when id is present but null.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    adult = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adult",
                                "adult", reader)
                }
                2 -> {
                    appLinkColor = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appLinkColor",
                                "appLinkColor", reader)
                }
                3 -> {
                        // Nullable: a JSON null is kept, and the flag marks the key as seen.
                        appLinkIconUri = nullableStringAdapter.fromJson(reader)
                        appLinkIconUriSet = true
                }
                4 -> {
                        appLinkIntentUri = nullableStringAdapter.fromJson(reader)
                        appLinkIntentUriSet = true
                }
                5 -> {
                    appLinkPosterArtUri = nullableStringAdapter.fromJson(reader)
                    appLinkPosterArtUriSet = true
                }
                6 -> {
                        appLinkText = nullableStringAdapter.fromJson(reader)
                        appLinkTextSet = true
                }
                7 -> {
                        audioOnly = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("audioOnly",
                                "audioOnly", reader)
                }
                8 -> {
                        catalogs = nullableListOfChannel3CatalogAdapter.fromJson(reader)
                        catalogsSet = true
                }
                9 -> {
                    channelId = nullableStringAdapter.fromJson(reader)
                        channelIdSet = true
                }
                10 -> {
                    // The enum value must not be null; any other failure to read it comes from
                    // originatorTypeAdapter.
                    channelOriginatorType = originatorTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelOriginatorType",
                                "channelOriginatorType", reader)
                }
                11 -> {
                        defaultLogo = nullableStringAdapter.fromJson(reader)
                        defaultLogoSet = true
                }
                12 -> {
                    defaultNumber = nullableStringAdapter.fromJson(reader)
                    defaultNumberSet = true
                }
                13 -> {
                    dvbId = nullableStringAdapter.fromJson(reader)
                        dvbIdSet = true
                }
                14 -> {
                    enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
                                "enabled", reader)
                }
                15 -> {
                    entitlements = nullableListOfStringAdapter.fromJson(reader)
                        entitlementsSet = true
                }
                16 -> {
                    // A null minimumAge is accepted and, because of the flag, overrides
                    // TVChannel's own value.
                    minimumAge = nullableIntAdapter.fromJson(reader)
                    minimumAgeSet = true
                }
                17 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameSet = true
                }
                18 -> {
                    // Read through the primitive int adapter, so a null here throws, just as for
                    // replayHours.
                    npvrRecordHours = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("npvrRecordHours",
                                "npvrRecordHours", reader)
                }
                19 -> {
                    packageName = nullableStringAdapter.fromJson(reader)
                    packageNameSet = true
                }
                20 -> {
                    posterLogo = nullableStringAdapter.fromJson(reader)
                        posterLogoSet = true
                }
                21 -> {
                    replayHours = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("replayHours",
                                "replayHours", reader)
                }
                22 -> {
                    resolution = nullableStreamResolutionTypeAdapter.fromJson(reader)
                        resolutionSet = true
                }
                23 -> {
                    rights = nullableListOfChannelRightDeviceTypeAdapter.fromJson(reader)
                    rightsSet = true
                }
                24 -> {
                    squareLogo = nullableStringAdapter.fromJson(reader)
                    squareLogoSet = true
                }
                25 -> {
                    thumbnail = nullableChannelThumbnailAdapter.fromJson(reader)
                    thumbnailSet = true
                }
                26 -> {
                    tvInputId = nullableStringAdapter.fromJson(reader)
                        tvInputIdSet = true
                }
            }
        }
        // Consumes the closing brace so that the caller's reader is positioned after this object.
        reader.endObject()
        // id is the only constructor argument; missingProperty is thrown when the key never
        // appeared, since a present null has already thrown while reading.
        return TVChannel(id = id ?: throw Util.missingProperty("id", "id", reader)).also {
            // For non-null fields a null local can only mean the key was absent, so the Elvis
            // keeps the value TVChannel was built with.
            it.adult = adult ?: it.adult
            it.appLinkColor = appLinkColor ?: it.appLinkColor
            // For nullable fields the flag decides: when it is true, even a null overwrites; when
            // it is false, TVChannel's own value stays.
            it.appLinkIconUri = if (appLinkIconUriSet) appLinkIconUri else it.appLinkIconUri
            it.appLinkIntentUri = if (appLinkIntentUriSet) appLinkIntentUri else it.appLinkIntentUri
            it.appLinkPosterArtUri = if (appLinkPosterArtUriSet) appLinkPosterArtUri else it.appLinkPosterArtUri
            it.appLinkText = if (appLinkTextSet) appLinkText else it.appLinkText
            it.audioOnly = audioOnly ?: it.audioOnly
            it.catalogs = if (catalogsSet) catalogs else it.catalogs
            it.channelId = if (channelIdSet) channelId else it.channelId
            it.channelOriginatorType = channelOriginatorType ?: it.channelOriginatorType
            it.defaultLogo = if (defaultLogoSet) defaultLogo else it.defaultLogo
            it.defaultNumber = if (defaultNumberSet) defaultNumber else it.defaultNumber
            it.dvbId = if (dvbIdSet) dvbId else it.dvbId
            it.enabled = enabled ?: it.enabled
            it.entitlements = if (entitlementsSet) entitlements else it.entitlements
            it.minimumAge = if (minimumAgeSet) minimumAge else it.minimumAge
            it.name = if (nameSet) name else it.name
            it.npvrRecordHours = npvrRecordHours ?: it.npvrRecordHours
            it.packageName = if (packageNameSet) packageName else it.packageName
            it.posterLogo = if (posterLogoSet) posterLogo else it.posterLogo
            it.replayHours = replayHours ?: it.replayHours
            it.resolution = if (resolutionSet) resolution else it.resolution
            it.rights = if (rightsSet) rights else it.rights
            it.squareLogo = if (squareLogoSet) squareLogo else it.squareLogo
            it.thumbnail = if (thumbnailSet) thumbnail else it.thumbnail
            it.tvInputId = if (tvInputIdSet) tvInputId else it.tvInputId
        }
    }

    /**
     * Writes all 27 properties in table order, giving each nullable property to its nullable
     * adapter even when it holds null.
     */
    override fun toJson(writer: JsonWriter, value_: TVChannel?) {
        // A null TVChannel throws an IllegalArgumentException; callers that need null output must
        // wrap this adapter with nullSafe.
        requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("adult")
        booleanAdapter.toJson(writer, value_.adult)
        writer.name("appLinkColor")
        intAdapter.toJson(writer, value_.appLinkColor)
        writer.name("appLinkIconUri")
        nullableStringAdapter.toJson(writer, value_.appLinkIconUri)
        writer.name("appLinkIntentUri")
        nullableStringAdapter.toJson(writer, value_.appLinkIntentUri)
        writer.name("appLinkPosterArtUri")
        nullableStringAdapter.toJson(writer, value_.appLinkPosterArtUri)
        writer.name("appLinkText")
        nullableStringAdapter.toJson(writer, value_.appLinkText)
        writer.name("audioOnly")
        booleanAdapter.toJson(writer, value_.audioOnly)
        writer.name("catalogs")
        nullableListOfChannel3CatalogAdapter.toJson(writer, value_.catalogs)
        writer.name("channelId")
        nullableStringAdapter.toJson(writer, value_.channelId)
        writer.name("channelOriginatorType")
        originatorTypeAdapter.toJson(writer, value_.channelOriginatorType)
        writer.name("defaultLogo")
        nullableStringAdapter.toJson(writer, value_.defaultLogo)
        writer.name("defaultNumber")
        nullableStringAdapter.toJson(writer, value_.defaultNumber)
        writer.name("dvbId")
        nullableStringAdapter.toJson(writer, value_.dvbId)
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.name("entitlements")
        nullableListOfStringAdapter.toJson(writer, value_.entitlements)
        writer.name("minimumAge")
        nullableIntAdapter.toJson(writer, value_.minimumAge)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("npvrRecordHours")
        intAdapter.toJson(writer, value_.npvrRecordHours)
        writer.name("packageName")
        nullableStringAdapter.toJson(writer, value_.packageName)
        writer.name("posterLogo")
        nullableStringAdapter.toJson(writer, value_.posterLogo)
        writer.name("replayHours")
        intAdapter.toJson(writer, value_.replayHours)
        writer.name("resolution")
        nullableStreamResolutionTypeAdapter.toJson(writer, value_.resolution)
        writer.name("rights")
        nullableListOfChannelRightDeviceTypeAdapter.toJson(writer, value_.rights)
        writer.name("squareLogo")
        nullableStringAdapter.toJson(writer, value_.squareLogo)
        writer.name("thumbnail")
        nullableChannelThumbnailAdapter.toJson(writer, value_.thumbnail)
        writer.name("tvInputId")
        nullableStringAdapter.toJson(writer, value_.tvInputId)
        // Closes the object opened above; every name must be followed by its value before this
        // call.
        writer.endObject()
    }
}
