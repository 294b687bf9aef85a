/*
 * Room type converters that turn enums, dates, string lists, channel lists and a channel thumbnail
 * into column values Room can store, and back again. Enums are written as one of their own fields
 * and read back either by constant name or by scanning for a matching field. Lists and the
 * thumbnail go through Moshi JSON adapters from one shared instance, using parameterized types
 * that are built lazily. Dates become epoch milliseconds. All converters except fromListToString
 * check for null input first and return null for it.
 */
package com.brarono.tv.androidlib.data.database

import androidx.room.TypeConverter
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.epg.Channel3Catalog
import com.brarono.tv.androidlib.data.epg.ChannelRightDeviceType
import com.brarono.tv.androidlib.data.epg.ChannelThumbnail
import com.brarono.tv.androidlib.data.librarysettings.Environment
import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.brarono.tv.androidlib.data.stb.STBType
import com.brarono.tv.androidlib.data.util.OriginatorType
import com.brarono.tv.androidlib.data.vod.StreamResolutionType
import com.brarono.tv.androidlib.services.util.MoshiProvider
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.util.Date

class Converters {

    /**
     * One Moshi instance, reused by every JSON conversion in this class.
     */
    private val moshi = MoshiProvider.provide()

    /**
     * Generic types are erased at runtime, so Moshi needs this explicit List<String> type to build
     * a list adapter; lazy defers building it until first use.
     */
    private val listType: ParameterizedType by lazy {
        Types.newParameterizedType(List::class.java, String::class.java)
    }

    /**
     * Same pattern as listType, for lists of channel right device types.
     */
    private val channelRightDeviceTypeListType: ParameterizedType by lazy {
        Types.newParameterizedType(List::class.java, ChannelRightDeviceType::class.java)
    }

    /**
     * Same pattern as listType, for lists of Channel3Catalog.
     */
    private val channel3CatalogListType: ParameterizedType by lazy {
        Types.newParameterizedType(List::class.java, Channel3Catalog::class.java)
    }

    @TypeConverter
    fun fromStringToList(value: String?): List<String>? {
        value ?: return null
        // Malformed JSON makes fromJson throw rather than return null.
        return moshi.adapter<List<String>>(listType).fromJson(value)
    }

    @TypeConverter
    fun fromListToString(list: List<String>?): String {
        // Unlike the other writers, this one has no null check and hands the list straight to the
        // adapter.
        return moshi.adapter<List<String>>(listType).toJson(list)
    }

    @TypeConverter
    fun assetTypeToString(assetType: AssetType?): String? {
        // Stores the enum's value field, not its constant name.
        return assetType?.value
    }

    @TypeConverter
    fun stringToAssetType(s: String?): AssetType? {
        // valueOf matches the constant name exactly and throws IllegalArgumentException when no
        // constant has that name.
        return s?.let { AssetType.valueOf(it) }
    }

    @TypeConverter
    fun toSTBType(type: String?): STBType? {
        // Same name-based lookup as stringToAssetType, with the same exception on an unknown name.
        return type?.let { STBType.valueOf(it) }
    }

    @TypeConverter
    fun fromSTBType(type: STBType?): String? {
        return type?.value
    }

    @TypeConverter
    fun toPlatform(platform: String?): Platform? {
        // Name-based lookup; an unknown name throws instead of returning null.
        return platform?.let { Platform.valueOf(it) }
    }

    @TypeConverter
    fun fromPlatform(platform: Platform?): String? {
        return platform?.value
    }

    @TypeConverter
    fun toOriginatorType(value: Int?): OriginatorType? {
        // Linear scan comparing each constant's value with the stored number. A null or unmatched
        // number falls through and gives null: if no constant has value 99, then 99 maps to null.
        for (type in OriginatorType.values()) {
            if (value != null && type.value == value) {
                return type
            }
        }
        return null
    }

    @TypeConverter
    fun fromOriginatorType(originatorType: OriginatorType?): Int? {
        return originatorType?.value
    }

    @TypeConverter
    fun toStreamResolutionType(value: Int?): StreamResolutionType? {
        for (type in StreamResolutionType.values()) {
            // Matches on value2, the same field fromStreamResolutionType writes, so a write
            // followed by a read returns the same constant.
            if (value != null && type.value2 == value) {
                return type
            }
        }
        return null
    }

    @TypeConverter
    fun fromStreamResolutionType(streamResolutionType: StreamResolutionType?): Int? {
        return streamResolutionType?.value2
    }

    @TypeConverter
    fun toChannelRightDeviceTypeList(value: String?): List<ChannelRightDeviceType>? {
        value ?: return null
        return moshi.adapter<List<ChannelRightDeviceType>>(channelRightDeviceTypeListType).fromJson(value)
    }

    @TypeConverter
    fun fromChannelRightDeviceTypeList(list: List<ChannelRightDeviceType>?): String? {
        list ?: return null
        return moshi.adapter<List<ChannelRightDeviceType>>(channelRightDeviceTypeListType).toJson(list)
    }

    @TypeConverter
    fun toChannel3CatalogList(value: String?): List<Channel3Catalog>? {
        value ?: return null
        return moshi.adapter<List<Channel3Catalog>>(channel3CatalogListType).fromJson(value)
    }

    @TypeConverter
    fun fromChannel3CatalogList(list: List<Channel3Catalog>?): String? {
        list ?: return null
        return moshi.adapter<List<Channel3Catalog>>(channel3CatalogListType).toJson(list)
    }

    @TypeConverter
    fun fromDate(date: Date?): Long? {
        // Stored as epoch milliseconds; toDate rebuilds the same instant, so 0L maps back to the
        // epoch start.
        return date?.time
    }

    @TypeConverter
    fun toDate(value: Long?): Date? {
        return if (value == null) null else Date(value)
    }

    @TypeConverter
    fun toChannelThumbnail(value: String?): ChannelThumbnail? {
        value ?: return null
        // The thumbnail is stored as one JSON object in a single column.
        return moshi.adapter(ChannelThumbnail::class.java).fromJson(value)
    }

    @TypeConverter
    fun fromChannelThumbnail(thumbnail: ChannelThumbnail?): String? {
        thumbnail ?: return null
        return moshi.adapter(ChannelThumbnail::class.java).toJson(thumbnail)
    }

    @TypeConverter
    fun toEnvironment(value: String?): Environment? {
        value ?: return null
        // Looks up by loggingKey, so an unknown key yields null rather than throwing as the
        // valueOf-based converters do.
        return Environment.values().firstOrNull { it.loggingKey == value }
    }

    @TypeConverter
    fun fromEnvironment(environment: Environment?): String? {
        environment ?: return null
        return environment.loggingKey
    }
}
