/*
 * Builds one shared Moshi instance on first use from MoshiAdapterRegistrar's collections. It hands
 * out that instance, or null-safe adapters taken from it.
 */
package com.brarono.tv.androidlib.services.util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.ParameterizedType

object MoshiProvider {

    private val moshi: Moshi by lazy {
        val moshiBuilder = Moshi.Builder()

        MoshiAdapterRegistrar.typedAdapters.forEach { (type, adapter) ->
            moshiBuilder.add(type, adapter.nullSafe())
        }
        MoshiAdapterRegistrar.adapters.forEach { moshiBuilder.add(it) }
        MoshiAdapterRegistrar.factories.forEach { moshiBuilder.add(it) }

        // addLast puts the reflective Kotlin factory after every registered adapter, so the custom
        // adapters are chosen first for their types.
        moshiBuilder.addLast(KotlinJsonAdapterFactory()).build()
    }

    fun provide(): Moshi {
        return moshi
    }

    fun <T> provideAdapter(classType: Class<T>): JsonAdapter<T> {
        return provide().adapter<T>(classType).nullSafe()
    }

    fun <T> provideAdapter(type: ParameterizedType): JsonAdapter<T> {
        return provide().adapter<T>(type).nullSafe()
    }

}
