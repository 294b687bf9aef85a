/*
 * Collects the custom Moshi adapters that MoshiProvider feeds into its one Moshi builder, in three
 * groups: plain adapter objects, adapters bound to one exact Java type, and adapter factories.
 */
package com.brarono.tv.androidlib.services.util

import com.brarono.tv.androidlib.data.custompage.adapters.Ribbon2AssetResolutionAdapter
import com.brarono.tv.androidlib.data.stun.DeviceCommand
import com.brarono.tv.androidlib.data.stun.adapters.DeviceCommandAdapter
import com.brarono.tv.androidlib.data.vod.adapters.ParentalRatingAdapter
import com.brarono.tv.androidlib.data.vod.adapters.StreamResolutionTypeAdapter
import com.brarono.tv.androidlib.util.jsonadapters.DateAdapter
import com.brarono.tv.androidlib.util.jsonadapters.EnumAdapter
import com.squareup.moshi.JsonAdapter
import java.lang.reflect.Type
import java.util.Date

object MoshiAdapterRegistrar {

    private const val FALLBACK_ENUM_NAME = "UNKNOWN"

    /**
     * These are mutable, so entries added before MoshiProvider first builds its Moshi are
     * included, but entries added after that are not.
     */
    val adapters by lazy {
        mutableListOf<Any>(
            ParentalRatingAdapter(),
            Ribbon2AssetResolutionAdapter(),
            StreamResolutionTypeAdapter())
    }

    /**
     * MoshiProvider registers each entry for exactly its key type and wraps it with nullSafe.
     */
    val typedAdapters by lazy {
        mutableMapOf<Type, JsonAdapter<*>>(
            Date::class.java to DateAdapter(),
            DeviceCommand::class.java to DeviceCommandAdapter())
    }

    val factories by lazy {
        mutableListOf<JsonAdapter.Factory>(
            EnumAdapter.Factory(FALLBACK_ENUM_NAME))
    }

}
